/*
 * Drives the splash screen's startup sequence. Each view resume creates the config client and
 * upgrade checker, then runs upgrade checks that repeat every five seconds while the screen is
 * visible. When the upgrade checker reports through its error callback, the helper fetches the URL
 * configuration, retrying with growing delays, and stores the first entry on the application. It
 * then logs in with the saved account or the guest default. A successful login opens the guide
 * when its flag is set and reports the outcome to the launch listener; stopping the activity
 * cancels pending config retries and polling.
 */
package com.dz.adviser.main.launch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.application.UrlDataConfig;
import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.main.account.upgrade.UpgradeHandler;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.main.startup.NewStockRepository;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NetworkUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

public class SplashLaunchHelper extends BaseHandler {

	private ConfigApi launchPresenter;
	private ErrorCallback launchListener;
	/**
	 * Created with the constructing thread's looper, so delayed retries, polls and the post-login
	 * step all run on that thread.
	 */
	private Handler handler = new Handler();
	private UpgradeHandler accountChecker;
	/**
	 * Count of consecutive failed config queries; reset to zero on every view resume, so the
	 * backoff restarts from its shortest delay.
	 */
	private int retryCount = 0;
	/**
	 * Lets onActivityResumed skip the resume that directly follows creation; later resumes re-run
	 * onViewResume.
	 */
	private boolean firstResume = true;
	/**
	 * True while upgrade checks may schedule the next check; cleared when the screen stops.
	 */
	private boolean polling = false;
	private Runnable retryConfigTask = new Runnable() {
		@Override
		public void run() {
			fetchUrlConfig();
		}
	};

	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			startPolling();
		}
	};

	SplashLaunchHelper(Activity activity) {
		super(activity);
	}

	@Override
	public View createView(Activity activity) {
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityViewCreated()");
		return LayoutInflater.from(activity).inflate(R.layout.splash, null);
	}

	@Override
	public void onViewResume(Activity activity, Bundle savedInstanceState, View view) {
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityViewResume()");
		if(launchPresenter == null) {
			launchPresenter = new ConfigApi(activity);
		}
        retryCount = 0;
		if(accountChecker == null) {
			// The checker's error callback is the only route into fetchUrlConfig here, so config
			// loading and login begin when the upgrade check reports back through it; the checker
			// is created once and reused across resumes.
			accountChecker = new UpgradeHandler(this.activity, new ErrorCallback() {
				@Override
				public void onError(int code, String msg) {
					fetchUrlConfig();
				}
			}, true);
		}
		startPolling();
	}

    /**
     * Sets polling and asks for an upgrade check; when it returns, any queued pollTask is removed
     * before reposting, so at most one poll is pending, and the repost happens only while polling
     * is still true, giving a new check 5000 ms after each result.
     */
    private void startPolling() {
        if(accountChecker != null) {
            polling = true;
            accountChecker.checkUpgrade(new ListCallback<String>() {
                @Override
                public void onResult(List<String> strings) {
                    handler.removeCallbacks(pollTask);
                    if(polling) {
                        handler.postDelayed(pollTask, 5000);
                    }
                }
            });
        }
    }

    public void setLaunchListener(ErrorCallback listener) {
		this.launchListener = listener;
	}

	private final Runnable guestLoginTask = new Runnable() {
		@Override
		public void run() {
			// Fallback login with the built-in guest account, scheduled only after a failed login.
			loginWithAccount("guest01", "guest01");
		}
	};


	private void loginWithAccount(String account, String pwd) {
		UserRepository.getInstance(activity).loginAsync(account, pwd, AppUtil.buildDeviceInfo(activity), new ListResultHandler<QnUserLoginRstVo>() {
			@Override
			public void dispatch(List<QnUserLoginRstVo> datas, int errorNo, String errorInfo) {
				onLoginResult(datas, errorNo, errorInfo);
			}
		});
	}

	private void onLoginResult(List<QnUserLoginRstVo> datas, int errorNo, String errorInfo) {
		// Success needs error number 0 and at least one result row. Anything else shows the error
		// text and schedules a guest login 3000 ms later, which repeats on each failure until the
		// activity pauses.
		if(errorNo == 0 && datas.size() > 0) {
			// When the login check reports no user, the application's current user id is recorded
			// as the guest id.
			if(!AppUtil.isLoggedIn()) {
				DZApplication application = DZApplication.getApplication();
				application.getKeepData().setGuestUserId(application.getUserId());
			}
			UserRepository.getInstance(activity).registerPushClient();
			// Posted rather than called directly, so the guide launch and listener call run on the
			// handler's thread whatever thread delivered the login result.
			handler.post(new Runnable() {
				@Override
				public void run() {
					openGuideOrNext();
				}
			});
		} else {
			ToastUtil.showToast(activity, "" + errorInfo);
			handler.postDelayed(guestLoginTask, 3000);
		}
	}

	private void fetchUrlConfig() {
		launchPresenter.queryUrlConfig(new ListResultHandler<UrlDataConfig>() {
			@Override
			public void dispatch(List<UrlDataConfig> datas, int errorNo, String errorInfo) {
				// Only the first config entry is used, and only when the query reported error 0.
				if(datas.size() > 0 && errorNo == 0) {
					DZApplication application = DZApplication.getApplication();
					UrlDataConfig urlDataConfig = datas.get(0);
					application.setUrlDataConfig(urlDataConfig);
					checkNetworkAndLogin();
				}
				// Retries only when nothing came back, an error number is set and a message
				// exists; the delay grows linearly: first retry after 3000 ms, second after 6000,
				// third after 9000. A reply with rows but a non-zero error matches neither branch
				// and ends the sequence.
				if(datas.size() == 0 && errorNo != 0 && !TextUtils.isEmpty(errorInfo)) {
					retryCount++;
					long delay = retryCount * 3000;
					handler.postDelayed(retryConfigTask, delay);
				}
			}
		});
		// Stock config loading starts on every call, including each retry, whatever the URL config
		// outcome.
		NewStockRepository newStock = new NewStockRepository(activity);
		newStock.loadStockConfig();
	}

	private void checkNetworkAndLogin() {
		// Without a connection only a toast is shown; nothing is retried from here.
		if(!NetworkUtils.isNetworkConnected(activity)) {
			ToastUtil.showToast(activity, "当前无网络");
		} else {
			loginSavedAccount();
		}
	}

	private void loginSavedAccount() {
		loginWithAccount(getSavedAccount(), getSavedPassword());
	}

	/**
	 * Saved credentials come from the "sp_data" preferences; when absent, both account and
	 * password fall back to the guest account.
	 */
	private String getSavedAccount() {
		return SharedPrefsUtils.getString(activity, "sp_data", "adviser_user_account", "guest01");
	}

	private String getSavedPassword() {
		return SharedPrefsUtils.getString(activity, "sp_data", "adviser_user_pwd", "guest01");
	}

	private void openGuideOrNext() {
		// The guide flag in "sp_config" defaults to true, so the guide opens until something
		// stores false.
		boolean showGuide = SharedPrefsUtils.getBoolean(activity, "sp_config", "GUIDE_1", true);
		if(showGuide) {
			Intent intent = new Intent(activity, GuideActivity.class);
			activity.startActivity(intent);
		}
		if(launchListener != null) {
			// The listener's onError serves as a completion signal: 1 means the guide was started,
			// -1 means it was skipped.
			int result = showGuide ? 1 : -1;
			launchListener.onError(result, "");
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		super.onActivityCreated(activity, savedInstanceState);
		firstResume = true;
		resetState();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityCreated()");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		super.onActivityDestroyed(activity);
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityDestroyed()");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		super.onActivityPaused(activity);
		// Only the pending guest-login retry is cancelled on pause; config retries and polling
		// continue until stop.
		handler.removeCallbacks(guestLoginTask);
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityPaused()");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		super.onActivityResumed(activity);
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityResumed()");
		if(firstResume) {
			firstResume = false;
		} else {
		    // The whole resume flow is re-run only when the upgrade checker is not downloading, so
		    // no new check cycle starts during a download.
		    if(accountChecker != null && !accountChecker.isDownloading()) {
		        onViewResume(activity, null, getView());
            }
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		super.onActivityStarted(activity);
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityStarted()");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		super.onActivityStopped(activity);
		handler.removeCallbacks(retryConfigTask);
		// Clearing polling before removing pollTask means a check that returns after stop will not
		// repost itself.
		polling = false;
		handler.removeCallbacks(pollTask);
		releaseState();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onActivityStopped()");
	}

	private void resetState() {

	}

	private void releaseState() {

	}

}
