/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): a WebView with a
 * two-way message bridge between the page and native handlers.
 *
 * Page side, put into each loaded page by BridgeWebViewClient as window.WebViewJavascriptBridge
 * (the event "WebViewJavascriptBridgeReady" is fired on document once it is there):
 *   callHandler(name, data, function(answer){})  calls the native handler registered as name;
 *   registerHandler(name, function(data, answer){})  handles native callHandler(name, ...).
 * Both directions travel through the JavaScript interface "JsBridgeNative" (send and respond)
 * and through javascript: URLs loaded on the view; data is a string (objects are sent as JSON).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String NATIVE_NAME = "JsBridgeNative";

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + NATIVE_NAME + ",hs={},cbs={},id=0;"
            + "function str(d){return typeof d==='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "callHandler:function(name,data,cb){var cid=null;if(cb){cid='js_cb_'+(++id);cbs[cid]=cb;}"
            + "n.send(name,data==null?null:str(data),cid);},"
            + "_handleMessageFromNative:function(name,data,cid){var h=hs[name];if(!h)return;"
            + "h(data,function(r){if(cid)n.respond(cid,r==null?null:str(r));});},"
            + "_handleResponseFromNative:function(cid,data){var cb=cbs[cid];delete cbs[cid];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler of this name; its answer comes back to the callback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = null;
        if (callBack != null) {
            callbackId = "native_cb_" + (++lastId);
            callbacks.put(callbackId, callBack);
        }
        // A call made before the page side is injected finds no WebViewJavascriptBridge and is
        // lost. The library instead queues messages sent before the page has loaded and delivers
        // them once its script is in.
        runJs("WebViewJavascriptBridge._handleMessageFromNative(" + quote(handlerName) + ","
                + quote(data) + "," + quote(callbackId) + ")");
    }

    void injectBridge() {
        runJs(BRIDGE_JS);
    }

    private void runJs(final String js) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + js);
            }
        });
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    /**
     * What the page calls. The page calls it on a background thread; the handlers run on the
     * main thread.
     */
    private class NativeSide {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null) {
                                runJs("WebViewJavascriptBridge._handleResponseFromNative("
                                        + quote(callbackId) + "," + quote(answer) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
