package com.dz.adviser.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dz.adviser.application.DZApplication;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class JsWebViewClient extends BridgeWebViewClient {

    public JsWebViewClient() {
        // Passes null to the parent constructor as the bridge web view.
        super(null);
    }


    private boolean isBridgeScheme(String url) {
        // Matched by prefix only; shouldOverrideUrlLoading consumes these URLs so they are never
        // loaded.
        return url.startsWith("wvjbscheme://");
    }

    private void dialPhone(String url) {
        try {
            String phone;
            if (url.startsWith("tel://")) {
                phone = url.substring(6);
            } else {
                phone = url.substring(4);
            }
            Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // NEW_TASK is required because the dialer is started from the application context
            // rather than from an activity.
            myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DZApplication.getApplication().startActivity(myIntentDial);
        } catch (Exception e) {
            Loggers.errorLogger.warnWithThrowable("拨打电话失败，传递的地址是：" + url, e);
        }
    }

    private void openQqChat(String url) {
        try {
            // Takes the text after "uin=" up to the next '&'; for example, "...uin=12345&site=x"
            // gives "12345". If no '&' follows, substring throws and the failure is logged.
            String temp = url.substring(url.indexOf("uin=") + 4);
            String qq = temp.substring(0, temp.indexOf('&'));
            AppUtil.openQQChat(DZApplication.getApplication(), qq);
        } catch (Exception e) {
            Loggers.errorLogger.warnWithThrowable("打开QQ失败，传递的地址是：" + url, e);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Loggers.debugLogger.debug("Web", "onPageStarted() \n" + url);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 处理 404 之类的错误
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Loggers.debugLogger.debug("NewWebViewClient", "errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
        // Only these three codes swap in bundled pages; any other code is only logged here.
        if (WebViewClient.ERROR_FILE_NOT_FOUND == errorCode
                || WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
            view.loadUrl("file:///android_asset/html/404.html");
        } else if (WebViewClient.ERROR_TIMEOUT == errorCode) {
            view.loadUrl("file:///android_asset/html/timeout.html");
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Loggers.debugLogger.debug("NewWebViewClient", "statusCode=" + (errorResponse != null ? errorResponse.getStatusCode() : -1));
    }

    /**
     * 处理证书问题
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of the page whose certificate failed; the URL is only logged.
        handler.cancel();
        Loggers.debugLogger.debug("NewWebViewClient", "onReceivedSslError() " + error.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Loggers.debugLogger.debug("Web", "shouldOverrideUrlLoading() \n" + url);

        // The tel: and wpa.qq.com checks run before the bridge check and the parent's handling.
        // Each returns true, so WebView does not load the URL itself.
        if (url.startsWith("tel:")) {
            dialPhone(url);
            return true;
        }

        if (url.startsWith("http://wpa.qq.com/")) {
            openQqChat(url);
            return true;
        }

        if (isBridgeScheme(url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
