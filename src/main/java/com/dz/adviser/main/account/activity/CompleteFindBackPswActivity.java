/*
 * Screen for setting a new password during account recovery. The user types the password twice,
 * and the confirm button runs a local check that shows a toast for an empty or too-short entry. A
 * separate callback takes UserEvent objects and acts only on method 263: it closes the loading
 * indicator, then on code 0 opens the main screen, returns RESULT_OK and finishes, and otherwise
 * passes the code and message to ErrorHandler. initViews finds the fields and wires the button
 * before initData sets the title.
 */
package com.dz.adviser.main.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dz.adviser.application.Constant;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

/**
 *  找回密码界面
 */
public class CompleteFindBackPswActivity extends AppBaseActivity {
    /**
     * Filled in initViews by findViewById, so they are null until the base class has called it.
     */
    EditText confirmPasswordEdit;
    EditText passwordEdit;
    Button confirmButton;

    /**
     * 检查密码是否合法
     *
     * @param password  密码
     * @param password2 确认密码
     */
    private boolean checkPassword(String password, String password2) {
        // Rules run in order: empty, then shorter than Constant.MINIMUM_PASSWORD_LENGTH, then
        // unequal. The first rule that fails returns false, and only the first two show a toast.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.toast_you_havent_set_up_password));
            return false;
        }
        if (password.length() < Constant.MINIMUM_PASSWORD_LENGTH) {
            ToastUtil.showToast(this, getString(R.string.toast_you_password_must_be_longer_than_six));
            return false;
        }
        // A mismatch between the two entries returns false with no toast, so the user gets no
        // message for this case.
        if (!password.equals(password2)) {
            return false;
        }
        return true;
    }

    private void initTitle() {
        titleText.setText(getApplication().getResources().getString(R.string.findback_password));
    }

    private void submit() {
        // Only the local check runs here, and its boolean result decides nothing further in this
        // method.
        checkPassword(passwordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_find_back_psw, null);
    }

    @Override
    protected void initViews(View view) {
        passwordEdit = (EditText) view.findViewById(R.id.edt_findback_password);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.edt_findback_re_password);
        confirmButton = (Button) view.findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        initTitle();
    }

    /**
     * Only method 263 is handled; any other method value reaches default and is ignored.
     * dismissLoading runs before the code is read, so the indicator closes on both success and
     * failure.
     */
    public void onEventMainThread(UserEvent event) {
        switch (event.method) {
            case 263:
                dismissLoading();
                if(event.code == 0) {
                    startActivity(new Intent(this, NewMainActivity.class));
                    // RESULT_OK tells a caller that started this screen for a result that recovery
                    // completed, before the screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ErrorHandler.handleResult(this, event.code, event.msg);
                }
                break;

            default:
                break;
        }
    }
}
