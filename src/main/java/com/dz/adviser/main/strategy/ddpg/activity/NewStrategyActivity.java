/*
 * Opens the daily strategy H5 page in a web view activity; start builds the address from the
 * configured H5 server, for example code X gives the server root plus
 * /strategy_today.html?strategy_code=X.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.Context;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseWebViewActivity;

public class NewStrategyActivity extends BaseWebViewActivity {
    public static void start(Context context,String strategyCode,String title) {
        String url = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER()+"/strategy_today.html?strategy_code="
                +strategyCode;
        start(context,url,title, NewStrategyActivity.class);
    }
    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
    }
}
