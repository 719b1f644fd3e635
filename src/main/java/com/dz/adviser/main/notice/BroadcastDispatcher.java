/*
 * Routes a tapped instant broadcast to a screen chosen by its numeric type. Types 0, 5, 6 and 7
 * open their page directly. Types 8, 9, 10 and 15 first check AppUtil.isLoggedIn and open the
 * login page instead when the user is signed out. Any other type does nothing.
 */
package com.dz.adviser.main.notice;

import android.content.Context;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenActivity;
import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.main.strategy.ddpg.activity.PatternHomeActivity;
import com.dz.adviser.utils.AppUtil;

/**
 * 播报事件分发者
 */
public class BroadcastDispatcher {

    private final Context context;

    public BroadcastDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Shared fallback for the four login-gated cases.
     */
    private void openLogin() {
        LoginActivity.start(context);
    }

    /**
     * 按播报类别跳转到对应页面，部分页面需要先登录。
     */
    private void dispatch(InstantBroadcast broadcast) {
        // Each case ends in break, and there is no default, so an unlisted type such as 3 leaves
        // the switch with no effect.
        switch (broadcast.getBroadType()) {
            case 0:
                //0：跳转到竞猜盈界面
                AppUtil.openGuessResult(context);
                break;
            case 5:
                // 5：量化监控
                AppUtil.openQuantitative(context, null);
                break;
            case 6:
                // 6：抄底王
                PatternHomeActivity.start(context);
                break;
            case 7:
                // 7：坐飞机监控
                AppUtil.openShortStock(context, null);
                break;
            case 8:
                // 8：交易大厅播报，查看交易
                if (AppUtil.isLoggedIn()) {
                    AppUtil.openJyd(context);
                } else {
                    openLogin();
                }
                break;
            case 9:
                // 9:签到有礼播报 ，团队签到播报
                if (AppUtil.isLoggedIn()) {
                    AppUtil.openSignInPage(context);
                } else {
                    openLogin();
                }
                break;
            case 10:
                // 10:幸运转盘播报，团队转动转盘
                if (AppUtil.isLoggedIn()) {
                    AppUtil.openTurntable(context);
                } else {
                    openLogin();
                }
                break;
            case 15:
                /* 15：选股 */
                if (AppUtil.isLoggedIn()) {
                    StockChosenActivity.start(context);
                } else {
                    openLogin();
                }
                break;

        }
    }

    /**
     * 处理选中的及时播报的播报对象。
     */
    public void handle(InstantBroadcast broadcast) {
        // A null broadcast is ignored, so dispatch can assume a non-null argument.
        if (broadcast != null) {
            dispatch(broadcast);
        }
    }

}
