/*
 * Change-password screen. It reads the old password, the new password and its confirmation, checks
 * them, and sends them through UserRepository.modifyPasswordAsync. ButterKnife binds the views in
 * initViews, and initData then makes this activity the confirm button's click listener. On success
 * the user is sent to LoginActivity and this screen closes. On failure, loading is dismissed, and
 * either the server message goes to ErrorHandler or, when no message came back, a fixed toast is
 * shown.
 */
package com.dz.adviser.main.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.application.Constant;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends AppBaseActivity implements View.OnClickListener {

    @BindView(R.id.edt_old_password)
    EditText mEdtOldPassword;
    @BindView(R.id.edt_new_password)
    EditText mEdtNewPassword;
    @BindView(R.id.edt_re_new_password)
    EditText mEdtReNewPassword;
    @BindView(R.id.btn_confirm)
    Button mConfirm;

    private void handleModifyResult(List<JSONObject> result, int code, String msg) {
        // Both a non-empty list and code 0 are required; either one alone counts as a failure.
        if ((result.size() > 0) && (code == 0)) {
            ToastUtil.showToast(this, getString(R.string.toast_update_password_success));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            dismissLoading();
            // A null or empty msg falls back to the toast_login_already_valid string instead of
            // ErrorHandler.
            if (!TextUtils.isEmpty(msg)) {
                ErrorHandler.handleResult(this, code, msg);
            } else {
                ToastUtil.showToast(this, getString(R.string.toast_login_already_valid));
            }
        }
    }

    /**
     * 检查用户输入
     */
    private boolean checkInput(String oldPsw, String newPsw, String confirmNewPsw) {
        // Checks run in order: old password present and long enough, new password present,
        // confirmation present, new password long enough, then the two new entries equal. Only the
        // first failure shows a toast. For example, with a valid old password, new "abc", confirm
        // "abd" and a minimum above 3, the length toast appears, not the mismatch toast.
        if(TextUtils.isEmpty(oldPsw)) {
            ToastUtil.showToast(this, getString(R.string.toast_please_input_old_password));
            return false;
        }

        if(oldPsw.length() < Constant.MINIMUM_PASSWORD_LENGTH) {
            ToastUtil.showToast(this, getString(R.string.toast_old_password_error));
            return false;
        }

        if(TextUtils.isEmpty(newPsw)) {
            ToastUtil.showToast(this, getString(R.string.toast_please_input_new_password));
            return false;
        }

        if(TextUtils.isEmpty(confirmNewPsw)) {
            ToastUtil.showToast(this, getString(R.string.toast_comfirm_new_password));
            return false;
        }

        if(newPsw.length() < Constant.MINIMUM_PASSWORD_LENGTH) {
            ToastUtil.showToast(this, getString(R.string.toast_you_new_password_must_be_longer_than_six));
            return false;
        }

        if(!newPsw.equals(confirmNewPsw)) {
            ToastUtil.showToast(this, getString(R.string.toast_comfirm_password_are_not_the_same));
            return false;
        }

        return true;
    }

    private void submit() {
        String oldPwd = mEdtOldPassword.getText().toString();
        String newPwd = mEdtNewPassword.getText().toString();
        String reNewPwd = mEdtReNewPassword.getText().toString();
        if (!checkInput(oldPwd, newPwd, reNewPwd)) {
            return;
        }

        // All three strings are sent, and the check above has already made the confirmation equal
        // to newPwd. The reply goes straight to handleModifyResult.
        UserRepository.getInstance(this).modifyPasswordAsync(oldPwd, newPwd,
                reNewPwd, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> result, int code, String msg) {
                handleModifyResult(result, code, msg);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_modify_password, null);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this);

        titleText.setText(getString(R.string.modify_password));
    }

    @Override
    protected void initData() {
        // The listener is attached here, after binding; onClick below sends btn_confirm to submit.
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only btn_confirm is acted on; clicks with any other id are ignored.
        switch (view.getId()) {
            case R.id.btn_confirm:
                submit();
                break;
            default:
                break;
        }
    }
}
