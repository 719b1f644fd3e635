/*
 * Common base for app screens: it pushes each instance onto a shared activity stack, subscribes it
 * to the default EventBus with sticky delivery, and reads navigation extras from the launch
 * intent. A NotifyEvent goes to onNotify only when this screen is the top activity. Otherwise the
 * latest one waits in pendingEvent and is replayed in onResume. Lifecycle callbacks handle the
 * loading dialog, the soft keyboard and global notifications, and onDestroy undoes the stack entry
 * and bus registration made in onCreate.
 */
package com.dz.adviser.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.DialogUtil;
import com.dz.adviser.utils.GlobalNotification;
import com.dz.adviser.utils.Loggers;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import dz.fyt.adviser.R;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
		ViewProvider {
	protected DZApplication app;
	protected BaseActivity activity;
	protected ProgressDialog loadingDialog;
	protected FragmentManager fragmentManager;
	protected boolean skipResumeRegister = false; // 是否在onResume绑定
	protected boolean keepLoading = false; // 是否一直显示加载窗口
	protected boolean skipCreateRegister = false; // 是否在onCreate绑定
	protected boolean finishOnCreate = false; //在执行完onCreate后finish
	/**
	 * Set from the "receive_push_message" intent extra; when true, onPushReceived runs after every
	 * back press.
	 */
	protected boolean receivePush = false;
	/**
	 * This and the next two fields stay -1 when the intent lacks the matching extra.
	 */
	protected int pageIndex = -1;
	protected int marketTab = -1;
	protected int newsTab = -1;

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * True only when the focused view is an EditText and the touch point lies outside its
	 * on-screen bounds; the edges count as inside. For example, a field at left 100 with width 200
	 * spans x 100 to 300, so a tap at x 350 returns true.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getMeasuredHeight();
			int right = left + v.getMeasuredWidth();
			if (event.getX() >= left && event.getX() <= right && event.getY() >= top && event.getY() <= bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	protected boolean active = true;
	protected boolean destroyed = false;
	protected boolean stopped = false;

	/**
	 * Holds the most recent NotifyEvent that arrived while this screen was not on top. A later
	 * event overwrites it, and it is cleared on replay, by clearPendingEvent or in onDestroy.
	 */
	protected NotifyEvent pendingEvent = null;

	/**
	 * The cast is unchecked: the caller's expected type decides T, so a mismatch fails with
	 * ClassCastException where the result is assigned, not here.
	 */
	protected <T extends View> T findView(int id) {
		return (T) super.findViewById(id);
	}

	protected void onNotify(NotifyEvent event) {

	}

	public void showLoadingDialog() {
		showLoading(true);
	}

	/**
	 * Skipped while the activity is finishing. Otherwise it passes the current dialog to
	 * DialogUtil, stores whatever comes back, and applies the same flag to both back-press and
	 * outside-touch cancelling.
	 */
	public void showLoading(boolean cancelable) {
		if (!isFinishing()) {
			loadingDialog = DialogUtil.showProgressDialog(this, loadingDialog,
					getString(R.string.loading_msg));
			loadingDialog.setCanceledOnTouchOutside(cancelable);
			loadingDialog.setCancelable(cancelable);
		}
	}

	public void dismissLoading() {
		DialogUtil.dismissDialog(loadingDialog);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput(View token) {
		if (token != null) {
			hideKeyboard(token.getWindowToken());
		}
	}

	/**
	 * 是否显示全局的信息
	 * @return boolean
	 */
	protected boolean shouldShowGlobalNotification() {
		return true;
	}

	protected void onPushReceived() {

	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputIfNeeded() {
		// peekDecorView returns null until the window's decor exists; in that case nothing is
		// hidden.
		View token = getWindow().peekDecorView();
		if (token != null) {
			hideSoftInput(token);
		}
	}

	public void onSessionStart() {

	}

	protected void showEmptyPage(View view) {
		ShareUtils.shareApp(this);
	}

	@Override
	public View getView() {
		return null;
	}

	/**
	 * The screen's presenter, initialised at the start of onCreate; none by default.
	 */
	protected Presenter getPresenter() {
		return null;
	}

	public interface Presenter {
		void init();
	}

	public final void clearPendingEvent() {
		pendingEvent = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to every non-null fragment the support manager lists, before the
		// framework's own handling.
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(receivePush){
			onPushReceived();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate early; registration and intent parsing below still run.
		if(finishOnCreate){
			finish();
		}
		// The presenter is initialised before app, activity and fragmentManager are assigned, so
		// init must not depend on them.
		if (getPresenter() != null) {
			getPresenter().init();
		}
		app = (DZApplication) getApplication();
		activity = this;
		fragmentManager = getSupportFragmentManager();
		ActivityStack.getInstance().push(this);

		// skipCreateRegister can skip registration here. onResume registers again unless
		// skipResumeRegister is set, and the isRegistered checks prevent a double registration.
		if (!skipCreateRegister && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
		// If reading an extra throws, the exception is printed and any fields not yet read keep
		// their defaults.
		try {
			Intent intent = getIntent();
			receivePush = intent.getBooleanExtra("receive_push_message", false);
			pageIndex = intent.getIntExtra("page", -1);
			marketTab = intent.getIntExtra("market_tab", -1);
            newsTab = intent.getIntExtra("news_tab", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pendingEvent = null;
		destroyed = true;
		ActivityStack.getInstance().finish2(this);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		Crouton.cancelAllCroutons();
	}

	/**
	 * The top-activity check uses this class's name. When it is false, the event waits in
	 * pendingEvent, replacing any earlier one.
	 */
	public final void onEventMainThread(NotifyEvent event) {
		String className = getClass().getName();
		boolean activeState = AppUtil.isTopActivity(this, className);
		Loggers.debugLogger.debug("BaseActivity", "ClassName:" + className + ", Code:"
				+ event.code + " " + activeState);
		if (activeState) {
			onNotify(event);
		} else {
			pendingEvent = event;
		}
	}

	public void onEventMainThread(String event) {

	}

	public void onEventMainThread(GlobalNotification global) {
		if (global != null) {
			global.show((ViewGroup) findViewById(android.R.id.content), true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT < 14) {
			StatService.onPause(this);
		}
		DZApplication.activityPaused();
		// keepLoading lets a subclass keep its loading dialog across a pause; otherwise the dialog
		// is dismissed along with the keyboard.
		if (!keepLoading) {
			dismissLoading();
		}
		hideSoftInputIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
		if (android.os.Build.VERSION.SDK_INT < 14) {
			StatService.onPause(this);
		}
		DZApplication.activityResumed();
		if (app.isAppInBackground()) {
			app.setAppInBackground(false);
		}

		if (!skipResumeRegister && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}

		// Replays the event held while this screen was not on top, once, then clears it.
		if (pendingEvent != null) {
			onNotify(pendingEvent);
			pendingEvent = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shouldShowGlobalNotification()) {
			GlobalNotification.showAll((ViewGroup) findViewById(android.R.id.content));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked. The activity's onTouchEvent receives only touches that no
		// view consumed, so taps on widgets that handle touches themselves never reach this.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击当前EditText以外的区域时隐藏软键盘
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, event)) {
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.onTouchEvent(event);
	}
}
