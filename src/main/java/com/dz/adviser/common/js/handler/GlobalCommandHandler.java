package com.dz.adviser.common.js.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsHandler;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.MyWebView;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.my.activity.AccountAssetsActivity;
import com.dz.adviser.main.my.activity.DialogActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternHomeActivity;
import com.dz.adviser.main.trade.activity.TradeActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.request.JsonBuilder;

import dz.fyt.adviser.R;

import org.json.JSONObject;

/**
 * 核心命令（跳转）处理
 */

public class GlobalCommandHandler extends JsHandler {
    private MyWebView webView;

    public GlobalCommandHandler(Context context) {
        super(context);
    }

    public GlobalCommandHandler(Context context, MyWebView webView) {
        super(context);
        this.webView = webView;
    }


    private void openWeiTrade() {
        boolean realClient = DZApplication.getApplication().isRealUserLogined();
        if (realClient) {
            DZApplication dzApplication = DZApplication.getApplication();
            // URL_WEI_TRADE is a format string whose placeholder receives the logged-in account.
            String url = String.format(APIConfig.URL_WEI_TRADE, dzApplication.getAccount());
            TradeActivity.startTrade(context, url, "", 3, "", 1);
        } else {
            LoginActivity.start(context);
        }
    }

    private void showSessionExpired(JsNativeParser jsParser) {
        String desc = jsParser.getString("message", "登录超时或失效，请重新登录");
        DialogActivity.show(context, TextUtils.isEmpty(desc) ? "登录超时或失效，请重新登录" : desc);
    }

    private void openMyAssets() {
        if (DZApplication.getApplication().isRealUserLogined()) {
            Intent intent = new Intent(context, AccountAssetsActivity.class);
            context.startActivity(intent);
        } else {
            // Started for a result with request code 1, which requires context to be an Activity.
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    private long lastStockClick;
    /**
     * A stock detail opens only when more than 2000 ms have passed since the last one opened. For
     * example, a second request 1500 ms later is ignored but still claimed.
     */
    private long clickInterval = 2000;

    private void openStockDetail(JsNativeParser jsParser) {
        try {
            JSONObject jsonObject = jsParser.getParams();
            String stkCode = jsonObject.optString("Code");
            String stkName = jsonObject.optString("stkName");
            // marketID arrives as a string and is parsed with parseIntSafe, and stkType defaults
            // to -1. Missing params or other failures are caught and only printed.
            int stkMarket = NumberUtils.parseIntSafe(jsonObject.optString("marketID"));
            int stkTpy = jsonObject.optInt("stkType", -1);

            StockDetailFragmentActivity.startWithMarket(context, stkCode, stkName, stkTpy, stkMarket);
            Loggers.debugLogger.info("JSGlobalHandler", "market=" + stkMarket + ", code=" + stkCode + ", stkName=" + stkName + ", stkType=" + stkTpy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildUserInfo() {
        DZApplication application = DZApplication.getApplication();

        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("userId", application.getUserId());
        jsonBuilder.put("mobile", application.getAccount());
        jsonBuilder.put("orgCode", APIConfig.getOrgCode());
        jsonBuilder.put("sessionCode", application.getSessionId());
        jsonBuilder.put("nickName", application.getKeepData().getNickName());
        jsonBuilder.put("isLogin", application.isRealUserLogined());
        // 用户信息含会话凭证，不写入日志
        Loggers.debugLogger.debug("JSGlobalHandler", "user_info>>built");
        return jsonBuilder.getJson().toString();

    }

    private void copyText(JsNativeParser jsParser) {
        try {
            JSONObject jsonObject = jsParser.getParams();
            String text = jsonObject.optString("text");
            // Empty or missing text copies nothing.
            if (!TextUtils.isEmpty(text)) {
                UiUtils.copyToClipboard(context, text);
            }
        } catch (Exception e) {
            Loggers.errorLogger.e("解析msg://copyText命令失败：" + e.toString());
        }
    }

    /**
     * The only command here that replies through the callback; every other command sends no
     * response.
     */
    private boolean handleUserInfo(JsNativeParser jsParser, JsCallback callback) {
        boolean handled = false;
        if (jsParser.isCommand("msg://userInfo")) {
            handled = true;

            callback.sendResponse(buildUserInfo());
        }

        return handled;
    }

    @Override
    protected boolean dispatch(JsNativeParser nativeParser, JsCallback callback) {
        // Every matched command returns true and ends the chain, even when its action did nothing.
        boolean handled;
        if (nativeParser.isCommand("view://myAssetInfo")) {//我的资产信息
            handled = true;
            openMyAssets();
        } else if (nativeParser.isCommand("msg://sessionCodeExpire")) {//session code超时
            handled = true;
            showSessionExpired(nativeParser);
        } else if (nativeParser.isCommand("view://showStockDetail")) {//展示股票详情
            handled = true;
            // A detail opens only after a tap on the web view and once the interval has passed.
            // lastStockClick moves only when a detail actually opens.
            if (webView.tapped && ((System.currentTimeMillis() - lastStockClick) > clickInterval)) {
                lastStockClick = System.currentTimeMillis();
                openStockDetail(nativeParser);
            }
        } else if (nativeParser.isCommand("view://register")) {
            handled = true;// 注册
            UserRegisterActivity.start(context, "",
                    context.getResources().getString(R.string.register), false);
        } else if (nativeParser.isCommand("view://allotmentStock")) {
            handled = true;
            PatternHomeActivity.start(context);
        } else if (nativeParser.isCommand("view://showWeiTrade")) {
            handled = true;
            openWeiTrade();
        } else if (nativeParser.isCommand("view://loginView")) {
            handled = true;
            LoginActivity.start(context);
        } else if (nativeParser.isCommand("view://giveTicketsViewController")) {
            handled = true;
            AppUtil.openExchangeMall(context);
        } else if (nativeParser.isCommand("view://coinViewController")) {
            handled = true;
            AppUtil.openJyd(context);
        } else if (nativeParser.isCommand("msg://copyText")) {
            handled = true;
            copyText(nativeParser);
        } else {
            return handleUserInfo(nativeParser, callback);
        }
        return handled;
    }

}
