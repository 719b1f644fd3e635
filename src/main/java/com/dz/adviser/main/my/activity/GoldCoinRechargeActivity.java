/*
 * Web-view gold coin recharge screen whose web view is held in a pull-to-refresh container.
 * Pulling the container refreshes the web view, and afterLoadUrl2 ends the refresh animation.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

/**
 * 金币充值
 */
public class GoldCoinRechargeActivity extends BaseWebViewActivity {

    /**
     * Set only in getContainer and null until then, which is why the load callback checks it
     * first.
     */
    private RefreshAndLoadView refreshView;

    public static void start(Context context, String title, String url){
        start(context, title, url, GoldCoinRechargeActivity.class);
    }

    @Override
    protected void afterLoadUrl2(String url) {
        super.afterLoadUrl2(url);
        // finishRefresh touches views, so it is posted to the UI thread whatever thread calls
        // afterLoadUrl2.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GoldCoinRechargeActivity.this.refreshView != null) {
                    refreshView.finishRefresh();
                }
            }
        });
    }

    @Override
    public ViewGroup getContainer(){
        // The container returned here wraps the web view, and its ready callback refreshes that
        // web view.
        refreshView = (RefreshAndLoadView) UiUtils.setupRefreshView(this, null, BaseApp.getAppHandler(), new ViewCallback() {
            @Override public void onViewReady(View view) {
                GoldCoinRechargeActivity.this.refreshWebView();
            }
        });

        return refreshView;
    }
}
