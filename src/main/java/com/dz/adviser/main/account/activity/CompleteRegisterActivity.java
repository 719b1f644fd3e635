/*
 * Final registration step. It takes the login account and SMS code from the intent extras,
 * collects a user name and password, checks them locally and sends the registration through
 * UserRepository. ButterKnife binds the three views in initViews; initData then reads the extras
 * and attaches the button listener, so both are ready before the first click. The asynchronous
 * reply comes back to handleRegisterResult, which opens the main screen on success, or reports the
 * error and hides loading.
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
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 填写用户名和密码页面
 */
public class CompleteRegisterActivity extends AppBaseActivity {
    @BindView(R.id.user_regist_name)
    EditText mEdtUserName;
    @BindView(R.id.user_password)
    EditText mPassWord;
    @BindView(R.id.btn_complete_register)
    Button mBtnCompleteRegister;
    /**
     * Account from the "login_account" extra, read in initView; null if the caller did not put
     * that extra.
     */
    String loginAccount;
    /**
     * The SMS code of the phone being registered, from the "phone_code" extra.
     */
    String phoneCode;

    /**
     * 注册结果返回
     */
    private void handleRegisterResult(List<JSONObject> result, int code, String msg) {
        // Success needs both a non-empty result list and code 0. A code 0 with an empty list is
        // treated as a failure and goes to ErrorHandler.
        if ((result.size() > 0) && (code == 0)) {
            ToastUtil.showToast(this, getString(R.string.toast_register_success));
            startActivity(new Intent(this, NewMainActivity.class));
            finish();
        } else {
            ErrorHandler.handleResult(this, code, msg);
            // Loading is dismissed only on this path; on success the screen finishes instead.
            dismissLoading();
        }
    }

    /**
     * 检查用户输入
     * @param password  用户密码
     * @param userName  用户名
     */
    private boolean checkInput(String userName, String password) {

        // Checks run in order: user name present, password present, password length. The first
        // failure shows its own toast and returns false, so each tap shows at most one message.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, getString(R.string.toast_you_havent_set_up_user_name));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.toast_you_havent_set_up_password));
            return false;
        }

        if (password.length() < Constant.MINIMUM_PASSWORD_LENGTH) {
            ToastUtil.showToast(this, getString(R.string.toast_you_password_must_be_longer_than_six));
            return false;
        }

        return true;
    }

    private void initView() {
        titleText.setText(getApplication().getResources().getString(R.string.set_user_name_and_password));
        // The extras are read here, during initData, so they are set before any click can reach
        // submitRegister.
        loginAccount = getIntent().getStringExtra("login_account");
        phoneCode = getIntent().getStringExtra("phone_code");
        mBtnCompleteRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
    }

    /**
     * 提交注册数据
     */
    private void submitRegister() {
        String password = mPassWord.getText().toString();
        String userName = mEdtUserName.getText().toString();
        if (!checkInput(userName, password)) {
            return;
        }
        // The arguments are the account and SMS code from the extras, the typed password and the
        // device id from AppUtil.getDeviceUuid. The reply is forwarded unchanged to
        // handleRegisterResult.
        UserRepository.getInstance(this).registerAsync(loginAccount, password,
                phoneCode, AppUtil.getDeviceUuid(this),
                new ListResultHandler<JSONObject>() {
                    @Override
                    public void dispatch(List<JSONObject> result, int code, String msg) {
                        handleRegisterResult(result, code, msg);
                    }
                });

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_complete_register, null);
    }

    @Override
    protected void initViews(View view) {
        // Fills the @BindView fields through CompleteRegisterActivity_ViewBinding; the fields are
        // null before this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        initView();
    }
}
