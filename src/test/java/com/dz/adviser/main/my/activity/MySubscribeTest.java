/*
 * Checks the subscriptions entry on the "my" tab for a logged-in user and for a guest. The user
 * path sets the new-strategy flag first, opens the entry, and expects the flag cleared and its dot
 * hidden. The guest path expects both rows to start the login screen. started() consumes one
 * recorded intent per call, so each tap is read exactly once.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;

import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MySubscribeTest {

    @Test
    public void userOpensStrategiesAndStockPicks() throws Exception {
        // a user's subscriptions entry (in the list) clears the new-strategy mark and opens my strategies and my stock picks
        NewMainActivity main = loggedIn("13920001401");
        // Set after login, so opening the entry is what must clear it.
        DZApplication.getApplication().getKeepData().setStrategyMsgState(true);
        // The logged-in user's entry is a different view from the guest's, which the guest test
        // taps.
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_my_subscribe2_id).getVisibility());
        tap(main, R.id.item_my_subscribe2_id);
        MySubscribeActivity subscribe = open(main, MySubscribeActivity.class);
        assertFalse(DZApplication.getApplication().getKeepData().hasNewStrategyMessage());
        // The dot is expected INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.item_my_subscribe_dot_id).getVisibility());
        tap(subscribe, R.id.item_my_stock_chosen);
        // started() answers the class name and the page of its "url" extra joined by a space.
        assertEquals(CommonWebViewActivity.class.getName() + " /my_stock_mode.html", started(subscribe));
        tap(subscribe, R.id.item_my_strategy);
        assertEquals(MyStrategyActivity.class.getName() + " /my_strategy.html", started(subscribe));
    }

    @Test
    public void guestIsAskedToLogIn() throws Exception {
        // a guest's subscriptions page sends both entries to the login screen
        NewMainActivity main = myTab();
        tap(main, R.id.item_my_subscribe_id);
        MySubscribeActivity subscribe = open(main, MySubscribeActivity.class);
        tap(subscribe, R.id.item_my_stock_chosen);
        // The login screen is started without a "url" extra, so only the class name is answered.
        assertEquals(LoginActivity.class.getName(), started(subscribe));
        tap(subscribe, R.id.item_my_strategy);
        assertEquals(LoginActivity.class.getName(), started(subscribe));
    }
}
