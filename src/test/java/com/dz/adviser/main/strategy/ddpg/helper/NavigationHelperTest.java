/*
 * Follows one route from a home-page bridge call to the pattern detail screen, past the login
 * gate, to the ddpg web page and on to its strategy-of-the-day screen. Each URL is checked against
 * the trade server base read from a system property.
 */
package com.dz.adviser.main.strategy.ddpg.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.strategy.Steps;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class NavigationHelperTest {

    @Test
    public void newStrategyLeadsThroughLoginToTheDdpgPageAndItsStrategyOfTheDay() throws Exception {
        NewMainActivity main = Host.launchMain();
        String h5 = System.getProperty("adviser.server.trade");
        // Steps.js calls the page's bridge as the page script would; the JSON gives the strategy
        // code and name the detail screen opens with.
        Steps.js(Steps.homePage(main), "view", "allotmentStockDetail", "{\"strategyCode\":\"long_prudent_2\",\"name\":\"稳健二号\"}");
        PatternDetailActivity detail = Steps.next(main, PatternDetailActivity.class);
        // Waits up to ten seconds for the subscribe text, which appears only once the detail has
        // loaded.
        assertTrue(Host.runUntil(10000, () -> Steps.texts(detail).contains("立即订阅")));
        detail.findViewById(R.id.new_strategy_id).performClick();
        // As a guest, the same button starts the login screen rather than the ddpg page.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Steps.signIn(detail, "13940000031");
        detail.findViewById(R.id.new_strategy_id).performClick();
        CommonWebViewActivity ddpg = Steps.next(detail, CommonWebViewActivity.class);
        Host.run(200);
        // After sign-in the button opens the ddpg page, whose customerKey is the signed-in account
        // number.
        assertEquals(h5 + "/ddpg.html?customerKey=13940000031", Steps.pageUrl(ddpg));

        Steps.js(Steps.find(ddpg, WebView.class), "view", "allotmentStockStrategy", "{\"strategyCode\":\"long_prudent\",\"name\":\"稳健型\"}");
        NewStrategyActivity today = Steps.next(ddpg, NewStrategyActivity.class);
        Host.run(200);
        // The strategy code comes from the ddpg page's own call, not from the detail screen's
        // earlier one.
        assertEquals(h5 + "/strategy_today.html?strategy_code=long_prudent", Steps.pageUrl(today));
    }
}
