/*
 * Carries out what a tapped system dialog asks for. A link tap opens data.linkUrl in a web view
 * with customerKey appended. Any other tap picks a page from data.jumpType 1 to 5, and type 5
 * sends signed-out users to login instead. Other jumpType values do nothing.
 */
package com.dz.adviser.main.notice;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.vo.SystemDialogData;
import com.dz.adviser.main.my.activity.GoldCoinRechargeActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.H5UrlUtil;

import dz.fyt.adviser.R;

class SystemDialogActionHandler {

    private final Context context;

    SystemDialogActionHandler(Context context) {
        this.context = context;
    }

    private String appendCustomerKey(String url) {
        final String customerKey = "customerKey=" + DZApplication.getApplication().getAccount();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.charAt(url.length() - 1) == '?') {
                    url += customerKey;
                } else {
                    url += "&" + customerKey;
                }
            } else {
                url += '?' + customerKey;
            }
        }

        return !TextUtils.isEmpty(url) ? url : "about:blank";
    }

    private void handleJump(SystemDialogData data, boolean tapOnLink) {
        if (tapOnLink) {
            // jumpType is ignored on this path, and linkTitle becomes the web view title.
            String url = appendCustomerKey(data.linkUrl);
            AppUtil.openWebView(context, url, data.linkTitle);
        } else {
            switch (data.jumpType) {
                case 1:
                    /* 1: 建议页面 */
                    AppUtil.openJyd(context);
                    break;
                case 2:
                    /* 2:促销礼品页面 */
                    AppUtil.openExchangeMall(context);
                    break;
                case 3:
                    /* 3:活动列表页面 */
                    AppUtil.openActiveList(context);
                    break;
                case 4:
                    /* 4: 服务商策略金币活动页面单独打开H5页面 */
                    String url = H5UrlUtil.strategyCoinUrl();
                    String title = context.getString(R.string.free_strategy_coin_active);
                    AppUtil.openWebView(context, url, title);
                    break;
                case 5:
                    /* 5:充值页面或点击直接单独打开H5*/
                    if (AppUtil.isLoggedIn()) {
                        GoldCoinRechargeActivity.start(context, H5UrlUtil.chargeCoinUrl(),
                                context.getResources().getString(R.string.quotation_guess_earn_gold_coin2));
                    } else {
                        LoginActivity.start(context);
                    }
                    break;
            }
        }
    }

    void handle(SystemDialogData data, boolean tapOnLink){
        // Null data is ignored.
        if (data != null) {
            handleJump(data, tapOnLink);
        }
     }
}
