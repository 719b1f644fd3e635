/*
 * Runs the registration screen: the user enters a phone account, an SMS code and a password,
 * registers through UserRepository and is then logged in automatically. Callers open it with
 * start, whose extras supply the initial account, the title and the back-key behaviour that
 * initViews reads. After a register success, doAutoLogin runs 300 ms later and handleLoginResult
 * finishes the screen with RESULT_OK. The 60-second resend cooldown stores its start time under
 * regist_millis in the same count_down_sp preferences the forgot-password screen uses, so the two
 * cooldowns run independently.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.account.activity.RegisterProtocolActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.utils.SimpleTextWatcher;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class UserRegisterActivity extends AppBaseActivity {
	private EditText accountEdit = null;
	private EditText codeEdit = null;
	private EditText passwordEdit;

	private TextView sendCodeButton = null;
	/**
	 * Read from an extra in initViews; when true, the hardware back key opens NewMainActivity
	 * instead of just closing this screen.
	 */
	private boolean pressBackToMain = false;
	private CountDownTimer countDownTimer = null;

	public void onEventMainThread(UserEvent event) {
	}

	/**
	 * Packs the three extras that initViews reads; a null account leaves the account field empty.
	 */
	public static void start(Context context, String account, String navTitle,
			boolean pressBackToMain) {

		Intent intent = new Intent(context, UserRegisterActivity.class);
		intent.putExtra("login_account", account);
		intent.putExtra("nav_title", navTitle);
		intent.putExtra("extra_is_press_back_to_main_page",
				pressBackToMain);
		context.startActivity(intent);
	}

	private void handleRegisterResult(List<JSONObject> entities, int code,
			String msg) {
		// On success the loading dialog stays up and handleLoginResult closes it after the delayed
		// auto-login; on failure it is closed here.
		if (entities.size() > 0 && code == 0) {
			ToastUtil.showToast(UserRegisterActivity.this, getString(R.string.toast_register_success));
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					doAutoLogin();	
				}
				
			}, 300);
			NotifyUtil.postNotify(NotifyEvent.REGISTER_SUCCESS);
		} else {
			ErrorHandler.handleResult(UserRegisterActivity.this, code, msg);
			dismissLoading();
		}
	}

	private void startCountDown(int timeout) {
		// timeout is in seconds; a tick with 42300 ms left shows "42s", because the division drops
		// the fraction.
		countDownTimer = new CountDownTimer(timeout * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText(millisUntilFinished / 1000 + "s");
			}

			public void onFinish() {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(getString(R.string.btn_send_captcha));
			}
		};

		countDownTimer.start();
	}
	
	private void handleSendCodeResult(List<JSONObject> entities, int code,
			String msg) {
		dismissLoading();
		Loggers.debugLogger.log("Register", "code=" + code + ", msg=" + msg);
		if (entities.size() > 0 && code == 0) {
			// Shows the server's msg when it has text, otherwise the generic toast_pass string.
			ToastUtil.showToast(UserRegisterActivity.this,
					TextUtils.isEmpty(msg) ? getString(R.string.toast_pass)
							: msg);
			startCountDown(60);
			saveCountDownStart();
		} else {
			ErrorHandler.handleResult(UserRegisterActivity.this, code, msg);
			// stopCountDown is a no-op without a timer, which is why the button is re-enabled
			// explicitly after it.
			stopCountDown();
			sendCodeButton.setEnabled(true);
		}
	}

	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			// -1 is the default getCountDownStart returns, so no countdown is resumed afterwards.
			saveCountDownValue(-1);
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(getString(R.string.btn_send_captcha));
		}
	}

	private void saveCountDownValue(int value) {
		getSharedPreferences("count_down_sp",
				Context.MODE_PRIVATE).edit()
				.putLong("regist_millis", value).apply();
	}

	private void saveCountDownStart() {
		getSharedPreferences("count_down_sp",
				Context.MODE_PRIVATE)
				.edit()
				.putLong("regist_millis", System.currentTimeMillis())
				.apply();
	}

	private long getCountDownStart() {
		return getSharedPreferences("count_down_sp",
				Context.MODE_PRIVATE).getLong("regist_millis", -1);
	}

	/**
	 * True only when a start time is stored and fewer than 60 whole seconds have passed since it.
	 */
	private boolean isCountingDown() {

		long current = System.currentTimeMillis();
		long start = getCountDownStart();
		boolean count = false;
		if (start != -1 && elapsedSeconds(current, start) < 60) {
			count = true;
		}
		return count;
	}

	private void handleLoginResult(List<QnUserLoginRstVo> entities, int code,
			String msg) {
		// Closes the loading dialog that has stayed open since the register request, whatever the
		// outcome.
		dismissLoading();
		if (code == 0 && entities.size() > 0) {
			QnUserLoginRstVo qlu = entities.get(0);

			// A success whose first entry is null or has the login name guest01 leaves the screen
			// open with no message.
			if (qlu != null && !qlu.getLoginName().equals("guest01")) {
				setResult(RESULT_OK);
				finish();
				NotifyUtil.postNotify(NotifyEvent.LOGIN_SUCCESS);
			}
		} else {
			// A failure with an empty msg shows nothing.
			if (!TextUtils.isEmpty(msg)) {
				ErrorHandler.handleResult(this, code, msg);
			}
		}

	}

	private void initViews() {
		String navTitle = getIntent().getStringExtra("nav_title");
		pressBackToMain = getIntent().getBooleanExtra("extra_is_press_back_to_main_page", false);
		// The title is overwritten with the register string further down, so that later text is
		// the one shown.
		titleText.setText(navTitle);

		passwordEdit = (EditText) findViewById(R.id.user_password);

		CheckBox eye = (CheckBox) findViewById(R.id.user_login_edit_eye);

		accountEdit = (EditText) findViewById(R.id.user_regist_edit_account);
		accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		accountEdit.setText(getIntent().getStringExtra("login_account"));

		codeEdit = (EditText) findViewById(R.id.user_regist_edit_code);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		codeEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);

			}

		});

		Button registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkInputs only requires account and code to be non-empty; the device UUID is
				// sent with the register request.
				if (checkInputs()) {
					showLoadingDialog();
					UserRepository
							.getInstance(UserRegisterActivity.this)
							.registerAsync(accountEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString(), AppUtil.getDeviceUuid(UserRegisterActivity.this), new ListResultHandler<JSONObject>() {
								
								@Override
								public void dispatch(List<JSONObject> entities, int code, String msg) {
									handleRegisterResult(entities, code, msg);
								}
							});
				} else {
					ToastUtil.showToastRes(UserRegisterActivity.this, R.string.has_empty_input);
				}
			}

			
		});

		sendCodeButton = (TextView) findViewById(R.id.btn_sendcode);

		sendCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty account stops the send with a toast; otherwise the button is disabled
				// until the callback or the countdown re-enables it.
				if (TextUtils.isEmpty(accountEdit.getText().toString())) {
					ToastUtil.showToast(UserRegisterActivity.this, getString(R.string.msg_null_phone));
				} else {
					showLoadingDialog();
					sendCodeButton.setEnabled(false);
					codeEdit.requestFocus();
					UserRepository.getInstance(UserRegisterActivity.this).sendSmsCaptcha(accountEdit.getText().toString(), 1, new ListResultHandler<JSONObject>(){
						
						@Override
						public void dispatch(List<JSONObject> entities, int code, String msg){
							handleSendCodeResult(entities, code, msg);
						}
					});
				}
			}

		});

		TextView register = (TextView) findViewById(R.id.user_regist_protocol);

		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the agreement page with its title and the register_xieyi key.
				RegisterProtocolActivity.open(UserRegisterActivity.this,
						getString(R.string.title_register_agreement), "register_xieyi");
			}
		});

		TextView txtLogin = (TextView) findViewById(R.id.txt_login);

		txtLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the login screen and closes this one, so back does not return here.
				Intent intent = new Intent(UserRegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		titleText.setText(getString(R.string.register));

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
		
		// INVISIBLE hides the view but keeps its layout space, unlike GONE.
		findViewById(R.id.layout_id).setVisibility(View.INVISIBLE);

	}

	/**
	 * Reads the fields when it runs, so the values sent are whatever the fields hold once the 300
	 * ms delay ends.
	 */
	private void doAutoLogin() {
		UserRepository.getInstance(UserRegisterActivity.this).loginAsync(accountEdit.getText().toString(), passwordEdit.getText().toString(), AppUtil.buildDeviceInfo(UserRegisterActivity.this), new ListResultHandler<QnUserLoginRstVo>(){
			
			@Override
			public void dispatch(List<QnUserLoginRstVo> entities, int code, String msg){
				handleLoginResult(entities, code, msg);
			}
		});
	}

	/**
	 * 检查用户输入信息是否合法
	 */
	private boolean checkInputs() {
		// Returns false when either the account or the code is empty.
		if (TextUtils.isEmpty(accountEdit.getText().toString())
				|| TextUtils.isEmpty(codeEdit.getText().toString())) {
			return false;
		}
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.user_regist, null);
	}

	@Override
	protected void initViews(View rootView) {
		initViews();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With pressBackToMain set, back opens the main screen, finishes this one and consumes the
		// key; otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && pressBackToMain) {
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isCountingDown()) {
			// Example: started at 100000 ms and resumed at 125400 ms gives 25 seconds elapsed, so
			// the timer restarts with 35 seconds.
			int remaining = 60 - elapsedSeconds(System.currentTimeMillis(), getCountDownStart());
			startCountDown(remaining);
		}

	}

	/**
	 * Truncates both timestamps to whole seconds before subtracting, so 10500 and 9900 give 1
	 * although only 0.6 s passed.
	 */
	private int elapsedSeconds(long milli, long milli2) {
		long s = milli / 1000;
		long s2 = milli2 / 1000;
		return (int) (s - s2);
	}
}
