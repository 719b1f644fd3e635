/*
 * Drives the app from the main screen through sign-in, the fifth tab and the account-assets screen
 * to the withdrawal screen, then checks the page it loads and how its back button behaves. Each
 * Host.run lets the host clock advance so the newly started activity finishes its setup before the
 * next view is touched.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.AccountAssetsActivity;
import com.dz.adviser.main.strategy.Steps;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class WithdrawCashActivityTest {

    @Test
    public void theAssetsPageOpensTheWithdrawalPageWithTheSession() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000061");
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        // Position 4 is the fifth tab; the account-assets item is looked up only after the tab
        // switch has had 500 ms to show.
        tabs.getTabAtPosition(4).performClick();
        Host.run(500);
        main.findViewById(R.id.item_account_assets_id).performClick();
        AccountAssetsActivity assets = Steps.next(main, AccountAssetsActivity.class);
        Host.run(1000);
        assets.findViewById(R.id.re_balance_to_cash).performClick();
        WithdrawCashActivity withdraw = Steps.next(assets, WithdrawCashActivity.class);
        Host.run(500);
        String session = DZApplication.getApplication().getSessionId();
        // The session id is read after the page has loaded, so the fragment after '#' must match
        // the session the application holds at that moment.
        assertEquals(System.getProperty("adviser.server.trade") + "/withdraw.html#" + session, Steps.pageUrl(withdraw));
        assertTrue(Steps.texts(withdraw).contains("余额提现"));
        assertEquals("the balance is read afresh", WebSettings.LOAD_NO_CACHE, Steps.find(withdraw, WebView.class).getSettings().getCacheMode());
        withdraw.findViewById(R.id.back_layout_id).performClick();
        // No navigation happened inside the web view, so back finishes the activity instead of
        // stepping back a page.
        assertTrue("no page history: back leaves", withdraw.isFinishing());
    }
}
