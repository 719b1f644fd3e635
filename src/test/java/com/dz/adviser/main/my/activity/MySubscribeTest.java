package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MySubscribeTest {

    private static String started(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        return intent.getComponent().getClassName() + (url == null ? "" : " " + url.substring(url.lastIndexOf('/')));
    }

    /** B14: a user's subscriptions entry (in the list) clears the new-strategy mark and opens my strategies and my stock picks. */
    @Test
    public void userOpensStrategiesAndStockPicks() throws Exception {
        // B14
        NewMainActivity main = MySteps.loggedIn("13920001401");
        DZApplication.getApplication().getKeepData().setStrategyMsgState(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_my_subscribe2_id).getVisibility());
        main.findViewById(R.id.item_my_subscribe2_id).performClick();
        MySubscribeActivity subscribe = open(main, MySubscribeActivity.class);
        assertFalse(DZApplication.getApplication().getKeepData().hasNewStrategyMessage());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.item_my_subscribe_dot_id).getVisibility());

        subscribe.findViewById(R.id.item_my_stock_chosen).performClick();
        assertEquals(CommonWebViewActivity.class.getName() + " /my_stock_mode.html", started(subscribe));
        subscribe.findViewById(R.id.item_my_strategy).performClick();
        assertEquals(MyStrategyActivity.class.getName() + " /my_strategy.html", started(subscribe));
    }

    /** B14: a guest's subscriptions page sends both entries to the login screen. */
    @Test
    public void guestIsAskedToLogIn() throws Exception {
        // B14
        NewMainActivity main = MySteps.myTab();
        main.findViewById(R.id.item_my_subscribe_id).performClick();
        MySubscribeActivity subscribe = open(main, MySubscribeActivity.class);
        subscribe.findViewById(R.id.item_my_stock_chosen).performClick();
        assertEquals(LoginActivity.class.getName(), started(subscribe));
        subscribe.findViewById(R.id.item_my_strategy).performClick();
        assertEquals(LoginActivity.class.getName(), started(subscribe));
        assertTrue(shadowOf(subscribe).getNextStartedActivity() == null);
    }
}
