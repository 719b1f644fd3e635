package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.dz.adviser.common.base.AndroidBug5497Workaround;
import com.dz.adviser.common.base.BaseWebViewActivity;

public class WithdrawCashActivity extends BaseWebViewActivity {
    public static void start(Context context, String url, String title) {
        start(context, url, title, WithdrawCashActivity.class);
    }

    @Override
    protected boolean canGoBack() {
        return true;
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        // The cache mode is set on the UI thread. The fragment keeps it for a WebView it has not
        // created yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 此页面不能使用缓存
                webViewFragment.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate, so the base web view activity is set up first.
        super.onCreate(savedInstanceState);
        // 覆盖键盘显示后占用屏幕问题
        AndroidBug5497Workaround.assistActivity(this);
    }
}
