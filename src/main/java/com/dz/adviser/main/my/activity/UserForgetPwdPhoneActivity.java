/*
 * Runs the password-reset-by-phone screen, where the user enters a phone number, an SMS code and a
 * new password. initViews wires the listeners and initData pre-fills the phone number from the
 * login_account extra. The async UserRepository callbacks go to handleSendCodeResult and
 * handleResetResult. A 60-second resend cooldown lives both in countDownTimer and as a start
 * timestamp under forget_millis in shared preferences, and onResume reads that timestamp to resume
 * any countdown still running. A successful reset finishes with RESULT_OK and the phone number in
 * the account extra.
 */
package com.dz.adviser.main.my.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.Constant;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.SimpleTextWatcher;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.widget.DZEditText;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class UserForgetPwdPhoneActivity extends AppBaseActivity implements
		OnClickListener {
	private EditText codeEdit = null;
	private DZEditText passwordEdit;

	private View commitButton = null;
	
	private TextView sendCodeButton = null;
	/**
	 * Holds the running resend timer so stopCountDown can cancel it; null until a countdown starts
	 * and again after stopCountDown.
	 */
	private CountDownTimer countDownTimer = null;
	
	private EditText phoneEdit = null;

	/**
	 * The code watcher below uses commitButton, which is assigned further down; this works only
	 * because the watcher fires on later edits, after initViews has returned.
	 */
	private void initViews() {
		TextView customerService = (TextView) findViewById(R.id.connect_customer_service);
		CheckBox eye = (CheckBox) findViewById(R.id.user_findback_edit_eye);
		passwordEdit = (DZEditText) findViewById(R.id.user_password);

		// The title is set again near the end of this method, and that later reset_pwd text is the
		// one shown.
		titleText.setText(getString(R.string.forget_pwd));

		codeEdit = (EditText) findViewById(R.id.user_regist_edit_code);
		phoneEdit = (EditText) findViewById(R.id.edit_user_phone_number);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		codeEdit.addTextChangedListener(new SimpleTextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Any edit, even clearing the field, enables commit; the real checks happen in
				// validateInputs on click.
				commitButton.setEnabled(true);
				// Six digits is the length validateInputs requires at minimum, so the keyboard is
				// hidden once a full code is typed.
				if(s.length() == 6){
					hideSoftInput(codeEdit);
				}
			}
			
		});
		
		

		commitButton = findViewById(R.id.user_commit);

		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String phoneText = phoneEdit.getText().toString();
				String pwdText = passwordEdit.getText().toString();
				String codeText = codeEdit.getText().toString();

				// The request is sent only when all three checks pass; otherwise validateInputs
				// has already shown the reason.
				if (validateInputs(phoneText, pwdText, codeText)) {
					UserRepository.getInstance(UserForgetPwdPhoneActivity.this).resetPasswordAsync(phoneText, pwdText, codeText, new ListResultHandler<JSONObject>() {
						
						@Override
						public void dispatch(List<JSONObject> entities, int code, String msg) {
							handleResetResult(entities, code, msg);
						}
					});
				}
			}

			

		});
		sendCodeButton = (TextView) findViewById(R.id.btn_sendcode);
		sendCodeButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot send duplicate SMS requests;
				// it is re-enabled by a failed send or when the countdown finishes.
				sendCodeButton.setEnabled(false);
				codeEdit.requestFocus();
				
				showLoadingDialog();
				String phoneText = phoneEdit.getText().toString();
				UserRepository.getInstance(UserForgetPwdPhoneActivity.this).sendSmsCaptcha(phoneText, 2, new ListResultHandler<JSONObject>() {
					
					@Override
					public void dispatch(List<JSONObject> entities, int code, String msg) {
						handleSendCodeResult(entities, code, msg);
					}
				});
			}
			
		});

		customerService.setOnClickListener(this);

		titleText.setText(R.string.reset_pwd);

		// Starts masked; the eye checkbox switches between HideReturnsTransformationMethod (plain
		// text) and PasswordTransformationMethod.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		eye.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});

	}

	/**
	 * Checks phone, then code, then password, and stops at the first failure with a toast and
	 * false. A phone needs at least 11 characters (a 10-digit entry fails), the code at least 6,
	 * and the password a length from Constant.MINIMUM_PASSWORD_LENGTH to 16 inclusive.
	 */
	private boolean validateInputs(String phoneText, String pwdText, String captcha) {
		boolean success = false;
		
		if(phoneText == null || phoneText.length()<11){
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, "您的账号有误" );
			return success;
		}

		if (captcha == null || captcha.equals("")) {
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, "您还没有输入验证码");
			return success;
		} else if (captcha.length() < 6) {
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, "验证码有误");
			return success;
		}

		if (pwdText == null || pwdText.equals("")) {
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, "您还没有输入密码");
			return success;
		} else if (pwdText.length() < Constant.MINIMUM_PASSWORD_LENGTH || pwdText.length() > 16) {
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, "请输入6~16位新密码");
			return success;
		}
		
		success = true;
		
		return success;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.user_pwd_forget_phone, null);
	}

	@Override
	protected void onBackClick(View v) {
		// Pressing the title-bar back button reports RESULT_CANCELED, so the caller can tell it
		// apart from a completed reset.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void initViews(View rootView) {
		initViews();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String account = intent.getStringExtra("login_account");
		// A missing or empty extra leaves the phone field as the layout defines it.
		if(!TextUtils.isEmpty(account)){
			phoneEdit.setText(account);			
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen started with request code 0 that returns RESULT_OK also closes this
		// screen.
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_customer_service:
			String qq = APIConfig.getQQService();
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
					+ "&version=1";
			// If no app handles the mqqwpa scheme, the click does nothing.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no app can open the chat link
			}
			break;
		default:
			break;
		}

	}
	
	public void onEventMainThread(UserEvent event){
	}
	
	
	private void handleResetResult(List<JSONObject> entities, int code,
			String msg) {
		// Success needs both a non-empty entity list and code 0; anything else dismisses the
		// loading dialog and passes code and msg to ErrorHandler.
		if (entities.size() > 0 && code == 0) {
			ToastUtil.showToast(UserForgetPwdPhoneActivity.this, getString(R.string.toast_reset_success));
			Intent intent = new Intent();
			intent.putExtra("account", phoneEdit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}else{
			dismissLoading();
			ErrorHandler.handleResult(UserForgetPwdPhoneActivity.this, code, msg);
		}
	}
	
	/**
	 * timeout is in seconds, ticking once per second; for example 35 gives a 35000 ms timer whose
	 * ticks show "(34)" for 34600 ms left, because the division drops the fraction. Each call
	 * replaces countDownTimer.
	 */
	private void startCountDown(int timeout) {
		countDownTimer = new CountDownTimer(timeout * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")");
			}

			public void onFinish() {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(getString(R.string.btn_send_captcha));
			}
		};

		countDownTimer.start();
	}
	
	private void handleSendCodeResult(List<JSONObject> entities, int code, String msg) {
		// The loading dialog is closed on both outcomes; a success starts the 60-second cooldown
		// and stores its start time for onResume.
		dismissLoading();
		if (entities.size() > 0 && code == 0) {
			startCountDown(60);
			saveCountDownStart();
		} else {
			ErrorHandler.handleResult(UserForgetPwdPhoneActivity.this, code, msg);
			// stopCountDown does nothing when no timer exists, so the button is re-enabled
			// explicitly afterwards.
			stopCountDown();
			sendCodeButton.setEnabled(true);
		}
	}
	
	private void stopCountDown(){
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
			// -1 is the default getCountDownStart returns, so isCountingDown treats it as no
			// countdown.
			saveCountDownValue(-1);
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(getString(R.string.btn_send_captcha));
		}
	}
	
	private void saveCountDownValue(int value){
		getSharedPreferences("count_down_sp", Context.MODE_PRIVATE).edit().putLong("forget_millis", value).apply();
	}
	
	private void saveCountDownStart(){
		getSharedPreferences("count_down_sp", Context.MODE_PRIVATE).edit().putLong("forget_millis", System.currentTimeMillis()).apply();
	}

	private long getCountDownStart(){
		return getSharedPreferences("count_down_sp", Context.MODE_PRIVATE).getLong("forget_millis", -1);
	}
	
	/**
	 * True only when a start time is stored and fewer than 60 whole seconds have passed since it.
	 */
	private boolean isCountingDown(){
		
		long current = System.currentTimeMillis();
		long start = getCountDownStart();
		boolean count = false;
		if (start != -1 && elapsedSeconds(current, start) < 60) {
			count = true;
		}
		return count;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isCountingDown()) {
			// Example: started at 100000 ms and resumed at 125400 ms gives 125 - 100 = 25 seconds
			// elapsed, so a 35-second timer restarts.
			int remaining = 60 - elapsedSeconds(System.currentTimeMillis(), getCountDownStart());
			startCountDown(remaining);
		}
	}
	
	/**
	 * Truncates each timestamp to whole seconds before subtracting, so 10500 and 9900 give 10 - 9
	 * = 1 although only 0.6 s passed.
	 */
	private int elapsedSeconds(long milli, long milli2) {
		long s = milli / 1000;
		long s2 = milli2 / 1000;
		return (int) (s - s2);
	}
}
