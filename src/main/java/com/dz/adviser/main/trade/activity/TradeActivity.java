/*
 * Shows a trade H5 page in a BaseWebViewActivity and controls the header's right-hand text from
 * the launch type and from the page's JS messages. hideHeaderItems reads the "type" extra and sets
 * the right text for type 0 or 1, and hides the text and the share button for any other type. The
 * loginOut, register and service messages each replace the right text. onRightTextClick acts on
 * whatever text is currently shown: it calls the page's logout script, loads the stored
 * registerUrl, or opens the service chat link. registerUrl is the state shared between the message
 * handler that stores it and the click handler that uses it.
 */
package com.dz.adviser.main.trade.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;

import dz.fyt.adviser.R;

import org.json.JSONObject;

public class TradeActivity extends BaseWebViewActivity {
    //交易类型，模拟或实盘
    private int tradeType = 2;
    //当前模式模拟或实盘
    private int tradeMode = 2;

    //注册地址，点击注册时加载此地址
    private String registerUrl = null;

    /**
     * Swaps tradeMode between 0 and 1. Every other value, including the default 2, becomes 2. For
     * example, a launch with type 1 leaves tradeMode at 0.
     */
    private void exitCustomView() {
        if (tradeMode == 1) {
            tradeMode = 0;
        } else if (tradeMode == 0) {
            tradeMode = 1;
        } else {
            tradeMode = 2;

        }
    }


    /**
     * 根据交易类型决定右边文字以及分享按钮的显示效果；
     */
    private void toggleOrientation() {
        // Type 0 calls notifyShareDone and type 1 calls reportShareData, so each mode shows the
        // text of the other mode. Type 2, which start() uses, and any other value hide both the
        // right text and the share button.
        switch (tradeType) {
            //模拟
            case 0:
                notifyShareDone();
                break;
            //实盘
            case 1:
                reportShareData();
                break;

            //未知
            default:
                setRightTextVisible(false);
                setShareVisible(false);
                break;

        }
    }

    /**
     * 右边文字显示为模拟交易
     */
    private void reportShareData() {
        rightTextView.setText("模拟交易");
        setShareVisible(false);
        setRightTextVisible(true);
    }

    /**
     * 右边文字显示为实盘交易
     */
    private void notifyShareDone() {
        rightTextView.setText("实盘交易");
        setShareVisible(false);
        setRightTextVisible(true);
    }

    private void openServiceChat() {

        // The number comes from APIConfig and is placed unescaped into the uin parameter of the
        // link below.
        String QQNum = APIConfig.getQQService();
        // The service number is placed in the uin parameter. If no app handles this scheme,
        // the click does nothing.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQNum + "&version=1";
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app can open the chat link
        }
    }

    /**
     * 处理登出
     */
    private void handleLoginOut() {
        // The header update is posted to the UI thread, whichever thread delivers the JS message.
        // The same applies to the register and service handlers below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRightTextVisible(true);
                setRightText(getString(R.string.trade_login_out));
            }
        });
    }

    /**
     * 处理注册
     */
    private void handleRegister() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRightTextVisible(true);
                setRightText(getString(R.string.trade_register));
            }
        });

    }

    /**
     * 处理客服
     */
    private void handleService() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRightTextVisible(true);
                setRightText(getString(R.string.trade_service));
            }
        });
    }

    /**
     * 通过url和标题文字，开启交易H5界面
     *
     * @param context     上下文
     * @param starttradeUrl url
     * @param titleText   标题文字
     */
    public static void start(Context context, String starttradeUrl, String titleText) {
        // Fixed defaults: type 2 hides the right-hand header text, the stock code is empty and
        // direction is 1.
        startTrade(context, starttradeUrl, titleText, 2, "", 1);
    }

    /**
     * 通过url和标题文字，开启交易H5界面
     *
     * @param context   上下文
     * @param url       url
     * @param titleText 标题文字
     * @param type      模拟/实盘
     * @param direction 交易方向
     */
    public static void startTrade(Context context, String url, String titleText, int type, String stockcode, int direction) {
        // Extras are read back by key name; hideHeaderItems reads "type" with a default of 2 when
        // it is missing.
        Intent intent = new Intent(context, TradeActivity.class);
        intent.putExtra("title", titleText);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("stockCode", stockcode);
        intent.putExtra("direction", direction);
        context.startActivity(intent);
    }

    @Override
    protected boolean handleJsMessage(JsNativeParser jsNativeParser, String data, JsCallback callback) {
        // Commands are tried here only when the base class did not handle the message. The value
        // returned is the base class's own result.
        boolean handled = super.handleJsMessage(jsNativeParser, data, callback);

        if (!handled) {
            if (jsNativeParser.isCommand("msg://loginOut")) {
                handleLoginOut();
            } else if (jsNativeParser.isCommand("msg://register")) {
                //登录注册的url
                handleRegister();
                // optString returns an empty string when "url" is absent. An empty registerUrl
                // leaves the register click with nothing to do.
                JSONObject params = jsNativeParser.getParams();
                if (null != params) {
                    registerUrl = params.optString("url");
                }
            } else if (jsNativeParser.isCommand("msg://service")) {
                handleService();
            }
        }

        return handled;
    }

    /**
     * 右边文字的点击事件
     *
     * @param view 右边文字控件
     */
    @Override
    protected void onRightTextClick(View view) {
        // The action is chosen by comparing the current right text with the three resource
        // strings. Text that matches none of them, such as the fixed mode labels, makes the click
        // do nothing.
        String text = getRightText();
        if (getString(R.string.trade_login_out).equals(text)) {
            // Calls the page's window.android.loginOut script through a javascript: URL instead of
            // logging out natively.
            webViewFragment.loadUrl("javascript:window.android.loginOut()");
        } else if (getString(R.string.trade_service).equals(text)) {
            openServiceChat();
        } else if (getString(R.string.trade_register).equals(text)) {
            // After registerUrl is loaded, the right text is cleared and hidden, so the register
            // action runs once per register message.
            if ((!TextUtils.isEmpty(registerUrl))) {
                webViewFragment.loadUrl(registerUrl, true);
                setRightText("");
                setRightTextVisible(false);
            }
        }
    }

    /**
     * 读取交易类型并刷新页头控件
     */
    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        // tradeType is read here, after the base header setup, and not in the field initialisers,
        // so the header items follow the launch intent.
        tradeType = getIntent().getIntExtra("type", 2);
        tradeMode = tradeType;

        exitCustomView();
        toggleOrientation();
    }
}
