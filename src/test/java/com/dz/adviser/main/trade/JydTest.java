/*
 * Checks the JYD screen: how a page's coin command reaches it by way of the main screen, how its
 * bridge messages change orientation, header and lifetime, and how recharging leaves it and comes
 * back. The jyd helper replays both launch hops by hand, because Robolectric only records started
 * intents and does not create their activities.
 */
package com.dz.adviser.main.trade;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.GoldCoinRechargeActivity;
import com.dz.adviser.main.trade.activity.JYDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class JydTest {

    /** A page's coin command asks the main screen (single task) for JYD, which it opens. */
    private static ActivityController<JYDActivity> jyd(NewMainActivity main) {
        // The coin command does not open JYD itself; it starts the main screen again, carrying a
        // to_jyd extra.
        js(main, "view", "coinViewController", "{}");
        Intent toJyd = shadowOf(main).getNextStartedActivity();
        assertEquals("to_jyd", toJyd.getStringExtra("to_jyd"));
        // Handing that intent back as a new intent mimics the single-task main screen being
        // brought to the front, and only then does it start JYD.
        new Instrumentation().callActivityOnNewIntent(main, toJyd);
        Host.run(300);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JYDActivity.class.getName(), intent.getComponent().getClassName());
        // A fresh controller is built from the recorded intent so JYD sees the same extras;
        // setup() runs it up to resumed.
        ActivityController<JYDActivity> jyd = Robolectric.buildActivity(JYDActivity.class, intent).setup();
        Host.run(300);
        return jyd;
    }

    @Test
    public void fullScreenAndExit() throws Exception {
        // JYD opens on its page and keeps the back key; the page's full-screen command turns it to landscape without header, its exit command closes it
        JYDActivity jyd = jyd(loggedIn("13920001601")).get();
        assertEquals(h5() + "/jinyingdao.html", page(jyd));
        // onKeyDown returning true means JYD consumes the back key, so the screen stays open.
        assertTrue(jyd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(jyd.isFinishing());
        js(jyd, "msg", "fullScreen", "{}");
        Host.run(600);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, jyd.getRequestedOrientation());
        assertEquals(View.GONE, jyd.findViewById(R.id.header_layout_id).getVisibility());
        js(jyd, "msg", "exitView", "{}");
        // Besides finishing the screen, exiting sets the requested orientation back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, jyd.getRequestedOrientation());
        assertTrue(jyd.isFinishing());
    }

    @Test
    public void rechargeAndBack() throws Exception {
        // the page's recharge command opens the recharge page; coming back opens JYD anew
        ActivityController<JYDActivity> controller = jyd(loggedIn("13920001602"));
        JYDActivity jyd = controller.get();
        js(jyd, "msg", "openCharge", "{}");
        assertEquals(GoldCoinRechargeActivity.class.getName() + " /charge-coin.html", started(jyd));
        // Cycling from pause through resume imitates coming back from the recharge page; on the
        // way JYD finishes and asks the main screen for a new JYD with the to_jyd extra.
        controller.pause().stop().restart().start().resume();
        assertTrue(jyd.isFinishing());
        assertEquals("to_jyd", shadowOf(jyd).getNextStartedActivity().getStringExtra("to_jyd"));
    }

    @Test
    public void guestRechargeAsksForLogin() throws Exception {
        // a guest's recharge command opens the login screen
        JYDActivity jyd = jyd(myTab()).get();
        js(jyd, "msg", "openCharge", "{}");
        assertEquals(LoginActivity.class.getName(), started(jyd));
    }
}
