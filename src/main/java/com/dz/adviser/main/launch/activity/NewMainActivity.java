/*
 * Hosts both the launch splash and the app's main screen in one activity, through a ViewSwitcher.
 * SplashLaunchHelper supplies child 0 and MainViewHandler supplies child 1. While splashShowing is
 * true, lifecycle callbacks go to the splash helper; after refresh() flips to child 1 they go to
 * the main handler, and events and status bar changes are forwarded only then. The splash helper's
 * launch listener marks the launch done (callbackReady), starts the main handler, puts the helper
 * in the stopped state and kicks off broadcasts and a config request. refresh() switches views
 * only once callbackReady is set. A start that arrives while the app is already up finishes at
 * once.
 */
package com.dz.adviser.main.launch.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.Constant;
import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.Refreshable;
import com.dz.adviser.common.base.SystemUiHelper;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

public class NewMainActivity extends BaseActivity implements Refreshable, SubTabFragment.StatusBarChangeListener {

    private ViewSwitcher rootSwitcher;

    /**
     * Chooses which of the two helpers receives lifecycle, key and event calls; it only ever goes
     * from true to false, inside refresh().
     */
    private boolean splashShowing = true;
    private SplashLaunchHelper lifecycleDelegate;
    private MainViewHandler mainViewHandler;
    /**
     * Set from scheduleLoginCheck's result, so syncSettings and the login check repeat on later
     * refreshes until that call returns true.
     */
    private boolean mainInitialized = false;
    /**
     * When true, refresh skips the settings sync and login check; the next onNewIntent clears it
     * and runs them there instead.
     */
    private boolean refreshPending = false;
    /**
     * Stays false until the splash helper's launch listener fires, which keeps refresh from
     * showing the main view too early.
     */
    private boolean callbackReady = false;
    private SystemUiHelper activityHelper = new SystemUiHelper();

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * the hint.
     */
    private long lastBackTime = 0;

    public static void start(Context context, String key, String value) {
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    private void initLifecycleDelegate(Bundle savedInstanceState) {
        lifecycleDelegate = new SplashLaunchHelper(this);
        // The listener reads mainViewHandler, so it must not fire before initMainViewHandler has
        // run in onCreate.
        lifecycleDelegate.setLaunchListener(new ErrorCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                callbackReady = true;
                // Error code 1 holds back the settings sync and login check until the next new
                // intent; any other code lets refresh run them.
                refreshPending = errorCode == 1;
                //init main view
                mainViewHandler.startOnce();
                // The main handler is moved to resumed here and the splash helper is paused and
                // stopped directly, because the activity's own callbacks keep going to the splash
                // helper until splashShowing turns false.
                mainViewHandler.resetAndRefresh();
                mainViewHandler.onActivityResumed(NewMainActivity.this);

                lifecycleDelegate.onActivityPaused(NewMainActivity.this);
                lifecycleDelegate.onActivityStopped(NewMainActivity.this);

                sendBootBroadcast();
                launchThirdApp();

                new ConfigApi(NewMainActivity.this).requestSplash();
                Loggers.debugLogger.debug("NewMain", "nextStep");
            }
        });

        // Cleared before the helper starts, so a refresh that comes in early finds callbackReady
        // false and does nothing.
        callbackReady = false;
        lifecycleDelegate.onActivityCreated(this, savedInstanceState);
    }

    private void initMainViewHandler(Bundle savedInstanceState) {
        mainViewHandler = new MainViewHandler(this);
        mainViewHandler.onActivityCreated(this, savedInstanceState);
    }

    private void sendBootBroadcast() {
        Intent bootIntent = new Intent();
        bootIntent.setAction("dzkj.fyt.action.BOOT_COMPLETED");
        bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Includes receivers in apps that are stopped, which would otherwise not get this
        // broadcast.
        bootIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(bootIntent);
    }

    private void launchThirdApp() {
        //启动第三方App
        try {
            Intent it = new Intent("dzkj.gdd.action.THIRD_APP_INVOKE");
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            // Targets an activity in another package by explicit component, so the launch fails
            // when that app isn't installed.
            ComponentName cn = new ComponentName("dz.gdd.adviser", "com.dz.adviser.main.launch.activity.ThirdAppInvokeActivity");
            it.setComponent(cn);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasLifecycleDelegate() {
        return lifecycleDelegate != null;
    }

    private boolean hasMainViewHandler() {
        return mainViewHandler != null;
    }

    @Override
    public void refresh() {
        //延迟200毫秒切换到主页面
        BaseApp.getAppHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh that runs before the launch listener does nothing and isn't retried;
                // only a later refresh call can switch the view.
                if (callbackReady) {
                    splashShowing = false;
                    // Index 1 is the main view, because onCreate adds the splash view first and
                    // the main view second.
                    rootSwitcher.setDisplayedChild(1);
                    activityHelper.clearNavigationFlags(NewMainActivity.this);
                    // Skipped while refreshPending is set; onNewIntent performs the same two calls
                    // when it clears that flag.
                    if (!mainInitialized && !refreshPending) {
                        mainViewHandler.syncSettings();
                        mainInitialized = mainViewHandler.scheduleLoginCheck();
                    }
                }
            }
        }, 200
        );
        Loggers.debugLogger.debug("NewMain", "display()");
    }

    @Override
    public void onStatusBarChange(Drawable drawable, int textColorType) {
        if (!splashShowing && hasMainViewHandler()) {
            mainViewHandler.changeStatusBar(drawable, textColorType);
        }
    }

    @Override
    protected void onNotify(NotifyEvent event) {
        super.onNotify(event);
        Loggers.debugLogger.debug("NewMain", "onHandleNotifyEvent(NotifyEvent) " + splashShowing + " code=" + event.code);
        if (!splashShowing && hasMainViewHandler()) {
            mainViewHandler.onNotifyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loggers.debugLogger.debug("NewMain", "onCreate() " + splashShowing);

        Intent intent = getIntent();
        int flags = intent.getFlags();
        boolean appOnForeground = intent.getBooleanExtra("isAppOnForeground", false);

        // A start that brings an existing task to front, or carries isAppOnForeground = true,
        // finishes at once and leaves rootSwitcher null, which onDestroy uses to skip ending the
        // process.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT && !appOnForeground) {
            setContentView(R.layout.activity_new_main);
            rootSwitcher = (ViewSwitcher) findViewById(R.id.root_layout_id);

            // Without the restart extra this defaults to true, so an ordinary launch always builds
            // both helpers.
            boolean restart = intent.getBooleanExtra("restart", true);
            if (restart) {
                // The splash helper must be created first: the view order below depends on it, and
                // its listener needs the main handler created just after.
                initLifecycleDelegate(savedInstanceState);
                initMainViewHandler(savedInstanceState);

                rootSwitcher.addView(lifecycleDelegate.createView());
                rootSwitcher.addView(mainViewHandler.createView());
                rootSwitcher.setDisplayedChild(0);
            } else {
                // With restart = false no helpers are built, so the main view is shown only when
                // the layout already holds two children.
                if (rootSwitcher != null && rootSwitcher.getChildCount() == 2) {
                    rootSwitcher.setDisplayedChild(1);
                }
            }
            activityHelper.applyNavigationFlags(this);
        }else {
            Loggers.debugLogger.warn("NewMain", "已经开启，关闭启动页。");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loggers.debugLogger.debug("NewMain", "onDestroy() " + splashShowing);

        // Each helper is checked for null because a duplicate launch finishes without creating
        // either one.
        if (hasLifecycleDelegate()) {
            lifecycleDelegate.onActivityDestroyed(this);
        }
        if (hasMainViewHandler()) {
            mainViewHandler.onActivityDestroyed(this);
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification the app has posted, not only those tied to this screen.
        notificationManager.cancelAll();
        lifecycleDelegate = null;
        mainViewHandler = null;

        // Ends the whole process when the running main screen goes for good, after clearing all of
        // the app's notifications. A duplicate launch that finished at once, or a configuration
        // change, leaves the process running.
        if (rootSwitcher != null && !isChangingConfigurations()) {
            System.exit(0);
        }
    }

    public void onEventMainThread(UserEvent event) {
        Loggers.debugLogger.debug("NewMain", "onEventMainThread(UserEvent) " + splashShowing);
        // User events that arrive while the splash shows are dropped, not queued.
        if (!splashShowing && hasMainViewHandler()) {
            mainViewHandler.onEventMainThread(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the splash shows, back goes to the default handling; once the main view shows,
        // back is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!splashShowing)) {
            if (hasMainViewHandler() && !mainViewHandler.handleBackPressed()) {
                long clickTime = System.currentTimeMillis();
                long elapsedTime = clickTime - lastBackTime;
                // Two presses within Constant.QUIT_TIME_SPACE ms exit: a first press at time t
                // records t and shows the hint, and a second press before t + QUIT_TIME_SPACE
                // saves message state and finishes.
                if (elapsedTime <= Constant.QUIT_TIME_SPACE) {
                    //按两次退出
                    mainViewHandler.saveMessageState();
                    finish();
                } else {
                    lastBackTime = clickTime;
                    ToastUtil.showToast(this,getString(R.string.exit_app_tips) + getString(R.string.app_name));
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        Loggers.debugLogger.debug("NewMain", "onNewIntent() " + splashShowing);

        // The pending flag is cleared on the first new intent even when the splash still shows,
        // and then the sync and login check are not run.
        if (refreshPending) {
            refreshPending = false;
            if (!splashShowing && hasMainViewHandler()) {
                mainViewHandler.syncSettings();
                mainInitialized = mainViewHandler.scheduleLoginCheck();
            }
        }
        if (!splashShowing && hasMainViewHandler()) {
            mainViewHandler.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Loggers.debugLogger.debug("NewMain", "onPause() " + splashShowing);
        // Each lifecycle callback goes to just one helper, picked by splashShowing.
        if (splashShowing) {
            if (hasLifecycleDelegate()) {
                lifecycleDelegate.onActivityPaused(this);
            }
        } else {
            if (hasMainViewHandler()) {
                mainViewHandler.onActivityPaused(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Loggers.debugLogger.debug("NewMain", "onResume() " + splashShowing);

        if (splashShowing) {
            if (hasLifecycleDelegate()) {
                lifecycleDelegate.onActivityResumed(this);
            }
        } else {
            if (hasMainViewHandler()) {
                mainViewHandler.onActivityResumed(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Loggers.debugLogger.debug("NewMain", "onStart() " + splashShowing);

        if (splashShowing) {
            if (hasLifecycleDelegate()) {
                lifecycleDelegate.onActivityStarted(this);
            }
        } else {
            if (hasMainViewHandler()) {
                mainViewHandler.onActivityStarted(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Loggers.debugLogger.debug("NewMain", "onStop() " + splashShowing);

        if (splashShowing) {
            if (hasLifecycleDelegate()) {
                lifecycleDelegate.onActivityStopped(this);
            }
        } else {
            if (hasMainViewHandler()) {
                mainViewHandler.onActivityStopped(this);
            }
        }
    }

}
