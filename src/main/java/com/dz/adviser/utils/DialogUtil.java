/*
 * Shows and dismisses app dialogs. The error dialog is kept in a static field, so a new call first
 * dismisses the one still showing, leaving at most one from this method on screen. The progress
 * dialog is owned by the caller instead, who passes back the instance returned by the previous
 * call.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.widget.dialog.CustomColorProgressDialog;
import com.dz.adviser.widget.dialog.ErrorDialog;

/**
 * 对话框相关
 */
public class DialogUtil {

    private static final String tag = DialogUtil.class.getSimpleName();

    private static Dialog errorDialog = null;
    private static Dialog loadingDialog = null;

    /**
     * Builds the dialog on the activity at the top of ActivityStack, not on context, which is only
     * checked for null; returns null when either is missing. The dialog cannot be cancelled, and
     * its positive button asks the application to reopen the app.
     */
    public static Dialog showErrorDialog(Context context, String content) {
        final Activity curActivity = ActivityStack.getInstance().getTopActivity();
        if (context == null || curActivity == null) {
            Logger2.error(tag, "context or curActivity is null!!!can't open QnSessionDialog!");
            return null;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            try {
                errorDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        errorDialog = new ErrorDialog.ErrorBuilder(curActivity)
                .setContent(content)
                .setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            DZApplication.getApplication().reOpenApp();
                        }
                    }
                })
                .show();
        return errorDialog;
    }

    /**
     * 加载框
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog progressDialog, String msg) {
        // A new cancellable, indeterminate dialog is created only when null is passed; an existing
        // one just gets the new message and is shown if hidden.
        if (progressDialog == null) {
            progressDialog = new CustomColorProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 关闭dialog
     */
    public static void dismissDialog(Dialog dialog) {
        // Null is ignored, so callers may pass a dialog that was never created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
