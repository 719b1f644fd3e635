/*
 * Exposes executeNative to page JavaScript, logs the raw JSON and hands it unparsed to the
 * listener's onNativeCommand. A null listener drops the message.
 */
package com.dz.adviser.common.js;

import android.webkit.JavascriptInterface;

import com.dz.adviser.utils.Loggers;

/**
 * Js桥接类
 */
public class JsNativeBridge {
    private final JsCommandListener listener;

    public JsNativeBridge(JsCommandListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void executeNative(String json) {
        Loggers.debugLogger.debug("web-JSObject", json);
        if (listener != null) {
            listener.onNativeCommand(json);
        }
    }
}
