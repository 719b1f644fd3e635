/*
 * Shows a dialog that asks for a research-report password, checks it with the server and opens the
 * report PDF when it is accepted. The constructor inflates the layout once and wires the close
 * button, the password field and the submit button. show() builds a new Dialog around that same
 * view each time, sized from the screen width. submit() sends the typed password through
 * ConfigApi.inputVisitorPwd. On success the result callback closes the dialog and opens the
 * configured report URL; on failure it puts the server's message into the error label.
 */
package com.dz.adviser.main.mainpage.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.SimpleTextWatcher;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 输入研报密码的对话框
 */

public class ReportDialog
{
    /**
     * Inflated once in the constructor and reused by every dialog that show() creates, so the
     * field text and error state carry over between showings.
     */
    private View contentView;
    private TextView errorText;
    /**
     * Null until show() runs, and set back to null by the runnable that dismissDialog() posts, so
     * the next show() builds a fresh Dialog.
     */
    private Dialog dialog;
    private EditText passwordInput;
    private Context context;

    public ReportDialog(Context context)
    {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_jy_report, null);
        View closeBtn = contentView.findViewById(R.id.close_id);
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });

        errorText = (TextView) contentView.findViewById(R.id.error_id);
        passwordInput = (EditText) contentView.findViewById(R.id.password_id);
        // Any edit hides the error label, so a message from a failed attempt goes away as soon as
        // the user starts retyping.
        passwordInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                errorText.setVisibility(View.INVISIBLE);
            }
        });

        View submitBtn = contentView.findViewById(R.id.dialog_submit_id);
        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

    }

    /**
     * Called from the ConfigApi result callback; the text and visibility changes are posted to
     * BaseApp's app handler instead of being applied inline.
     */
    private void showError(final String msg)
    {
        BaseApp.getAppHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                errorText.setText(msg);
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void close()
    {
        dismissDialog();
    }

    private void submit()
    {
        errorText.setVisibility(View.INVISIBLE);
        final String password = passwordInput.getText().toString();


        // The password goes to the server as typed, even when empty; an errorCode of 0 is the only
        // case taken as acceptance.
        new ConfigApi(context).inputVisitorPwd(password, new ListResultHandler<JSONObject>()
        {
            @Override
            public void dispatch(List<JSONObject> subjects, int errorCode, String errorMsg)
            {
                if (errorCode == 0)
                {
                    dismissDialog();
                    String url = DZApplication.getApplication().getUrlDataConfig().getREPORT_URL();
                    AppUtil.openResearchPdf(context, url);
                }
                else
                {
                    showError(errorMsg);
                }
            }
        });

    }

    private View detachContentView()
    {
        if (contentView != null)
        {
            // An Android view can have only one parent, and adding it to a new dialog while it is
            // still attached to the previous one throws, so it is removed from that parent first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
            {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    public void show()
    {
        if (dialog != null && dialog.isShowing())
        {
            return;
        }

        // 根据屏幕宽度设置对话框宽度
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = UiUtils.dpToPxWithContext(context, 30f);
        // For example, on a 1080 px wide screen where 30 dp converts to 90 px, the dialog is 1080
        // - 180 = 900 px wide.
        int dialogWidth = deviceWidth - (margin * 2);
        dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.addContentView(this.detachContentView(), new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public void dismissDialog()
    {
        BaseApp.getAppHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                // Cleared even if it was already null, so the isShowing guard in show() never sees
                // a stale dialog.
                dialog = null;
            }
        });
    }
}
