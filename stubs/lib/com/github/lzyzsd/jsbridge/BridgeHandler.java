/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): a native handler that
 * a page calls by name through WebViewJavascriptBridge.callHandler.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
