/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): the WebViewClient
 * that puts the page side of the bridge into every page that finishes loading. The view may be
 * given later through setWebView, for clients made before their view.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            // Nothing queued before the load is sent after injection, unlike the library's client.
            webView.injectBridge();
        }
    }
}
