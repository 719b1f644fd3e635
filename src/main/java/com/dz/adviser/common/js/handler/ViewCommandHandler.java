/*
 * Handles view and message commands from the page: stock and strategy screens, payment popups,
 * sharing, coin recharge, report access and right bar visibility. dispatch claims every matched
 * command except the two right bar messages, which return false so later handlers also see them.
 * Unknown commands return false, except for the "view" scheme, which gets a tip toast and is
 * claimed. Payment popups are kept in fields so the host's activity results can be forwarded
 * through onActivityResult. The payment callback and right bar listener only take effect once set
 * through their setters. Several paths cast context to Activity.
 */
package com.dz.adviser.common.js.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsHandler;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.main.account.upgrade.UpgradeHandler;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenActivity;
import com.dz.adviser.main.mainpage.widget.ReportDialog;
import com.dz.adviser.main.my.activity.GoldHoldActivity;
import com.dz.adviser.main.my.activity.OnlineRechargeActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.main.strategy.ddpg.activity.StockOperationRecordActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.payment.ComboPaymentPopup;
import com.dz.adviser.utils.payment.PaymentHelper;
import com.dz.adviser.widget.banner.BitmapLoader;

import dz.fyt.adviser.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图命令处理
 */
public class ViewCommandHandler extends JsHandler {
    private PaymentHelper shareDialog;
    /**
     * Given to each popup when it is created, so setting it later does not change a popup already
     * shown.
     */
    private PaymentHelper.PaymentCallback shareListener;
    private ComboPaymentPopup htmlShareDialog;
    private RightBarListener rightBarListener;

    public ViewCommandHandler(Context context) {
        super(context);
    }

    private void openAccountPage() {
        UpgradeHandler upgradeHandler = new UpgradeHandler(context);
        upgradeHandler.notifyUpgrade();
    }


    /**
     * If thumb, title, content or url is empty, it falls back to the default share. Otherwise it
     * downloads the thumbnail and shares the page with it, or with a null bitmap if the download
     * fails. Every share call is run through runOnUiThread.
     */
    private void shareWithThumb(final Activity activity, final String title, final String content, final String url, String thumb) {
        if (TextUtils.isEmpty(thumb) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareUtils.shareDefault(activity);
                }
            });
        } else {
            BitmapLoader.download(thumb, new BitmapLoader.LoadListener() {
                @Override
                public void onSuccess(String imageUrl, final Bitmap bitmap) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareUtils.shareWebWithBitmap(activity, title, content, url, bitmap);
                        }
                    });
                }

                @Override
                public void onFailure(String imageUrl, Throwable cause) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareUtils.shareWebWithBitmap(activity, title, content, url, (Bitmap) null);
                        }
                    });
                }
            });
        }

    }

    private void shareContent(JSONObject jsonObject) {
        String title = "";
        String content = "";
        String url = "";
        String thumb = "";
        // Keys are read in the order title, content, thumb, url. The first missing key throws and
        // leaves itself and the later keys empty. For example, a missing "thumb" also leaves url
        // empty, which sends shareWithThumb to the default share.
        try {
            title = jsonObject.getString("title");
            content = jsonObject.getString("content");
            thumb = jsonObject.getString("thumb");
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            Loggers.debugLogger.debug("JSCommonHandler", "解析分享数据失败。", e);
        }

        shareWithThumb((Activity) context, title, content, url, thumb);
    }

    /**
     * 展示支付弹窗
     */
    private void showShareListDialog(String content, String title, String strategyCode) {
        // A fresh popup is built on each call with an empty list and content as its main argument.
        // openPaymentView passes (strategyCode, strategyName, type), so the name becomes the
        // session code and the type becomes the extra info.
        shareDialog = new PaymentHelper((Activity) context, new ArrayList<>(0), content);
        shareDialog.setSessionCode(title);
        shareDialog.setExtraInfo(strategyCode);
        shareDialog.setCallback(shareListener);
        shareDialog.showPaymentPopup();
    }

    private long lastPaymentClick = 0;

    private void showHtmlDialog(String stockCode, String strategyName) {
        htmlShareDialog = new ComboPaymentPopup((Activity) context, stockCode);
        htmlShareDialog.setSessionCode(strategyName);
        htmlShareDialog.setExtraInfo("");
        htmlShareDialog.setCallback(shareListener);
        htmlShareDialog.showPaymentPopup();
    }

    private void openStockRecord(JsNativeParser jsParser) {
        JSONObject jsonObject = jsParser.getParams();
        if (jsonObject != null) {
            String strategyCode = jsonObject.optString("strategyCode");//模式代码
            String stockCode = jsonObject.optString("stockCode");//股票代码
            boolean isRich = jsonObject.optBoolean("rich", false);
            String marketId = jsonObject.optString("marketID");
            int source;
            String url = null;
            // The strategy code is also passed as url only when hosted in NewMainActivity;
            // elsewhere url stays null.
            if (context instanceof NewMainActivity) {
                url = strategyCode;
            }
            // "rich": true gives source 1, otherwise 0. The marketID string and the fixed 0 go to
            // the record screen unchanged.
            source = isRich ? 1 : 0;
            StockOperationRecordActivity.startRecordWithUrl(context, marketId, stockCode, strategyCode, 0, source, url);
        }
    }

    private void openStrategyDetail(JsNativeParser jsParser, int type) {
        JSONObject jsonObject = jsParser.getParams();
        if (jsonObject != null) {
            String code = jsonObject.optString("strategyCode");
            String name = jsonObject.optString("name");
            // Type 0 opens the pattern detail with code and name. Any other value opens the new
            // strategy screen with code and an empty second argument.
            if (type == 0) {
                PatternDetailActivity.start(context, code, name);
            } else {
                NewStrategyActivity.start(context, code, "");
            }
        }
    }

    private void openPaymentView(JsNativeParser jsParser) {
        JSONObject jsonObject = jsParser.getParams();
        if (jsonObject != null) {
            String strategyCode = jsonObject.optString("strategyCode");
            String type = jsonObject.optString("type");
            String strategyName = jsonObject.optString("strategyName");
            showShareListDialog(strategyCode, strategyName, type);
        }
    }


    private void openHighQualityPay(JsNativeParser jsParser) {
        JSONObject jsonObject = jsParser.getParams();
        if (jsonObject != null) {
            String stockCode = jsonObject.optString("stockCode");
            String strategyName = jsonObject.optString("modeName");
            // A missing or empty modeName falls back to "套餐详情" as the popup's session code.
            showHtmlDialog(stockCode, TextUtils.isEmpty(strategyName) ? "套餐详情" : strategyName);
        }
    }

    private void handleReportCheck(JsNativeParser jsParser) {
        try {
            // A missing "authorized" counts as false, which posts a ReportDialog to the app
            // handler. True opens the configured report PDF.
            boolean allowAnalyze = jsParser.getBoolean("authorized", false);
            if (!allowAnalyze) {
                BaseApp.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new ReportDialog(context).show();
                    }
                });
            } else {
                String pdf = DZApplication.getApplication().getUrlDataConfig().getREPORT_URL();
                AppUtil.openResearchPdf(context, pdf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean dispatch(JsNativeParser nativeParser, JsCallback callback) {
        if (nativeParser.isCommand("view://stockRecord")) {//股票历史记录
            openStockRecord(nativeParser);
        } else if (nativeParser.isCommand("view://allotmentStockDetail")) {
            openStrategyDetail(nativeParser, 0);
        } else if (nativeParser.isCommand("view://allotmentStockStrategy")) {
            openStrategyDetail(nativeParser, 1);
        } else if (nativeParser.isCommand("view://paymentView")) {
            long ca = System.currentTimeMillis();
            // The handler matched but the request falls inside the 500 ms window, so nothing opens
            // and true is still returned.
            if (Math.abs(lastPaymentClick - ca) < 500) {
            } else {
                lastPaymentClick = ca;
                openPaymentView(nativeParser);
            }
        } else if (nativeParser.isCommand("view://highQualityStockPay")) {
            long ca = System.currentTimeMillis();
            if (Math.abs(lastPaymentClick - ca) < 500) {
            } else {
                lastPaymentClick = ca;
                openHighQualityPay(nativeParser);
            }
        } else if (nativeParser.isCommand("view://coinDetails")) {//金币明细
            Intent coinIntent = new Intent(context, GoldHoldActivity.class);
            context.startActivity(coinIntent);
        } else if (nativeParser.isCommand("view://showShareView")) {//分享
            shareContent(nativeParser.getParams());
        } else if (nativeParser.isCommand("msg://HIDDEN_RIGHT_BAR_ITEM")) {//右边按钮隐藏
            if (rightBarListener != null) {
                rightBarListener.hideRightBarItem();
            }
            // It returns false after acting, so the same command continues down the chain.
            return false;
        } else if (nativeParser.isCommand("msg://SHOW_RIGHT_BAR_ITEM")) {//右边按钮展示
            if (rightBarListener != null) {
                rightBarListener.showRightBarItem();
            }
            return false;
        } else if (nativeParser.isCommand("view://rechargeViewController")) {//金币充值
            // Recharge requires login, and the login screen opens otherwise; both cases claim the
            // command. cfgID defaults to 0 when absent, and a null params object throws and is
            // only logged.
            if (!AppUtil.isLoggedIn()) {
                LoginActivity.start(context);
            } else {
                try {
                    JSONObject jsonObject = nativeParser.getParams();
                    int cfgId = jsonObject.optInt("cfgID");
                    OnlineRechargeActivity.start(context, "", "金币充值", cfgId);
                } catch (Exception e) {
                    Loggers.debugLogger.info("解析【金币充值】的cfg id异常，原因是：" + e.toString());
                }
            }
        } else if (nativeParser.isCommand("view://screenViewController")) {//选股工具
            StockChosenActivity.start(context);
        } else if (nativeParser.isCommand("view://showLiveDetail")) {
            // 不做处理
        } else if (nativeParser.isCommand("view://coinShareView")) {//金币：分享
            try {
                ShareUtils.shareApp((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (nativeParser.isCommand("view://strategyView")) {
            // Only sends the local broadcast "action.jump_to_live"; the actual jump is left to
            // whichever receiver listens for it.
            AppUtil.sendLocalBroadcast(context, "action.jump_to_live");
        } else if (nativeParser.isCommand("view://myWarning")) {//消息提醒
            AppUtil.openWarningQuery(context, "web");
        } else if (nativeParser.isCommand("view://checkJYReportPassword")) {//操盘报告：检查是否有权限
            handleReportCheck(nativeParser);
        } else if (nativeParser.isCommand("view://upgrade")) {
            openAccountPage();
        } else {
            // Any command whose scheme part equals "view" exactly gets a toast and is claimed;
            // this check is case-sensitive, unlike isCommand. Other schemes fall through to the
            // next handler.
            String command = nativeParser.getCommand();
            if (!TextUtils.isEmpty(command)) {
                if (command.equals("view")) {
                    ToastUtil.showToastRes(context, R.string.js_no_view_command_tip);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Forwards a result to each payment popup created so far. The host has to call this from its
     * own onActivityResult for payments to complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, intent);
        }
        if (htmlShareDialog != null) {
            htmlShareDialog.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void setRightBarListener(RightBarListener rightBarListener) {
        this.rightBarListener = rightBarListener;
    }

    public void setPaymentCallback(PaymentHelper.PaymentCallback shareListener) {
        this.shareListener = shareListener;
    }
}
