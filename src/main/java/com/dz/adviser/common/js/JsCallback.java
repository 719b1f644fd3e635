package com.dz.adviser.common.js;

/**
 * 接受到JS调用者的回调
 */

public class JsCallback {
    protected com.github.lzyzsd.jsbridge.d callback;

    public JsCallback() {
        callback = null;
    }

    public JsCallback(com.github.lzyzsd.jsbridge.d callback) {
        this.callback = callback;
    }

    public void sendResponse(String data) {
        if (callback != null) {
            callback.a(data);
        }
    }
}
