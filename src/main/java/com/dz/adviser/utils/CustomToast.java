/*
 * Shows messages in a custom layout through one shared Toast. The toast is created on first use
 * and reused, so each message replaces the view and duration of that same toast instead of
 * stacking a new one. showToastRes resolves a string resource and hands the text to
 * showCustomToast.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dz.fyt.adviser.R;

/**
 * Toast util
 */
public class CustomToast {

    /**
     * Toast 设置为静态变量
     */
    private static Toast toast = null;

    /**
     * Show toast res.
     *
     * @param context the context
     * @param resId the res id
     * @param duration the duration
     */
    static void showToastRes(Context context, int resId, int duration) {
        String msg = context.getString(resId);
        showCustomToast(context, msg, duration);
    }

    /**
     * Show custom toast.
     *
     * @param context the context
     * @param msg toast message string
     * @param duration time last
     */
    static void showCustomToast(Context context, String msg, int duration) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            // The shared toast is built from the first caller's context and keeps bottom-center
            // gravity with a y offset of 100 px.
            if (toast == null) {
                //new
                toast = new Toast(context);
                //set Gravity
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
            }
            //inflate
            View toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            //set TXT
            TextView msg_txt = (TextView) toastView.findViewById(R.id.toast_msg);
            msg_txt.setText(msg);
            // The duration and a freshly inflated view are reset on every call, because the toast
            // instance is shared between calls.
            toast.setDuration(duration);
            //toast
            toast.setView(toastView);
            //show
            toast.show();
        }
    }

}
