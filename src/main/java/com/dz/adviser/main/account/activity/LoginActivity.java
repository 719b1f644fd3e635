/*
 * Login screen. It checks the account and password input, calls UserRepository.loginAsync, and on
 * success closes itself and posts a LOGIN_SUCCESS notification. initViews binds the views and
 * installs the listeners; initData then fills in the account saved under "LoginAccount" in
 * preferences. The register and forgot-password links start other screens for a result.
 * onActivityResult finishes this screen after a successful registration and copies back an account
 * returned by password recovery. The login button and the keyboard's Done action both go through
 * login().
 */
package com.dz.adviser.main.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.main.my.activity.UserForgetPwdPhoneActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.TextHelper;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * Static entry point. It uses startActivity, not a result request, so the caller receives no
     * result back.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private Button loginButton = null;
    private EditText accountEdit = null;
    private EditText passwordEdit = null;
    private TextView registerText = null;
    private TextView forgetPwdText = null;
    /**
     * Request codes that onActivityResult uses to tell the registration result (2) apart from the
     * password-recovery result (3).
     */
    private int registerRequestCode = 2;
    private int forgetPwdRequestCode = 3;

    /**
     * Handles the asynchronous login reply. Success needs code 0, a non-empty list and a non-null
     * first item. If the first item is null, nothing happens beyond closing the loading indicator.
     * On success the screen finishes before the toast and the notification are posted.
     */
    private void handleLoginResult(List<QnUserLoginRstVo> result, int code, String error) {
        dismissLoading();

        if ((code == 0) && (result.size() > 0)) {
            QnUserLoginRstVo tick = result.get(0);
            if (tick != null) {
                finish();
                ToastUtil.showToast(this, "登录成功");
                NotifyUtil.postNotify(NotifyEvent.LOGIN_SUCCESS);
            }
        } else {
            // On failure, the error text from the reply is shown as it came back.
            ToastUtil.showToast(this, error);
            dismissLoading();
        }
    }

    private void setupViews() {
        findViews();
        setListeners();
    }
    private void findViews() {
        loginButton = (Button) findViewById(R.id.user_login_btn_login);
        accountEdit = (EditText) findViewById(R.id.user_login_edit_account);
        passwordEdit = (EditText) findViewById(R.id.user_login_edit_password);
        LinearLayout thirdLoginLayout = (LinearLayout) findViewById(R.id.layout_third_login);

        // The text class combined with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The first filter drops an inserted chunk whose first character TextHelper.isChineseChar
        // accepts, by returning an empty replacement; returning null keeps the input as typed.
        // Only source.charAt(0) is tested, so a pasted "ab中" is kept whole. The LengthFilter caps
        // the field at 16 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return (source.length() > 0) && (TextHelper.isChineseChar(source.charAt(0))) ? "" : null;
            }
        }, new InputFilter.LengthFilter(16)});
        registerText = (TextView) findViewById(R.id.user_login_btn_regist);
        forgetPwdText = (TextView) findViewById(R.id.user_login_btn_forgetpwd);

        titleText.setText(getApplication().getResources().getString(R.string.login));
        // A config value of 1 shows the third-party login row; any other value hides it.
        if (APIConfig.getThirdLoginConfig() == 1) {
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * passwordEdit 点击后延时，把光标定位到输入内容后面
     */
    private void setListeners() {
        // The 500 ms delay lets the cursor move to the end after the touch has placed it.
        // Returning false leaves normal touch handling, such as focus and the keyboard, in place.
        // Each touch event creates its own Handler and posts its own delayed runnable.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Selection.setSelection(passwordEdit.getText(), passwordEdit.getText().length());
                    }
                }, 500);
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed account so the next screen can fill it in.
                // "extra_is_press_back_to_main_page" is passed as false; the result comes back
                // under registerRequestCode.
                Intent registerIntent = new Intent(activity, UserRegisterActivity.class);
                registerIntent.putExtra("login_account", accountEdit.getText().toString());
                registerIntent.putExtra("nav_title", getString(R.string.register));
                registerIntent.putExtra("extra_is_press_back_to_main_page", false);
                startActivityForResult(registerIntent, registerRequestCode);
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UserForgetPwdPhoneActivity.class);
                intent.putExtra("login_account", accountEdit.getText().toString());
                startActivityForResult(intent, forgetPwdRequestCode);
            }
        });
        // Done runs login(), and the keyboard is hidden only if validation passed and the request
        // was sent. Done is consumed even when validation fails; other actions return false and
        // keep their default handling.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (login()) {
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * 登录
     */
    private boolean login() {
        // Returns true once the request has been sent, not when login succeeds; the outcome
        // arrives later in handleLoginResult. showLoading runs before the call, so the reply's
        // dismissLoading always has an indicator to close.
        boolean success = false;

        if (checkInput()) {
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            showLoading(false);
            UserRepository.getInstance(this).loginAsync(account, password,
                    AppUtil.buildDeviceInfo(this), new ListResultHandler<QnUserLoginRstVo>() {
                @Override
                public void dispatch(List<QnUserLoginRstVo> result, int code, String msg) {
                    handleLoginResult(result, code, msg);
                }
            });
            success = true;
        }
        return success;
    }

    /**
     * 获取当前保存的用户名
     */
    private String getSavedAccount() {
        // Reads the key "Account" from the private "LoginAccount" preferences. It falls back to ""
        // when nothing was saved, which leaves the field empty.
        SharedPreferences preferences = getSharedPreferences("LoginAccount",
                Context.MODE_PRIVATE);

        return preferences.getString("Account", "");
    }

    /**
     * 检查输入的登录信息是否有效
     */
    private boolean checkInput() {
        // Length rules come first: an account under 11 characters or a password under 6 shows a
        // toast and returns false. For example, the 10-character account "1380013800" fails at the
        // first rule.
        int accountLength = accountEdit.getText().toString().length();
        if (accountLength < 11) {
            ToastUtil.showToast(this, getString(R.string.toast_you_phone_error));
            return false;
        }

        int inputLength = passwordEdit.getText().toString().length();
        if (inputLength < 6) {
            ToastUtil.showToast(this, getString(R.string.hint_please_input_6_and_16_password));
            return false;
        }

        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_login, null);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void initData() {
        skipResumeRegister = false;
        accountEdit.setText(getSavedAccount());
        // Places the cursor after the filled-in account, so typing continues at its end.
        Selection.setSelection(accountEdit.getText(), accountEdit.getText().length());
    }

    @Override
    protected boolean shouldShowGlobalNotification() {
        // Returning false tells the base class not to show its global notification on this screen.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When registration returns RESULT_OK, this screen passes RESULT_OK on to its own caller
        // and closes. Any other registration result leaves the login screen open.
        if(requestCode == registerRequestCode) {
            switch(resultCode) {
                case Activity.RESULT_OK:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        } else if(requestCode == forgetPwdRequestCode) {
            // The field changes only for RESULT_OK with a non-empty "account" extra; otherwise the
            // typed account stays as it is.
            if(resultCode == Activity.RESULT_OK && data != null) {
                String account = data.getStringExtra("account");
                if (!TextUtils.isEmpty(account)) {
                    accountEdit.setText(account);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Finishes the screen for the view with id back_layout_id; every other id is ignored.
        switch (view.getId()) {
            case R.id.back_layout_id:
                finish();
                break;
            default:
                break;
        }
    }

}
