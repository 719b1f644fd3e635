/*
 * Configures Android WebViews for the app's H5 pages and wires the JS-to-native bridge. Both setup
 * methods first tag the user agent with an app identifier. setupJsWebView exposes a native object
 * under the name "android" and, for a BridgeWebView, routes the page's "executeNative" calls to a
 * JsCommandListener. callJs sends script requests the other way, through the page's "executeJS"
 * handler, and relays the page's reply to an optional JsCallback.
 */
package com.dz.adviser.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsNativeBridge;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * WebView 相关配置。
 */
public class WebViewSetup {

    private static void applyUserAgent(WebSettings settings, String appId) {
        // UA
        String ua = settings.getUserAgentString();
        // The identifier is appended only when it is not already present, so calling setup more
        // than once on the same settings does not repeat it; an empty user agent is left alone.
        if (!TextUtils.isEmpty(ua) && !ua.contains(appId)) {
            settings.setUserAgentString(ua + " " + appId);
        }
        Loggers.debugLogger.log("test", "user agent:" + settings.getUserAgentString());
    }

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        applyUserAgent(settings, "GDD/2.0.4");
        // 启用js
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        // 启用无缓存
        settings.setAppCacheEnabled(false);
        // 禁用缩放
        settings.setBuiltInZoomControls(false);
        // 适应屏宽
        settings.setUseWideViewPort(true);
        // zoom out if necessary
        settings.setLoadWithOverviewMode(true);
        // 适应内容
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21 on, so older devices skip this step.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public static void setupJsWebView(WebView webView, final JsCommandListener listener) {
        WebSettings settings = webView.getSettings();

        applyUserAgent(settings, "GDD/2.0.4");

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (UiUtils.isKitKatOrAbove()) {
        }
        // Page scripts reach JsNativeBridge through the global name "android", and it forwards
        // their commands to the same listener.
        webView.addJavascriptInterface(new JsNativeBridge(listener), "android");

        webView.setWebViewClient(new JsWebViewClient());

        // The handler is registered only for a BridgeWebView with a listener; the reply channel is
        // wrapped in JsCallback so the listener can answer the page.
        if (listener != null && webView instanceof BridgeWebView) {
            ((BridgeWebView) webView).registerHandler("executeNative", new BridgeHandler() {
                @Override
                public void handler(String json, CallBackFunction callback) {
                    Loggers.debugLogger.log("Web", "h5发数据>>" + json);
                    listener.onJsCall(json, new JsCallback(callback));
                }
            });
        }
    }

    public static void callJs(BridgeWebView webView, final String js, final JsCallback callback) {
        if (webView == null) {
            return;
        }

        Loggers.debugLogger.log("Web: h5>app执行js请求>>" + js);

        // The script text is passed as data to the page's "executeJS" handler, and the page's
        // reply is forwarded only when a callback was given.
        webView.callHandler("executeJS", js, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Loggers.debugLogger.log("Web: h5>app调用js回包>>" + data);

                if (callback != null) {
                    callback.sendResponse(data);
                }
            }
        });
    }

}
