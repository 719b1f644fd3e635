/*
 * Turns a clicked push message, carried in an Intent, into an in-app navigation. handleIntent
 * reads the "msg_type" extra and a serialized PushInfo. If the info carries a jump URL, it opens
 * that web page 500 ms later on the app handler. Otherwise it branches on the message type: it
 * opens a model page, a stock detail or another app screen, or it posts a delayed notification.
 * mapMsgType turns raw push types into the internal codes that handleIntent and the static
 * isStockMsg/isTradeMsg checks compare against. The context, intent and replaceTask flag are fixed
 * at construction and shared by every step.
 */
package com.dz.adviser.common.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.main.launch.activity.PushInfoShownActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.ToastUtil;

/**
 * 推送消息处理类
 */
public class PushClickHandler {
    private Context context;
    private Intent intent;
    /**
     * Used only when a jump URL is opened, where it is passed on to PushInfoShownActivity.start.
     */
    private boolean replaceTask;

    public PushClickHandler(Context context, Intent intent, boolean replaceTask) {
        this.context = context;
        this.intent = intent;
        this.replaceTask = replaceTask;
    }

    /**
     * 将推送的原始类型转为内部消息类型
     *
     * @param type 原始值
     * @return 转化后的值，未知类型为1000
     */
    static int mapMsgType(int type) {
        // Any raw value missing from the table, e.g. 3 or -1, keeps the default 1000, which
        // handleIntent routes to the my-message notification. Example: raw 4 becomes 1300, which
        // handleIntent routes to the my-strategy notification and which isStockMsg accepts.
        int msgType = 1000;
        switch (type) {
            case 4:
                msgType = 1300;
                break;
            case 5:
                msgType = 1200;
                break;
            case 6:
                msgType = 1301;
                break;
            case 7:
                msgType = 1201;
                break;
            case 8:
                msgType = 1601;
                break;
            case 9:
                msgType = 1801;
                break;
            case 10:
                msgType = 1500;
                break;
            case 20:
                msgType = 1600;
                break;
            case 21:
                msgType = 1700;
                break;
            case 22:
                msgType = 1800;
                break;
            case 23:
                msgType = 1802;
                break;
            case 24:
                msgType = 1900;
                break;
            case 25:
                msgType = 1901;
                break;
            case 26:
                msgType = 1902;
                break;
            case 27:
                msgType = 2000;
                break;
            case 28:
                msgType = 2100;
                break;
            case 29:
                msgType = 2200;
                break;
            case 30:
                msgType = 1202;
                break;
            case 200:
                msgType = 20000;
                break;
        }
        return msgType;
    }

    /**
     * 处理消息透传点击事件
     *
     * @return 是否已跳转到推送链接
     */
    public boolean handleIntent(ErrorCallback callback) {
        if (intent != null) {
            // The branches below compare against the codes that mapMsgType produces, so only
            // values in that code space lead anywhere. A missing extra gives -1, which matches no
            // branch.
            int msgType = intent.getIntExtra("msg_type", -1);
            final PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");

            // A jump URL takes precedence over the type: such a push always opens the web page,
            // whatever msg_type says, and it is the only path that returns true.
            if (canJumpToUrl(pushInfo)) {
                // 跳转的链接
                BaseApp.getAppHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String jumpTitle = pushInfo.getInfoTitle();
                        String jumpUrl = pushInfo.getInfoURL();
                        PushInfoShownActivity.start(context, jumpUrl, jumpTitle, replaceTask, msgType);
                    }
                }, 500);
                return true;
            }

            // These two locals collect the branches that are answered by a delayed notification
            // instead of a direct screen start. The -1 default is never posted because postNotify
            // stays false.
            int notificationId = -1;
            boolean postNotify = false;

            if (msgType == 1300) {
                notificationId = NotifyEvent.JUMP_TO_MY_STRATEGY;
                postNotify = true;
            } else if (msgType == 1000) {
                notificationId = NotifyEvent.JUMP_TO_MY_MESSAGE;
                postNotify = true;
            } else if (msgType == 1902) {
                notificationId = 207;
                postNotify = true;
            } else if (msgType == 1200 || msgType == 1201 || msgType == 1202) {
                openPushModel(pushInfo, msgType);
            } else if (msgType == 1500) {
                openStockDetail(pushInfo, msgType);
            } else if (msgType == 2100 || msgType == 1800 || msgType == 1802) {
                AppUtil.openJyd(context);
            } else if (msgType == 1901 || msgType == 1900) {
                // For 1900 and 1901 the stock comes from a fixed PushInfo rather than from the
                // push. Market 0 and code "000001" pass openStockDetail's checks, since the market
                // is not -1 and the code is not empty.
                PushInfo info = new PushInfo();
                info.market = 0;
                info.code = "000001";
                openStockDetail(info, msgType);
            } else if (msgType == 2200) {
                AppUtil.openPersonalInfo(context);
            }
            // The callback hears onError(0, "") at once and only on the notification branches. The
            // notification itself follows 500 ms later.
            if (postNotify) {
                if (callback != null) {
                    callback.onError(0, "");
                }
                final int notificationIdFinal = notificationId;
                // The simple class name is sent as the notification's extra tag, together with
                // pushInfo, which may be null on these branches.
                final String simpleName = getClass().getSimpleName();
                BaseApp.getAppHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotifyUtil.postNotifyWithExtra(notificationIdFinal, simpleName, pushInfo);
                    }
                }, 500);
            }
        }
        // Returns false for everything except the URL jump, including a null intent and branches
        // that did open a screen.
        return false;
    }


    private void openPushModel(PushInfo pushInfo, int msgType) {
        // Needs a non-null info, a modelId other than -1 and a non-empty modelCode. Otherwise it
        // shows a toast carrying the type, e.g. "参数不正确[1201]".
        if (pushInfo != null && pushInfo.modelId != -1 && !TextUtils.isEmpty(pushInfo.modelCode)) {
            AppUtil.openLoggedInPage(context, "" + pushInfo.modelId, pushInfo.modelCode);
        } else {
            ToastUtil.showToast(context, "参数不正确[" + msgType + "]");
        }
    }

    private boolean canJumpToUrl(PushInfo pushInfo) {
        return pushInfo != null && pushInfo.hasJumpUrl();
    }

    private void openStockDetail(PushInfo pushInfo, int msgType) {
        // The same guard style as openPushModel: a market of -1 or an empty code shows the
        // parameter toast instead of opening the stock.
        if (pushInfo != null && pushInfo.market != -1 && !TextUtils.isEmpty(pushInfo.code)) {
            StockDetailFragmentActivity.start(context, "", pushInfo.code, pushInfo.market);
        } else {
            ToastUtil.showToast(context, "参数不正确[" + msgType + "]");
        }
    }

    /**
     * These checks take internal codes, not raw push types. For example, isStockMsg(mapMsgType(4))
     * is true because 4 maps to 1300.
     */
    public static boolean isStockMsg(int msgType) {
        return 1000 == msgType || 1500 == msgType || 1300 == msgType;
    }

    public static boolean isTradeMsg(int msgType) {
        return 1301 == msgType || 1201 == msgType || 1200 == msgType;
    }
}
