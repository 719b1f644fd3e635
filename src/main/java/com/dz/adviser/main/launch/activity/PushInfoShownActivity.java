/*
 * Shows a pushed web page in the shared web view screen and, for one push type, starts an app
 * upgrade install. start passes the first-launch flag and the type as strings, and hideHeaderItems
 * reads them back from the arg0 and arg1 extras. For a first-launch push, a local broadcast on
 * destroy tells a listener that the page has closed.
 */
package com.dz.adviser.main.launch.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;

public class PushInfoShownActivity extends CommonWebViewActivity {

    /**
     * Filled in hideHeaderItems and read in onDestroy, so it holds its value only if the base
     * screen has called hideHeaderItems.
     */
    boolean appFirstLaunch=false;

    public static void start(Context context, String url, String title, boolean appFirstLaunch,int type) {
        start(context, url, title, PushInfoShownActivity.class, Boolean.toString(appFirstLaunch),String.valueOf(type));
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        Intent intent = getIntent();
        final String appFirstLaunch = intent.getStringExtra("arg0");
        String strType=intent.getStringExtra("arg1");

        // Only the text "true", in any case, gives true; a missing extra gives false.
        this.appFirstLaunch= Boolean.parseBoolean(appFirstLaunch);

        int type= NumberUtils.parseIntSafe(strType);

        // Type 20000 uses the "url" extra as the package to install, and the screen closes when
        // installApkIfNeeded returns false.
        if (type== 20000){//版本升级
            final String appUpgradeUrl = intent.getStringExtra("url");

            final PushInfoShownActivity activity=this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean download = AppUtil.installApkIfNeeded((Context) activity, appUpgradeUrl);
                    if (!download){
                        PushInfoShownActivity.this.finish();
                    }
                }
            });

            Loggers.debugLogger.debug("Getui", "升级地址="+appUpgradeUrl);
        }


        Loggers.debugLogger.debug("Getui", "推送url显示：appFirstLaunch="+appFirstLaunch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent only for first-launch pushes, under the action name
        // "PushInfoShownActivity_finished".
        if (appFirstLaunch){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("PushInfoShownActivity_finished");
            localBroadcastManager.sendBroadcast(intent);
        }

    }

}
