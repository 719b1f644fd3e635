/*
 * Static helpers that gate and launch the app's screens, plus a few device and system queries.
 * Most open* methods check isLoggedIn, which reads DZApplication's real-user login flag. When it
 * is false they start LoginActivity; otherwise they build a page URL through H5UrlUtil or the
 * application's URL config and start a web-view or native activity. openStrategy and openLink are
 * dispatchers that pick the target from a code or type string. Receivers and broadcasts go through
 * LocalBroadcastManager, so they stay inside this process. getDeviceUuid keeps one per-app
 * identifier in SharedPreferences and a cache file, and buildDeviceInfo packs it into JSON with
 * build and push data.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.getui.GetuiIntentService;
import com.dz.adviser.common.getui.GetuiPushService;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.account.upgrade.ApkDownloader;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.PdfActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenDetailActivity;
import com.dz.adviser.main.my.activity.FeedbackActivity;
import com.dz.adviser.main.my.activity.GoldCoinRechargeActivity;
import com.dz.adviser.main.my.activity.MyStrategyActivity;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;
import com.dz.adviser.main.my.activity.QuotationGuessResultActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.quatation.market.activity.NewStockCalendarActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.main.warning.activity.WarningQueryActivity;
import com.dz.adviser.widget.dialog.CommonDialog;
import com.igexin.sdk.PushManager;

import dz.fyt.adviser.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * 获取Application
     */
    public static DZApplication getApplication() {
        // This is the same application object that the other methods here read login state,
        // account and URL config from.
        return DZApplication.getApplication();
    }

    /**
     * 设置ACTIVITY全屏
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            // FLAG_FULLSCREEN is passed as both the value and the mask, so only that bit changes
            // and the window's other flags are kept.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 初始化个推推送
     */
    public static void initPush(Application application) {
        PushManager pushManager = PushManager.getInstance();
        // Both registrations are made against the given Application: the push service class first,
        // then the intent service class.
        pushManager.initialize(application, GetuiPushService.class);
        pushManager.registerPushIntentService(application, GetuiIntentService.class);
    }

    /**
     * 注销本地广播接收器
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Pass the same receiver instance that was given to registerReceiver below. A local
        // receiver has to be removed through LocalBroadcastManager, not through
        // Context.unregisterReceiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 注册广播
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... intentStrings) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        // Every action string goes into one filter. If no actions are given, the filter matches
        // nothing, so the receiver is registered but never called.
        for (String intentString : intentStrings) {
            intentFilter.addAction(intentString);
        }
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * 根据策略代码打开对应页面
     */
    public static void openStrategy(Context context, String mCode, String mTitle) {
        // mCode must not be null, because switching on a null String throws NullPointerException.
        // The nine long_* codes open the pattern detail screen and pass mTitle as its sysCode
        // argument. The two qkz_* codes open H5 strategy pages, and any other code does nothing.
        switch (mCode) {
            case "long_aggressive_1":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_aggressive_2":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_aggressive_3":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_prudent_1":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_prudent_2":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_prudent_3":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_defensive_1":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_defensive_2":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "long_defensive_3":
                openPatternDetail(context, mCode, mTitle);
                break;
            case "qkz_shortstock":
                openShortStock(context, mCode);
                break;
            case "qkz_stockpool":
                openQuantitative(context, mCode);
                break;


        }
    }

    /**
     * 遮罩层
     */
    public static void fadeView(final View view, float start, float end, final int visibility) {
        // Alpha runs from start to end over 300 ms. The visibility is set only when the animation
        // ends, so a fade-out stays visible for the whole 300 ms and only then takes the given
        // visibility.
        AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
                Loggers.debugLogger.debug("AppUtil", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first cancels any fade still running on the view, so quick repeated calls don't
        // leave two animations on it.
        view.clearAnimation();
        view.startAnimation(alphaAnimation);
    }

    /**
     * 是否安装支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        // Relies on the prefix match in isPackageInstalled.
        return AppUtil.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 判断是否安装指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        PackageManager manager = context.getPackageManager();
        // Flags 0 asks only for basic PackageInfo. The list is then scanned in order until the
        // first match.
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        if (installedPackages != null) {
            int size = installedPackages.size();
            for (int i = 0; i < size; i++) {
                PackageInfo pkgInfo = installedPackages.get(i);
                String currPkgName = pkgInfo.packageName;
                // A package whose name merely starts with packageName also counts as installed;
                // for example, asking for a.b matches an installed a.b.c.
                if (currPkgName.equals(packageName) || currPkgName.startsWith(packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * 打开链接,以WEBVIEW的形式
     *
     * @param url 已经是完全判断过后的URL
     */
    public static boolean openLink(Context context, String type, String name, String url) {
        boolean opened = true;
        if ("a".equals(type)) { //注册
            UserRegisterActivity.start(context, "", context.getResources().getString(R.string.register), false);
        } else if ("j".equals(type)) { //交易单
            openJyd(context);
        } else if ("h".equals(type) || !TextUtils.isEmpty(url)) {
            if (!url.equals("about://blank")) {
                DZApplication application = DZApplication.getApplication();
                StringBuilder builder = new StringBuilder(url);
                // The query always starts with "?". For example, a logged-out "page.html" becomes
                // "page.html?customerKey=0". Logged in, it carries the account, org code, user id
                // and session, and the account again as mobile.
                if (AppUtil.isLoggedIn()) {
                    builder.append("?customerKey=");
                    builder.append(application.getAccount());
                    builder.append("&orgCode=");
                    builder.append(APIConfig.getOrgCode());
                    builder.append("&customerId=");
                    builder.append(application.getUserId());
                    builder.append("&sessionCode=");
                    builder.append(application.getSessionId());
                    builder.append("&mobile=");
                    builder.append(application.getAccount());
                } else {
                    builder.append("?customerKey=");
                    builder.append("0");
                }
                // The page title is the link name passed in by the caller.
                CommonWebViewActivity.start(context, builder.toString(), name);
            } else {
                opened = false;
            }
        } else {
            opened = false;
        }
        return opened;
    }

    /**
     * 登录账号
     */
    public static String getLoginAccount() {
        // Returns an empty string, not the stored account, when no real user is logged in.
        DZApplication application = DZApplication.getApplication();

        if (application.isRealUserLogined()) {
            return application.getAccount();
        } else {
            return "";
        }
    }

    /**
     * 打开积分兑换页面
     */
    public static void openExchangeMall(Context context) {
        // This page is built with serverUrl. Other pages in this class use subPathUrl,
        // signinPathUrl, pathUrl or pageUrl, so each page's base depends on which H5UrlUtil
        // builder it goes through.
        String url = H5UrlUtil.serverUrl("/exchange-mall.html");
        CommonWebViewActivity.start(context, url, context.getString(R.string.exchange_mall));
    }

    /**
     * 打开WEBVIEW
     */
    public static void openWebView(Context context, String url, String title) {
        CommonWebViewActivity.start(context, url, title);
    }

    /**
     * 打开QQ群或好友聊天窗口
     * @param uin QQ号码
     * @return boolean
     */
    public static boolean openQQChat(Context context, String uin) {

        // The result tells whether the client app is installed, not whether the chat actually
        // opened. When the app is missing, a plain system toast is shown instead of the custom
        // one.
        boolean didOpen = AppUtil.isQQInstalled(context);
        if (didOpen) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                    + uin + "&version=1";

            Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            String msg = "QQ未安装";
            ToastUtil.showToastDirect(context, msg);
        }
        return didOpen;
    }

    private static boolean isQQInstalled(Context context) {
        // Uses the prefix match described in isPackageInstalled.
        return AppUtil.isPackageInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 打开大转盘页面
     */
    public static void openTurntable(Context context) {
        // Built with subPathUrl, unlike the exchange mall page, which uses serverUrl.
        String h5Url = H5UrlUtil.subPathUrl("/turntable.html");
        CommonWebViewActivity.start(context, h5Url, context.getString(R.string.turn_table));
    }

    /**
     * 打开预警查询
     */
    public static void openWarningQuery(Context context, String uuid) {
        // This is the login gate used by several open* methods below. When isLoggedIn is false,
        // the requested page is not opened and LoginActivity starts instead.
        if (isLoggedIn()) {
            WarningQueryActivity.start(context, uuid);
        } else {
            LoginActivity.start(context);
        }
    }

    /**
     * 打开h5页面
     */
    public static void openLoggedInPage(Context context, String route, String title) {
        if (isLoggedIn()) {
            String stockModeDetailUrl = H5UrlUtil.stockModeDetailUrl(route, title);
            // route and title feed the URL from stockModeDetailUrl and are also passed again to
            // BaseWebViewActivity.start, with StockChosenDetailActivity as the screen to launch.
            BaseWebViewActivity.start(context, stockModeDetailUrl, "", StockChosenDetailActivity.class, route, title);
        } else {
            LoginActivity.start(context);
        }
    }

    private static void startLogin(Context context) {
        // Uses a plain startActivity with no NEW_TASK flag, so context is expected to be an
        // Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static boolean isLoggedIn() {
        // isRealUserLogined is the single login check used by every gate in this class and by
        // openLink.
        DZApplication application = DZApplication.getApplication();
        return application.isRealUserLogined();
    }

    /**
     * 跳转后台活动列表页面
     */
    public static void openActiveList(Context context) {
        String url = H5UrlUtil.signinPathUrl("/active_list.html");
        CommonWebViewActivity.start(context, url, context.getString(R.string.active_list));
    }

    /**
     * 打开魅盘量化页面
     */
    public static void openQuantitative(Context context, String code) {
        // An empty or null code falls back to qkz_stockpool, the same code that openStrategy
        // routes here.
        if (TextUtils.isEmpty(code)) {
            code = "qkz_stockpool";
        }
        String url = H5UrlUtil.pathStrategyUrl("/quantitative.html", code);
        CommonWebViewActivity.start(context, url, "");
    }

    /**
     * 以VIEW动作打开URI，可指定处理的类名
     */
    public static void openUriWithClass(Context context, String uriString, String className) {
        // Without a class name, the system resolves the handler for the URI. With one, the intent
        // is made explicit to that class inside this app's package.
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(context, className);
        }
        context.startActivity(intent);
    }

    /**
     * 判断GRIND_REPORT配置是否开启
     */
    public static boolean isGrindReportEnabled() {
        DZApplication application = DZApplication.getApplication();
        // Only the exact value 1 turns the feature on; 0 or any other number reads as off.
        return (application.getUrlDataConfig().getGRIND_REPORT() == 1);
    }

    /**
     * 打开魅盘量化页面
     */
    public static void openShortStock(Context context, String code) {
        // An empty code falls back to qkz_shortstock. This opens the same quantitative.html as
        // openQuantitative, but the URL is built with strategyCoinUrl instead of pathStrategyUrl.
        if (TextUtils.isEmpty(code)) {
            code = "qkz_shortstock";
        }
        String url = H5UrlUtil.strategyCoinUrl("/quantitative.html", code);
        CommonWebViewActivity.start(context, url, "");
    }

    /**
     * 量化规则详情
     */
    private static void openPatternDetail(Context context, String code, String sysCode) {
        // code and sysCode are passed on in that order; openStrategy supplies the strategy title
        // as sysCode.
        PatternDetailActivity.start(context, code, sysCode);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        // Any exception, including one from iterating a null process list, is logged and the
        // method falls through to false.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the process whose name equals the package name can match. Processes with any
            // other name are ignored.
            String currentPackageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {//ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                if (currentPackageName.equals(appProcess.processName) && appProcess.importance == 100) {
                    return true;
                }
            }
        } catch (Exception e) {
            Loggers.debugLogger.debug("AppUtil", "判断应用是否在前台运行时异常，原因是：" + e.getMessage());
        }

        return false;
    }

    /**
     * 打开签到页面
     */

    public static void openSignInPage(Context context) {
        DZApplication application = DZApplication.getApplication();
        // Same login check as isLoggedIn, made directly on the application object.
        if (application.isRealUserLogined()) {
            CommonWebViewActivity.start(context, H5UrlUtil.signInUrl(),UiUtils.getString(R.string.sign_in));
        } else {
            Intent intent = new Intent(context,LoginActivity.class);
            // When not logged in, context is cast to Activity so LoginActivity can be started for
            // a result with request code 1. A non-Activity context fails the cast and falls back
            // to a plain startActivity.
            try{
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent,1);
            }catch (Exception e){
                context.startActivity(intent);
            }
        }
    }


    /**
     * 猜数字结果dialog
     */
    public static void showGuessDialog(final Context context, String content) {
        // A null context shows nothing. setCancelable(false) blocks dismissal by the back key, so
        // the dialog ends through its own controls.
        if (context != null) {
            Resources res = context.getResources();
            int colorRes = UiUtils.getColorRes(R.color.ebscn_main_color);
            // The confirm button's label comes from this string resource.
            String cancelText = res.getString(R.string.quotation_guess_earn_gold_coin3);
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
            builder.setMessage(content)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setShowClose(true)
                .setShowCancel(false)
                .setConfirmTextColor(colorRes)
                .setConfirmText(cancelText)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button calls openQQChat with the fixed number. Every
                        // click that reaches this listener then cancels the dialog.
                        if (which == Dialog.BUTTON_POSITIVE) {
                            String qqNum = "123456789";
                            AppUtil.openQQChat(context, qqNum);
                        }
                        dialog.cancel();
                    }
                }).show();

        }
    }
    /**
     * 打开交易单
     */
    public static void openJyd(Context context) {
        // NewMainActivity receives "to_jyd" for both of its arguments.
        NewMainActivity.start(context, "to_jyd", "to_jyd");
    }
    /**
     * 发送本地广播
     */
    public static void sendLocalBroadcast(Context context, String action) {
        // Only receivers registered through registerReceiver above, with a matching action, get
        // this intent.
        Intent intent = new Intent (action);
        LocalBroadcastManager.getInstance (context).sendBroadcast (intent);
    }

    /**
     * 打开登录页
     */
    public static void openLogin(Context context) {
        LoginActivity.start(context);
    }

    /**
     * 判断页面是否指定页面
     */
    public static boolean isTopActivity(Context context, String cmdName) {
        // A null context or empty name returns false before ActivityManager is touched.
        if (context == null || TextUtils.isEmpty(cmdName)) return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task's top activity is compared, by fully qualified class name, so cmdName
        // must be a value such as getClass().getName(). From API 21, getRunningTasks reports only
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        return runningTaskInfo != null && runningTaskInfo.size() > 0 && cmdName.equals(runningTaskInfo.get(0).topActivity.getClassName());
    }
    /**
     * 打开我的策略
     */
    public static void openMyStrategy(Context context) {
        if (isLoggedIn()) {
            // After the page opens, the strategy message flag is cleared and
            // "action.update_message_state" is sent through the local broadcast manager to any
            // receiver registered for it.
            MyStrategyActivity.start(context, H5UrlUtil.pathUrl("/my_strategy.html"), UiUtils.getString(R.string.my_strategy), MyStrategyActivity.class);
            DZApplication.getApplication().getKeepData().setStrategyMsgState(false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.update_message_state"));
        } else {
            // Unlike openSignInPage, there is no fallback here. A non-Activity context fails the
            // cast, the exception is printed and nothing is opened.
            try {
                Intent intent = new Intent(context, LoginActivity.class);
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void openResearchPdf(Context context, String url) {
        PdfActivity.start(context, url, "君银研报");
    }

    /**
     * 打开自选股
     */
    public static void openMyStock(Context context) {
        // The title is read from resources on each call.
        CommonWebViewActivity.start(context, H5UrlUtil.myStockModeUrl(), context.getResources().getString(R.string.my_stock_chosen));
    }
    // 如果有安装包路径，则下载安装APK文件
    public static boolean installApkIfNeeded(Context context, String apkPkgPath) {
        // A download starts only when the path ends in ".apk", ignoring case; for example,
        // "App.APK" qualifies. The method returns true in every case, so the result does not show
        // whether a download started.
        if (!TextUtils.isEmpty(apkPkgPath) && apkPkgPath.toLowerCase(Locale.CHINA).endsWith(".apk")) {
            new ApkDownloader(context, apkPkgPath).startUpgrade();
        }
        return true;
    }
    /**
     * 充值金币
     */
    public static void openGoldCoinRecharge(Context context) {
        if (isLoggedIn()) {
            GoldCoinRechargeActivity.start(context, H5UrlUtil.chargeCoinUrl(), UiUtils.getString(R.string.quotation_guess_earn_gold_coin2));
        } else {
            LoginActivity.start(context);
        }
    }

    /**
     * 如果已经登录，则打开签到页面，否则跳转到登录页面
     */
    public static void openSignInOrLogin(Context context) {
        // Same gate as openSignInPage, but login goes through startLogin, a plain startActivity
        // with no request code.
        boolean isRealUserLogined = AppUtil.isLoggedIn();
        if (!isRealUserLogined) {
            startLogin(context);
        } else {
            CommonWebViewActivity.start(context, H5UrlUtil.signInUrl(), UiUtils.getString(R.string.sign_in));
        }
    }



    /**
     * 获取Build的devideInfo
     */
    public static JSONObject buildDeviceInfo(Context context) {
        // A new object is built on each call. On JSONException the partly filled object is dropped
        // and null is returned, so callers must check for null. Reading deviceCode may create and
        // save a new device id.
        JSONObject asObj = new JSONObject();
        try {
            asObj.put("deviceCode", getDeviceUuid(context));
            asObj.put("deviceName", "");
            asObj.put("deviceModel", Build.MODEL);
            // On release builds CODENAME is "REL" rather than a version number.
            asObj.put ("osVersion", Build.VERSION.CODENAME);//开发版本
            asObj.put("deviceType", 1);
            asObj.put("osType", 0);
            asObj.put("appVersion", "2.0.4");
            // openCode is the stored push client id, or an empty string if none was saved.
            asObj.put("openCode", getGetuiClientId(context));
            asObj.put("channel",ChannelUtil.getChannel(context));
        } catch (JSONException e) {
            e.printStackTrace();
            asObj = null;
        }

        return asObj;
    }

    /**
     * 获取设备deviceUuid
     */
    public static String getDeviceUuid(Context context) {

        // Lookup order is SharedPreferences, then the shared file, then a newly generated id. A
        // stored value is accepted only if it contains this package name with dots replaced by
        // underscores; for example, package a.b.c gives key a_b_c.
        String deviceUuid = SharedPrefsUtils.getString(context, "sp_data", "device_uuid", "");
        //得到当前应用的包名
        String keyName = context.getPackageName().replace(".", "_");
        //判断uuid是否包含当前App的包名,如果包含,就说明是当前App的uuid，否则会有多个应用共用的问题
        if(!deviceUuid.contains(keyName)){
            deviceUuid = "";
        }
        if (TextUtils.isEmpty(deviceUuid)) {
            //从外部共享目录获取uuid
            StringBuilder data = null;
            String path = "";
            try {
                // The file goes in the external storage root when external storage is mounted or
                // not removable and this app has an external cache dir. In every other case it
                // goes in the internal cache dir.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable()) {
                    if (context.getExternalCacheDir() != null) { //有外部存储区
                        path = Environment.getExternalStorageDirectory().getPath() + File.separator;
                    } else { //无外部存储区，写入内部存储区
                        path = context.getCacheDir().getPath() + File.separator;
                    }
                } else {
                    path = context.getCacheDir().getPath() + File.separator;
                }
                // When data is null, deviceUuid stays empty and falls through to generating a new
                // id below.
                data = FileUtil.readFileText(path + "_system_imp_data.sys", "utf-8");
                if (data != null) {
                    deviceUuid = data.toString();
                    //读取到外部共享目录获取uuid时,如果uuid包含当前App的包名,就说明是当前App的uuid，否则会有多个应用共用的问题
                    if (!deviceUuid.contains(keyName)) {
                        deviceUuid = "";
                    }
                }
                Loggers.debugLogger.info("AppUtil", "path=" + path);

            } catch (RuntimeException e) {
                // A RuntimeException while finding or reading the file is printed, and the lookup
                // continues as though no id was found.
                e.printStackTrace();
            }

            // A new id looks like "<random uuid>-a_b_c". It is written to both stores, so the next
            // call finds it in SharedPreferences.
            if (TextUtils.isEmpty(deviceUuid)) {
                //没有可用的uuid时生成新的uuid，并在末尾加上包名以区分不同的App
                deviceUuid = UUID.randomUUID().toString() + "-" + keyName;
                /**将uuid设置到SharedPreferences */
                SharedPrefsUtils.putString(context, "sp_data", "device_uuid", deviceUuid);
                /**持久化到外部共享目录*/
                try {
                    // This replaces any content the file held, including an id that lacked this
                    // package's key. If the write fails, the error is printed and the id, already
                    // saved in preferences, is still returned.
                    FileUtil.overwriteFileText(path + "_system_imp_data.sys", deviceUuid);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                /**将uuid设置到SharedPreferences */
                SharedPrefsUtils.putString(context, "sp_data", "device_uuid", deviceUuid);
            }

        }

        Loggers.debugLogger.verbose("AppUtil", "uuid=" + deviceUuid);

        // Every path returns an id containing keyName, so an id written by another app into the
        // same file is never returned.
        return deviceUuid;
    }

    /**
     * 获取个推id
     */
    private static String getGetuiClientId(Context context) {
        // Read from the "sp_device_data" preferences through the application context. Returns an
        // empty string when no client id has been saved.
        return SharedPrefsUtils.getString(context.getApplicationContext(), "sp_device_data",
            "getui_client_id", "");
    }

    public static void openGuessResult(Context context) {
        if (AppUtil.isLoggedIn()) {
            QuotationGuessResultActivity.launch(context,
                    UiUtils.getString(R.string.guess_result_title),
                    H5UrlUtil.pageUrl("/guess-record.html"));
        } else {
            AppUtil.openLogin(context);
        }
    }
    public static void openFeedback(Context context) {
        // H5_SERVER is joined to the path by plain concatenation, so the configured base is
        // expected to have no trailing slash.
        String url = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + "/complain-us.html";
        FeedbackActivity.start(context, url, "投诉建议");
    }
    /**
     * 打开个人资料，未登录时跳转到登录页
     */
    public static void openPersonalInfo(Context context) {
        if (AppUtil.isLoggedIn()) {
            Intent intent = new Intent(context, PersonalInfoActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            AppUtil.openLogin(context);
        }
    }
    /**
     * 打新日历
     */
    public static void openNewStockCalendar(Context context) {
        // The page URL comes straight from the config's NEW_STOCK entry rather than from
        // H5UrlUtil.
        if (AppUtil.isLoggedIn()) {
            //有登录
            NewStockCalendarActivity.start(context, DZApplication.getApplication().getUrlDataConfig().getNEW_STOCK(), context.getString(R.string.new_stock_calendar));
        } else {
            //未登录
            AppUtil.openLogin(context);
        }
    }
}
