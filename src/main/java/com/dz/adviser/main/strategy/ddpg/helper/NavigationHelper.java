/*
 * Routes a selection to a screen. Users who are not logged in go to the login screen. For
 * logged-in users, a negative level opens the DDPG web page in a web view and any other level
 * opens the strategy screen for the given code. The context passed at construction is used for
 * every start call.
 */
package com.dz.adviser.main.strategy.ddpg.helper;

import android.content.Context;
import android.content.Intent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.PaySwitchUtil;

public class NavigationHelper {

	private Context context = null;

    public NavigationHelper(Context ctx) {
        context = ctx;
    }

	private void openWebPage(Context context) {
		// The page address is the configured DDPG server plus the account as customerKey, with
		// isCheck=1 added when payment is disabled.
		String pageUrl = DZApplication.getApplication().getUrlDataConfig()
				.getDDPG_SERVER() + "?customerKey="
				+ DZApplication.getApplication().getAccount();
		if(PaySwitchUtil.isPayDisabled(DZApplication.getApplication())){
			pageUrl += "&isCheck=1";
		}

		CommonWebViewActivity.start(context, pageUrl, "");
	}

	private void openStrategy(Context context, String code) {
		NewStrategyActivity.start(context, code, "");
	}

	private void openLogin(final Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
    }
	
	public void navigate(int level, String code, String name, String path) {
        if (AppUtil.isLoggedIn()) {
        	if (level<0) {
        	    this.openWebPage(context);
        	} else {
        	    this.openStrategy(context, code);
        	}
        } else {
            this.openLogin(context);
        }
	}
}
