/*
 * Checks the server for a newer app version and drives the download that follows. Each constructor
 * call registers a local broadcast receiver for the download, cancel and install actions. A
 * download action passes its URL to handleUrl, which uses ApkDownloader for .apk links and opens
 * any other link in a viewer. checkUpgrade and notifyUpgrade ask ConfigApi for the latest version
 * and open VersionUpgradeActivity when a version is newer than "2.0.4". finishUpgrade reports to
 * the listener and unregisters the receiver, while downloadOk and installed keep the latest
 * broadcast outcome for callers.
 */
package com.dz.adviser.main.account.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.account.vo.UpdateVersionTick;
import com.dz.adviser.main.launch.activity.VersionUpgradeActivity;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.request.QueryBuilder;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * app升级
 */
public class UpgradeHandler {
    /**
     * Told through onError(0, "") when the upgrade flow ends; it may be null.
     */
    private ErrorCallback listener = null;

    private Context context;

    /**
     * Created on the first .apk download; later download actions call startUpgrade on this same
     * instance.
     */
    private ApkDownloader forceUpgrade = null;

    // 版本是否强制更新使用
    private boolean forceUpgrade2 = false;

    /**
     * Set to true by the install broadcast and reset by cancel; read through isInstalled.
     */
    private boolean installed = false;

    public UpgradeHandler(Context context) {
        this(context, null, false);
    }

    /**
     * The receiver stays registered until finishUpgrade runs. In forced mode, the only path that
     * reaches finishUpgrade is the no-newer-version branch of checkUpgrade.
     */
    public UpgradeHandler(Context context, ErrorCallback listener, boolean forceUpgrade) {
        this.context = context;
        this.listener = listener;
        this.forceUpgrade2 = forceUpgrade;

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download");
        filter.addAction("action.cancel");
        filter.addAction("action.install");

        LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, filter);
    }

    /**
     * Result of the last download broadcast; true only when handleUrl returned true.
     */
    private boolean downloadOk = false;

    final private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Loggers.debugLogger.log("UpgradeHandler", "action=" + action);
            // If handleUrl throws, the flow ends (outside forced mode), downloadOk is cleared and
            // the throwable is thrown again. A normal false result ends the flow in the same way.
            if ("action.download".equals(action)) {
                boolean handleUrl;
                try {
                    String url = intent.getStringExtra("intent.url");
                    handleUrl = handleUrl(url);
                } catch(Throwable t) {
                    if((!forceUpgrade2)) {
                        finishUpgrade();
                    }
                    downloadOk = false;
                    throw t;
                }
                if((!forceUpgrade2) && (!handleUrl)) {
                    finishUpgrade();
                }
                downloadOk = handleUrl;

            } else if ("action.cancel".equals(action)) {
                // Cancel clears both flags. In forced mode the receiver stays registered, so a
                // later download action is still handled.
                downloadOk = false;
                installed = false;

                if(!forceUpgrade2) {
                    finishUpgrade();
                }
            } else if ("action.install".equals(action)) {
                installed = true;
            }
        }
    };

    private String getString2(int id) {
        return context.getResources().getString(id);
    }

    // 处理下载地址
    private boolean handleUrl(String url) {
        // This local flag shadows the field; the receiver copies the returned value into the
        // field.
        boolean downloadOk = true;
        try {
            Uri downloadUri = Uri.parse(url);
            // Any URL whose text contains ".apk", for example a path ending in app.apk followed by
            // a query string, goes to ApkDownloader; other URLs go to ACTION_VIEW.
            if (downloadUri.toString().contains(".apk")) {
                if (forceUpgrade == null) {
                    forceUpgrade = new ApkDownloader(context, downloadUri.toString());
                }
                forceUpgrade.startUpgrade();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            downloadOk = false;
            ToastUtil.showToast(context, getString2(R.string.upgrade_wrong_uri));
        }

        return downloadOk;
    }

    /**
     * 查询版本信息
     */
    private void queryVersion(final ListResultHandler<JSONObject> handler) {
        // The query sends product "app", child product "android" and the configured org code.
        QueryBuilder qb = new QueryBuilder();
        qb.append("productKey", "app");
        qb.append("childProductKey", "android");
        qb.append("orgCode", APIConfig.getOrgCode());

        RequestSender.postString(APIConfig.getConfigServer("/customer/query_curProductVer"),
                qb.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int code, String error) {
                // On failure, an empty list from handler.newList(0) is sent with the server code
                // and error, so callers can test size() without a null check.
                if(handler != null) {
                    handler.dispatch(handler.newList(0), code, error);
                }
                Loggers.debugLogger.log("UpgradeHandler", "查询版本信息：code=" + code + ", msg=" + error);
            }

            @Override
            public void onSuccess(JSONObject result) {

                if(handler != null) {
                    // On success, the whole response object becomes the single list item, sent
                    // with code 0 and an empty message.
                    List<JSONObject> reslt = handler.newList(1);
                    reslt.add(result);
                    handler.dispatch(reslt, 0, "");
                }
                Loggers.debugLogger.log("UpgradeHandler", "查询版本信息：" + result);
            }
        });
    }

    // 结束升级
    private void finishUpgrade(){
        // The listener is told first, then the receiver is removed. Any exception from
        // unregistering is printed and ignored.
        if(listener != null) {
            listener.onError(0,"");
        }

        unregisterReceiver2();
    }

    private void unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpgrade( ){
        this.checkUpgrade(null);
    }

    public void queryVersionAsync(final ListResultHandler<JSONObject> handler) {
        // queryVersion is started on the ThreadUtils executor, not on the calling thread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                queryVersion(handler);
            }
        });
    }

    /**
     * 检查版本升级
     */
    public void checkUpgrade(final ListCallback<String> callback) {
        // Forced mode compares only the forced version, and normal mode only the normal version,
        // each against "2.0.4" using StockFormatUtils.isVersionNewer. When no newer version
        // applies, finishUpgrade runs in either mode. A failed query ends the flow only outside
        // forced mode, and gives the callback a one-item list holding "err". The callback is not
        // called on any other path.
        ConfigApi helper = new ConfigApi(context);
        helper.queryLastVersion(new ListResultHandler<UpdateVersionTick>() {
            @Override
            public void dispatch(List<UpdateVersionTick> result, int code, String msg) {
                if ((result.size() > 0) && (code == 0)){
                    UpdateVersionTick tick = result.get(0);
                    String forceVersion = tick.getForceUpgradeVerNumber();
                    String normalVersion = tick.getVersionNumber();
                    if (forceUpgrade2 && StockFormatUtils.isVersionNewer("2.0.4",forceVersion)){
                        Loggers.debugLogger.info("UpgradeHandler", "强制升级");
                        VersionUpgradeActivity.start(context, tick, true);
                    }else if(!forceUpgrade2 && StockFormatUtils.isVersionNewer("2.0.4",normalVersion)){
                        Loggers.debugLogger.info("UpgradeHandler", "普通升级");
                        VersionUpgradeActivity.start(context, tick, false);
                    } else {
                        finishUpgrade();
                    }
                } else {
                    if(!forceUpgrade2) {
                        finishUpgrade();
                    }
                    if(callback != null) {
                        List<String> list = new ArrayList<>(1);
                        list.add("err");
                        callback.onResult(list);
                    }
                }
            }
        });
    }

    /**
     * 通知升级
     */
    public void notifyUpgrade() {
        ConfigApi helper = new ConfigApi(context);
        helper.queryLastVersion(new ListResultHandler<UpdateVersionTick>() {
            @Override
            public void dispatch(List<UpdateVersionTick> result, int code, String msg) {
                if((result.size() > 0) && (code == 0)) {
                    UpdateVersionTick tick = result.get(0);
                    String forceVersion = tick.getForceUpgradeVerNumber();
                    String normalVersion = tick.getVersionNumber();

                    // Checks the forced version first and then the normal one, ignoring the mode
                    // flag. When neither is newer, or the query fails, it does nothing, and it
                    // does not call finishUpgrade.
                    if (StockFormatUtils.isVersionNewer("2.0.4", forceVersion)){
                        Loggers.debugLogger.info("UpgradeHandler", "系统通知：强制升级");
                        VersionUpgradeActivity.start(context, tick, true);
                    }else if(StockFormatUtils.isVersionNewer("2.0.4", normalVersion)){
                        Loggers.debugLogger.info("UpgradeHandler", "系统通知：普通升级");
                        VersionUpgradeActivity.start(context, tick, false);
                    }
                }
            }
        });
    }

    /**
     * True while an ApkDownloader exists and reports its dialog as showing; false before the first
     * .apk download.
     */
    public boolean isDownloading() {
        return forceUpgrade != null && forceUpgrade.isDialogShowing();
    }

    public boolean isInstalled() { return installed; }

    public boolean isDownloadOk() { return downloadOk; }
}
