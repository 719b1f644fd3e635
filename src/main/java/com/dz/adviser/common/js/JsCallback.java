/*
 * Wraps an optional jsbridge CallBackFunction so a handler can reply to a JS call; with the
 * no-argument constructor, sendResponse silently does nothing.
 */
package com.dz.adviser.common.js;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 接受到JS调用者的回调
 */

public class JsCallback {
    protected CallBackFunction callback;

    public JsCallback() {
        callback = null;
    }

    public JsCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    public void sendResponse(String data) {
        if (callback != null) {
            callback.onCallBack(data);
        }
    }
}
