/*
 * Opens the strategy home page through the home page's view command and checks its three tabs of
 * strategy cards. Each tab tap is followed by a wait for a card name that belongs only to that
 * tab. The last-trade entry must open the detail screen with the strategy code in the code extra.
 * A local helper limits the texts to the content area, so titles outside the cards do not match.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.strategy.Steps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class PatternHomeActivityTest {

    /** The texts of the shown tab's cards. */
    private static List<String> texts(PatternHomeActivity home) {
        return Steps.texts(home.findViewById(R.id.content_layout_id));
    }

    @Test
    public void homePageOpensThePatternHomeWithItsThreeTabsOfCards() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.js(Steps.homePage(main), "view", "allotmentStock", "{}");
        PatternHomeActivity home = Steps.next(main, PatternHomeActivity.class);
        // The third card name on the first tab is the signal that the cards have loaded; the other
        // names are then checked at once.
        assertTrue(Host.runUntil(10000, () -> texts(home).contains("进取三号")));
        List<String> burst = texts(home);
        assertTrue(burst.toString(), burst.containsAll(Arrays.asList("进取一号", "进取二号", "单股最高收益", "≥5%", "≥10%")));
        assertTrue(((TextView) home.findViewById(R.id.earn_count_tv)).getText().toString().endsWith("人"));

        home.findViewById(R.id.stable_tv_id).performClick();
        assertTrue(Host.runUntil(10000, () -> texts(home).contains("稳健三号")));
        // The first tab's cards must be gone after the switch, so the content area is replaced
        // rather than added to.
        assertFalse(texts(home).toString(), texts(home).contains("进取一号"));
        home.findViewById(R.id.profit_tv_id).performClick();
        assertTrue(Host.runUntil(10000, () -> texts(home).contains("防守三号")));
        home.findViewById(R.id.burst_tv_id).performClick();
        // Back on the first tab a fixed 100 ms wait is used instead of a poll, so its cards must
        // be shown again without a slow reload.
        Host.run(100);
        assertTrue(texts(home).contains("进取一号"));

        home.findViewById(R.id.last_trade_layout_id).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PatternDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The last trade belongs to the first aggressive strategy, whatever tab is shown.
        assertEquals("long_aggressive_1", detail.getStringExtra("code"));
    }
}
