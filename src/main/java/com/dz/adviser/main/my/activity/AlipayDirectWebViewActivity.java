/*
 * Web view screen for online payment and recharge pages that hands app-download links and non-web
 * links to other apps. loadIntent installs a WebViewClient and, for two payment-page URL prefixes,
 * schedules a check five seconds later. paused is set in onStop and cleared in onResume.
 * closeRunnable finishes the screen only while it is paused, e.g. when the payment has moved the
 * user to another app.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.DirectWebViewActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;

public class AlipayDirectWebViewActivity extends DirectWebViewActivity {

    private static final String TAG = AlipayDirectWebViewActivity.class.getSimpleName();

    public static void start(Context context, String currentUrl, String titleStr) {
        start(context, currentUrl, titleStr, AlipayDirectWebViewActivity.class);
    }

    private void openExternal(String url, String transUri) {
        AppUtil.openUriWithClass(this, url, transUri);
    }


    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Loggers.debugLogger.debug("test", "errorCode=" + errorCode + ", desc=" + description + ", url=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with SSL errors are cancelled and are never loaded.
                handler.cancel();
                Loggers.debugLogger.debug("test", "SSL ERR:" + error.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Loggers.debugLogger.debug("test", "url>>" + url);

                AlipayDirectWebViewActivity self = AlipayDirectWebViewActivity.this;
                String lowercase = url.toLowerCase();
                boolean isNativeScheme = !lowercase.startsWith("http://") && !lowercase.startsWith("https://");
                // .apk links open externally while the page stays. Native links open only when
                // Alipay is installed, and this screen then closes. In every case, the base class
                // still decides the return value.
                if (url.endsWith(".apk")) {
                    openExternal(url, null);
                } else if (isNativeScheme || url.startsWith("alipays://")) {
                    if (AppUtil.isAlipayInstalled(self)) {
                        openExternal(url, null);
                        finish();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    private boolean paused = false;

    private void scheduleClose() {
        if (!TextUtils.isEmpty(currentUrl)){
            if (currentUrl.startsWith("https://render.alipay.com") || currentUrl.startsWith("https://wapcashier.ysepay.com")){
                // Removing any pending runnable first keeps at most one check queued when
                // loadIntent runs again.
                BaseApp.getAppHandler().removeCallbacks(closeRunnable);
                BaseApp.getAppHandler().postDelayed(closeRunnable, 5000);
            }
        }

    }

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Five seconds after scheduling, the screen closes only if it is not already finishing
            // and is still stopped; if the user has come back, nothing happens.
            if (!isFinishing() && paused) {
                Loggers.debugLogger.info(TAG, "正在关闭线上充值/支付跳转界面");
                finish();
            }
        }
    };


    @Override
    protected void loadIntent(Intent intent) {
        super.loadIntent(intent);

        Loggers.debugLogger.debug("test", "AliPay>>" + AppUtil.isAlipayInstalled(this));
        Loggers.debugLogger.debug("test", "AliPay Url>>" + currentUrl);
        setWebClient();
        scheduleClose();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }
}
