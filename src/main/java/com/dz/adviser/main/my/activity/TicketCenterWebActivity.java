package com.dz.adviser.main.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;

import dz.fyt.adviser.R;

import org.json.JSONObject;

/**
 * 体验券中心
 */
public class TicketCenterWebActivity extends BaseWebViewActivity {

    /**
     * Empty means there is no link, and onRightTextClick then does nothing.
     */
    private String ticketUrl = "";

    /**
     * 延时清空右侧文字
     */
    private void exitCustomView() {
        // The text is cleared 300 ms later through the base class handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRightText("");
            }
        }, 300);
    }

    /**
     * 显示我的体验券入口并设置标题
     */
    private void toggleOrientation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRightText("我的体验券");
                setTitle(getString(R.string.ticket_center));
            }
        });
    }

    @Override
    protected boolean handleJsMessage(JsNativeParser nativeParser, String url, JsCallback jsCallback) {
        boolean handled;
        if (nativeParser.isCommand("msg://MyExperienceTickets")) {
            try {
                JSONObject params = nativeParser.getParams();
                // A missing url key gives an empty string through optString.
                ticketUrl = params.optString("url");
            } catch (Exception e) {
                ticketUrl = "";
            } finally {
                // The finally block shows the entry even when reading params fails, leaving
                // ticketUrl empty.
                toggleOrientation();
            }
            handled = true;
        } else {
            handled = super.handleJsMessage(nativeParser, url, jsCallback);

            // 处理URL后清空右侧文字
            boolean isUrl = nativeParser.isUrl();
            if (handled && isUrl) {
                exitCustomView();
            }
        }
        return handled;
    }

    @Override
    protected void onRightTextClick(View v) {
        String rightText = ((TextView) v).getText().toString();
        // The click acts only while the text still reads 我的体验券, so a cleared view does nothing.
        if ("我的体验券".equals(rightText)) {
            if (!TextUtils.isEmpty(ticketUrl)) {
                handleUrl(ticketUrl);
                exitCustomView();
            }
        }
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();

        // Shows the right text again after the base class hides the header items.
        setRightTextVisible(true);
        rightTextView.setText("我的体验券");
    }

}
