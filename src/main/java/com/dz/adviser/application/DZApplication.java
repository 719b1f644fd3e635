/*
 * Holds the app-wide state and start-up wiring for the process. onCreate sets up logging, image
 * loading, the request queue, EventBus, statistics and a broadcast receiver in a fixed order, then
 * listens to its own activity lifecycle. Login data (account, session id, user id, URL config) is
 * read through getters that fall back to SharedPreferences when the in-memory field is empty.
 * onTrimMemory records when the UI was hidden, and onActivityResumed compares that time with the
 * stored awaken time to decide whether to show or request the splash screen again. The receiver
 * can cancel that check or block it during an upgrade.
 */
package com.dz.adviser.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.event.DialogEvent;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.common.network.request.RequestQueueManager;
import com.dz.adviser.main.launch.activity.SplashActivity2;
import com.dz.adviser.main.launch.vo.QnRedPointNumVo;
import com.dz.adviser.main.my.vo.UserInfo;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NetworkUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Application subclass that registers itself for activity lifecycle callbacks, so the resume hook
 * below runs for every activity in the process.
 */
public class DZApplication extends BaseApp implements Application.ActivityLifecycleCallbacks {
    private static final String DEBUG_TAG = "DZApplication";
    public static final String ACTION_CANCEL_SPLASH_SHOWN = "cancel.splash.shown";
    public static final String ACTION_IS_FOCUSED_UPGRADE = "is.focused.upgrade";
    /**
     * One shared instance with every URL field blank, returned instead of null when no
     * configuration has been stored or set.
     */
    private static final EmptyUrlDataConfig mEmptyUrlConfig = new EmptyUrlDataConfig();
    /**
     * Starts as true and is replaced in onCreate by the real availability, then kept current by
     * the connectivity broadcast.
     */
    private boolean isNetworkOnline = true;
    protected boolean isAppInBackground = true;
    private DisplayMetrics displayMetrics = null;
    private UrlDataConfig urlDataConfig = null;
    private String sessionId;
    private String account, password;
    private int userId;
    public boolean isServiceStarted = false;
    public long time;
    private boolean mHasRegisteredNetworkReceiver = false;
    /**
     * Time in milliseconds when the UI was last seen going to the background; 0 means no pending
     * check, and onActivityResumed clears it after one use.
     */
    private long lastTime;
    /**
     * Makes sure only the first TRIM_MEMORY_COMPLETE in a background spell stamps lastTime; it is
     * reset on every activity resume.
     */
    private boolean firstTriggerMemoryComplete = false;
    public static final String KEY_UPGRADE = "upgrade";
    /**
     * 是否处于前景显著聚焦升级界面
     */
    private boolean isFocusedUpgrade = false;
    /**
     * 红点气泡数量
     */
    private QnRedPointNumVo redPointNum = new QnRedPointNumVo();


    /**
     * Process-wide flag changed only through the two static setters below; isAppInBackground also
     * treats a false value as background.
     */
    private static boolean activityVisible;

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }


    /**
     * 需要自己管理并进行读写
     */
    private static HashMap<String, Object> mCacheMap = new HashMap<>();

    /**
     * Static get and put share the class lock, so several threads can use the process-wide map
     * without corrupting it.
     */
    public static synchronized Object get(String key) {
        return mCacheMap.get(key);
    }

    public static synchronized void put(String key, Object value) {
        mCacheMap.put(key, value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setting both loggers to ASSERT level hides the debug and error output they write
        // elsewhere in this class.
        Loggers.errorLogger.setLogLevel(Log.ASSERT);
        Loggers.debugLogger.setLogLevel(Log.ASSERT);
        time = System.currentTimeMillis();

        // Image loading is set up before the request queue and the network flag, and EventBus
        // registration comes before the receiver that posts to it.
        checkSocketConnection();

        initImageLoader(mContext);


        RequestQueueManager.initialize(mContext);
        setNetworkOnline(NetworkUtils.isNetworkAvailable(mContext));
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initEMClient();

        initMTA();
        registerNetworkReceiver();
        // Registered last, so the splash check in onActivityResumed only starts once everything it
        // uses has been set up.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * 版本号以 "0." 开头时标记需要引导主页
     */
    private void setIfNeedToGuideMainPage(String versionName) {
        // For example "0.9.1" sets the guide flag, while "1.0.0" or an empty name leaves the
        // stored value as it is.
        if (!TextUtils.isEmpty(versionName) && versionName.startsWith("0.")) {
            SharedPrefsUtils.putBoolean(mContext, PreferencesConfig.PREFERENCE_NAME_CONFIG, PreferencesConfig.NEED_TO_GUIDE_MAIN_PAGE, true);
        }
    }

    private void initEMClient() {

    }

    private void initMTA(){
        StatService.setContext(getApplication());
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(getApplication());
        StatisticsDataAPI.instance(this);
    }

    public static DZApplication getApplication() {
        return (DZApplication) getApp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext because MultiDex must be installed before classes from
        // secondary dex files are loaded.
        MultiDex.install(this);
    }

    /**
     * 检查Socket 链接状态
     */
    public void checkSocketConnection() {
    }

    /**
     * 初始化Image加载器
     *
     * @param context ApplicationContext
     */
    public void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The memory cache gets an eighth of the maximum heap; a 256 MB heap gives a 32 MB LRU
        // cache. The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).defaultDisplayImageOptions(options).memoryCache(new LruMemoryCache(maxMemory / 8)).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).imageDownloader(new BaseImageDownloader(this) {
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

                InputStream stream = null;
                URL url = null;

                try {
                    url = new URL(imageUri);
                } catch (MalformedURLException e) {
                    Loggers.debugLogger.logError(DEBUG_TAG, e.getMessage(), e);
                }
                // A URI that java.net.URL cannot parse goes straight to the library's default
                // loader, which may support schemes URL does not.
                if (url == null) {
                    stream = super.getStreamFromNetwork(imageUri, extra);
                } else {
                    ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
                    // Only HTTPS images are opened directly here with the downloader's own connect
                    // and read timeouts; every other scheme goes to the default downloader.
                    if (scheme == ImageDownloader.Scheme.HTTPS) {
                        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                        conn.setConnectTimeout(this.connectTimeout);
                        conn.setReadTimeout(this.readTimeout);
                        // The buffered stream is wrapped in FlushedInputStream, the library's
                        // stream type for network image data.
                        stream = new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
                    } else {
                        try {
                            stream = super.getStreamFromNetwork(imageUri, extra);
                        } catch (Exception ex) {
                        }
                    }
                }
                return stream;
            }
        }).build();

        ImageLoader.getInstance().init(configuration);
    }


    /**
     * 判断网络是否可用
     *
     * @return true 可用，false不可用
     */
    public boolean isNetworkOnline() {
        return isNetworkOnline;
    }

    public void setNetworkOnline(boolean isNetworkOnline) {
        this.isNetworkOnline = isNetworkOnline;
    }

    public boolean isRealUserLogined() {
        // getAccount falls back to "guest01" when nothing is stored, so this is false until a
        // different account has been saved.
        return !"guest01".equals(getAccount());
    }

    public boolean isAppInBackground() {
        // Reports background when the flag is set or when the static visibility flag says no
        // activity is resumed.
        return isAppInBackground || !isActivityVisible() ;
    }

    public void setServiceStarted(boolean isServiceStarted) {
        this.isServiceStarted = isServiceStarted;
    }

    public void setAppInBackground(boolean isAppInBackground) {
        this.isAppInBackground = isAppInBackground;
        // Any change of foreground state also clears the service-started flag.
        isServiceStarted = false;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        // Metrics are computed once from the first context passed in and then reused for every
        // later context; setting null forces a new lookup.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public UrlDataConfig getUrlDataConfig() {
        if (this.urlDataConfig != null) {
            return this.urlDataConfig;
        } else {
            String jsonString = SharedPrefsUtils.getString(this, PreferencesConfig.PREFERENCE_NAME_CONFIG, PreferencesConfig.URL_CONFIG, "");
            // The parsed object is not stored in urlDataConfig, so each call reads and parses
            // preferences again until setUrlDataConfig assigns a value.
            if (!jsonString.equals(""))
                return JsonUtils.getGson().fromJson(jsonString.toString(), new TypeToken<UrlDataConfig>() {
                }.getType());
            else return mEmptyUrlConfig;
        }
    }

    public void setUrlDataConfig(UrlDataConfig toSet) {
        // Null switches to the blank config in memory only and leaves the stored JSON untouched; a
        // real value is also written to preferences as JSON.
        if (toSet == null) {
            this.urlDataConfig = mEmptyUrlConfig;
        } else {
            this.urlDataConfig = toSet;
            SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_CONFIG, PreferencesConfig.URL_CONFIG, JsonUtils.getGson().toJson(this.urlDataConfig));
        }
    }


    @Override
    public int getUserId() {
        // Both 0 (the unset field) and -1 (the stored default) count as unknown, so each call
        // re-reads preferences until a real id is stored.
        if (userId == 0 || userId == -1) {
            userId = SharedPrefsUtils.getInt(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.TOUGU_USER_ID, -1);
        }
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        SharedPrefsUtils.putInt(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.TOUGU_USER_ID, userId);
    }

    public String getSessionId() {
        // An empty or null session id is reloaded from preferences; if nothing is stored the
        // result stays "" and the next call reads again.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = SharedPrefsUtils.getString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.SESSIONID, "");
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        Loggers.debugLogger.log(DZApplication.class.getSimpleName(), "setSessionId");
        this.sessionId = sessionId;
        SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.SESSIONID, this.sessionId);
    }

    public String getAccount() {
        // Always re-reads preferences instead of trusting the field, so writes made through
        // setUserLoginInfo are seen at once.
        account = SharedPrefsUtils.getString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_ACCOUNT, "guest01");
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_ACCOUNT, account);
    }

    public String getPassword() {
        password = SharedPrefsUtils.getString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_PWD, "YOUR_GUEST_PASSWORD");
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_PWD, password);
    }

    /**
     * Writes only to preferences and not to the account and password fields; the getters re-read
     * preferences, so they still return the new values.
     */
    public void setUserLoginInfo(String account, String password) {
        SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_ACCOUNT, account);
        SharedPrefsUtils.putString(this, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.ADVISER_USER_PWD, password);
        // 真实用户才记录登录帐号
        if (!"guest01".equals(account)) {
            // The real account is also kept in a separate "LoginAccount" preferences file under
            // "Account", and is not cleared when a guest logs in later.
            getSharedPreferences("LoginAccount", MODE_PRIVATE).edit().putString("Account", account).apply();
        }
    }


    public void reset() {
    }


    /**
     * 重新打开App,使其会重新初始化
     * 此方法会 removeAllStickyEvents(),将SessionId标记为无效并调用reset(),然后重新打开启动Activity
     */
    public void reOpenApp() {
        // Sticky events are removed and the session is marked invalid before the launcher
        // restarts, so the new screens do not receive old state.
        EventBus.getDefault().removeAllStickyEvents();
        setSessionIdValid(false, this);
        reset();

        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("session_id_valid", true);
        startActivity(i);
        try {
            // Finishes every tracked activity except the launcher class that was just started,
            // leaving a single fresh entry point.
            ActivityStack.getInstance().finishOthers(Class.forName(i.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            Loggers.debugLogger.logError(DEBUG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 退出MainActivity
     */
    public void exitMainActivity() {
        // Unregistering here means connectivity changes and the splash and upgrade broadcasts are
        // no longer seen until registerNetworkReceiver runs again.
        unregisterNetworkReceiver();
        mKeepData.setAppActive(false);
        time = -1;
        isServiceStarted = false;
    }

    public void registerNetworkReceiver() {
        // The flag keeps register and unregister paired; Android throws when a receiver that is
        // not registered is unregistered.
        if (!mHasRegisteredNetworkReceiver) {
            mHasRegisteredNetworkReceiver = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ACTION_CANCEL_SPLASH_SHOWN);
            intentFilter.addAction(ACTION_IS_FOCUSED_UPGRADE);
            registerReceiver(mNetworkReceiver, intentFilter);
        }
    }

    public void unregisterNetworkReceiver() {
        if (mHasRegisteredNetworkReceiver) {
            mHasRegisteredNetworkReceiver = false;
            unregisterReceiver(mNetworkReceiver);
        }
    }

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 网络广播
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Online only when there is an active network that reports itself available;
                // otherwise an offline toast message with code -1 is posted on EventBus.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    setNetworkOnline(true);
                } else {
                    setNetworkOnline(false);
                    EventBus.getDefault().post(ToastUtil.obtainMessage(-1, null));
                }
            } else if (TextUtils.equals(action, ACTION_CANCEL_SPLASH_SHOWN)) {
                // Clearing lastTime stops the next onActivityResumed from showing the splash for
                // the current background spell.
                lastTime = 0;
                Loggers.debugLogger.log(DEBUG_TAG, ACTION_CANCEL_SPLASH_SHOWN);
            } else if (TextUtils.equals(action, ACTION_IS_FOCUSED_UPGRADE)) {
                // Stores the extra under KEY_UPGRADE, false when it is missing; while true,
                // onActivityResumed skips the splash however long the app was away.
                isFocusedUpgrade = intent.getBooleanExtra(KEY_UPGRADE, false);
                Loggers.debugLogger.log(DEBUG_TAG, ACTION_IS_FOCUSED_UPGRADE + " " + isFocusedUpgrade);
            }

        }
    };

    private static class EmptyUrlDataConfig extends UrlDataConfig {
        EmptyUrlDataConfig() {
            super();
            setDDPG_SERVER("");
            setH5_SERVER("");
            setPAY_SWITCH("");
            setSIGNIN_SERVER("");
            setWithdraw_cash("");
            setAndroid("");
        }
    }

    /**
     * Writes to the given context's preferences, so callers decide which context is used.
     */
    public void setSessionIdValid(boolean toSet, Context ctx) {
        SharedPrefsUtils.putBoolean(ctx, PreferencesConfig.PREFERENCE_NAME_DATA, PreferencesConfig.SESSIONID_VALID, toSet);
    }

    /**
     * Event Bus enter
     *
     * @param event
     */
    public void onEventMainThread(UserEvent event) {
    }

    /**
     * The switch has only a default branch, so dialog events are received and ignored.
     */
    public void onEventMainThread(DialogEvent event) {
        switch (event.dialog) {
            default:
                break;

        }
    }

    /**
     * In-memory holder for per-run user and message state; nothing in it is persisted, and
     * guestUserId stays -1 until it is set.
     */
    public static class KeepData {
        private boolean mHasNewNormalMsg = false;
        private boolean mHasNewStrategyMsg = false;
        private UserInfo userInfo;
        private boolean isAppActive = false;
        private int guestUserId = -1;

        public int getGuestUserId() {
            return guestUserId;
        }

        public String getNickName() {
            return (userInfo != null) ? userInfo.getNickName() : "";
        }

        public String getRegisterTip() {
            return (userInfo != null) ? userInfo.getRegisterTip() : "";
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public boolean hasNewNormalMessage() {
            return mHasNewNormalMsg;
        }

        public boolean hasNewStrategyMessage() {
            return mHasNewStrategyMsg;
        }

        public boolean isAppActive() {
            return isAppActive;
        }

        public void setAppActive(boolean isAppActive) {
            this.isAppActive = isAppActive;
        }

        public void setGuestUserId(int guestUserId) {
            this.guestUserId = guestUserId;
        }

        public void setNormalMsgState(boolean mHasNewNormalMsg) {
            this.mHasNewNormalMsg = mHasNewNormalMsg;
        }

        public void setStrategyMsgState(boolean mHasNewStrategyMsg) {
            this.mHasNewStrategyMsg = mHasNewStrategyMsg;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    private long getBackgroundMaxTime() {
        // The awaken time is stored in seconds; the default of 10 gives 10 × 1000 = 10,000 ms.
        return new PreferencesConfig.SplashCache(this).getAwakenTime() * 1000;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is the signal that the whole UI left the screen, so the background
        // time is stamped here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Loggers.debugLogger.log(DEBUG_TAG, "app switch to background!!");
            isAppInBackground = true;
            isServiceStarted = false;
            lastTime = System.currentTimeMillis();
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            Loggers.debugLogger.log(DEBUG_TAG, "clear image memory, otherwise app will be killed");
            // Clearing the image memory cache frees the largest cache held here; the isInited
            // check avoids touching an uninitialised loader.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().getMemoryCache().clear();
            }
            if (!firstTriggerMemoryComplete) {
                firstTriggerMemoryComplete = true;
                lastTime = System.currentTimeMillis();
                isAppInBackground = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityCreated() " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityStarted() " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityResumed() " + activity.getClass().getSimpleName());
        // Example: hidden at t, resumed at t + 12,000 ms with the default awaken time of 10,000
        // ms; 12,000 ≥ 10,000, so without a focused upgrade the splash is shown if its cache is
        // valid, otherwise requested.
        if (lastTime != 0) {
            long spend = System.currentTimeMillis() - lastTime;
            long maxTime = getBackgroundMaxTime();
            // Reset before the decision so that one background spell triggers at most one splash
            // check, whatever the outcome.
            lastTime = 0;
            if ((spend >= maxTime) && !isFocusedUpgrade) {
                ConfigApi api = new ConfigApi(getApplication());
                if (api.isSplashCacheValid()) {
                    SplashActivity2.start(getApplication());
                    Loggers.debugLogger.log(DEBUG_TAG, "展示闪屏");
                } else {
                    api.requestSplash();
                    Loggers.debugLogger.log(DEBUG_TAG, "请求闪屏图片");
                }
            }
        }
        firstTriggerMemoryComplete = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityPaused() " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityStopped() " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivitySaveInstanceState() " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Loggers.debugLogger.log(DEBUG_TAG, "onActivityDestroyed() " + activity.getClass().getSimpleName());
    }


    public QnRedPointNumVo getRedPointNum() {
        // Recreated when null so callers always get a non-null counter object.
        if (null == redPointNum) {
            redPointNum = new QnRedPointNumVo();
        }
        return redPointNum;
    }

    private final DZApplication.KeepData mKeepData = new DZApplication.KeepData();

    public DZApplication.KeepData getKeepData() {
        return mKeepData;
    }
}
