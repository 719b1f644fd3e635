/*
 * Tests BroadcastDispatcher, which turns a broadcast's type into the screen to start. The first
 * half uses the home page's ticker: tapWhenShown waits until the ticker shows a known broadcast,
 * clears the record of started intents, and taps the bar, so the next started intent belongs to
 * that tap. HomeSteps.started answers the intent started for the given class. The second half
 * builds a dispatcher on the activity and feeds it broadcasts that carry only a type. This covers
 * the types the server doesn't send and the guest's redirects to login.
 */
package com.dz.adviser.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenActivity;
import com.dz.adviser.main.mainpage.fragment.MainPageFragment;
import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.main.my.activity.QuotationGuessResultActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class BroadcastDispatcherTest {

    /** Waits until the ticker shows the broadcast starting with this text, then taps the bar. */
    private static void tapWhenShown(NewMainActivity activity, String start) throws Exception {
        // The ticker and the bar live in the MainPageFragment's view, not directly in the
        // activity.
        View view = HomeSteps.fragment(activity, MainPageFragment.class).getView();
        TextSwitcher ticker = (TextSwitcher) view.findViewById(R.id.txt_instant_bd);
        // The ticker rotates through broadcasts, so the wait allows up to 60 s. The expected start
        // text is the failure message, so a timeout names the broadcast that never showed.
        assertTrue(start, Host.runUntil(60000, () -> ((TextView) ticker.getCurrentView()).getText().toString().startsWith(start)));
        // Clearing the started intents first means the intent checked next is the one the bar tap
        // started, not one from launch.
        HomeSteps.clearStarted(activity);
        view.findViewById(R.id.broadcast_layout_id).performClick();
    }

    /**
     * Only the type is set, which shows the dispatcher chooses its target from the type alone.
     */
    private static InstantBroadcast broadcast(int type) {
        InstantBroadcast b = new InstantBroadcast();
        b.setBroadType(type);
        return b;
    }

    @Test
    public void tickerTapOpensThePageOfItsType() throws Exception {
        NewMainActivity activity = HomeSteps.launch("13930000201");
        // Page URLs are built from this property, the same base the app uses for its pages.
        String h5 = System.getProperty("adviser.server.trade");

        tapWhenShown(activity, "上证指数");
        assertEquals(h5 + "/guess-record.html", HomeSteps.started(activity, QuotationGuessResultActivity.class).getStringExtra("url"));
        tapWhenShown(activity, "每日签到");
        assertEquals(h5 + "/sign-in.html", HomeSteps.started(activity, CommonWebViewActivity.class).getStringExtra("url"));
        tapWhenShown(activity, "量化选股");
        HomeSteps.started(activity, StockChosenActivity.class);

        // the types the server does not send today
        BroadcastDispatcher dispatcher = new BroadcastDispatcher(activity);
        dispatcher.handle(broadcast(5));
        // Type 5 opens a CommonWebViewActivity on the quantitative page with
        // strategyCode=qkz_stockpool, while type 7 below opens the same page with qkz_shortstock.
        assertEquals(h5 + "/quantitative.html?strategyCode=qkz_stockpool", HomeSteps.started(activity, CommonWebViewActivity.class).getStringExtra("url"));
        dispatcher.handle(broadcast(6));
        HomeSteps.started(activity, PatternHomeActivity.class);
        dispatcher.handle(broadcast(7));
        assertEquals(h5 + "/quantitative.html?strategyCode=qkz_shortstock", HomeSteps.started(activity, CommonWebViewActivity.class).getStringExtra("url"));
        dispatcher.handle(broadcast(8));
        // Type 8 starts the main activity again with the to_jyd extra set to "to_jyd", rather than
        // opening a web page.
        assertEquals("to_jyd", HomeSteps.started(activity, NewMainActivity.class).getStringExtra("to_jyd"));
        dispatcher.handle(broadcast(10));
        assertEquals(h5 + "/turntable.html", HomeSteps.started(activity, CommonWebViewActivity.class).getStringExtra("url"));
    }

    // the guest is sent to login for the pages of a user; unknown types and no broadcast do nothing
    @Test
    public void guestTapGoesToLogin() throws Exception {
        // A null user launches the app as a guest.
        NewMainActivity activity = HomeSteps.launch(null);
        tapWhenShown(activity, "每日签到");
        HomeSteps.started(activity, LoginActivity.class);

        BroadcastDispatcher dispatcher = new BroadcastDispatcher(activity);
        // Types 0, 8, 10 and 15 each need a user, so for a guest each one starts LoginActivity.
        for (int type : new int[]{0, 8, 10, 15}) {
            dispatcher.handle(broadcast(type));
            HomeSteps.started(activity, LoginActivity.class);
        }
        // Type 3 and a null broadcast must start nothing at all.
        dispatcher.handle(broadcast(3));
        dispatcher.handle(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
