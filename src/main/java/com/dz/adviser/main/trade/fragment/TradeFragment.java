/*
 * Loads the trade-choice H5 page with the current session and, for a real logged-in user, the
 * account number. Any notify event reloads that URL. Page messages either open the login screen or
 * open a linked URL in a new TradeActivity.
 */
package com.dz.adviser.main.trade.fragment;

import android.content.Intent;
import android.webkit.WebView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseWebViewFragment;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.trade.activity.TradeActivity;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.Loggers;

public class TradeFragment extends BaseWebViewFragment  {

    /**
     * 创建地址。
     *
     * @return 地址。
     */
    private String buildTradeUrl() {
        // Builds H5_SERVER + "/choose_trade.html?sessionCode=<id>&mobile=<account>". For a user
        // who is not a real logged-in user, mobile stays empty, giving "...&mobile=" with no
        // value.
        DZApplication app = (DZApplication) getActivity().getApplication();
        StringBuilder urlBuilder = new StringBuilder();

        // 域名。
        urlBuilder.append(app.getUrlDataConfig().getH5_SERVER())
                .append("/choose_trade.html");


        // 会话代码、电话号码。
        String mobile = "";
        if (app.isRealUserLogined()) {
            mobile = app.getAccount();
        }

        urlBuilder.append("?sessionCode=").append(app.getSessionId())
                .append("&mobile=").append(mobile);

        return urlBuilder.toString();
    }

    @Override
    protected void configureWebView(WebView webView) {
        super.configureWebView(webView);

        // The JsWebViewClient replaces whatever client the base configuration installed.
        webView.setWebViewClient(new JsWebViewClient());
    }

    /**
     * 通知。
     * <p/>
     * 1、收到通知，则重新加载页面。
     *
     * @param event 通知事件。
     */
    @Override
    protected void onNotify(NotifyEvent event) {
        Loggers.debugLogger.debug(getClass().getSimpleName(),
                "ClassName:" + this.getClass().getName() + ", Code:" + event.code);

        // 登出/登录。
        webView.loadUrl(buildTradeUrl());
    }

    /**
     * 处理事件。
     */
    @Override
    protected boolean handleEvent(JsNativeParser parser, String data, JsCallback jsCallback) {
        boolean handler = true;

        if (!super.handleEvent(parser, data, jsCallback)) {
            if (parser.isCommand("msg://needLogin")) {
                // 打开登录窗口。
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (parser.isUrl()) {
                String url = parser.buildUrl();
                // Linked pages open through TradeActivity.start with an empty title and its
                // defaults, so type 2 hides the right-hand header text.
                TradeActivity.start(getActivity(), url, "");
            } else {
                handler = false;
            }
        }

        return handler;
    }

    /**
     * 可见。
     */
    @Override
    public void markVisible() {
        super.markVisible();

        // Status bar colour is set again each time the fragment is shown.
        setStatusBarColor();
    }
}
