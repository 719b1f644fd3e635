package com.dz.adviser.common.js;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.dz.adviser.utils.JsWebViewClient;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class MyWebView extends BridgeWebView {
    private Context context;
    /**
     * Public and read directly by handlers. After a tap it stays true until the next ACTION_DOWN,
     * so a command arriving later still sees that tap.
     */
    public boolean tapped = false;
    private GestureDetector gestureDetector;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapped = true;
                return super.onSingleTapUp(e);
            }

        });
        // The touch listener only feeds the detector. It runs before onTouchEvent, and when it
        // reports the event consumed, onTouchEvent is skipped for that event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every new gesture starts untapped, so a scroll or long press after an earlier tap clears
        // the flag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapped = false;
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Only a JsWebViewClient gets this view injected; other clients are installed unchanged.
        if(webViewClient != null && webViewClient instanceof JsWebViewClient){
            ((JsWebViewClient) webViewClient).setWebView(this);
        }
        super.setWebViewClient(webViewClient);
    }
}
