/*
 * Checks the trade screen opened by a page's showWeiTrade command: the URL it builds for a
 * signed-in user, how the page's messages set the header's right-hand action and what each action
 * does, and that a guest goes to login instead. Each message replaces the action shown before it,
 * so the steps must run in this order.
 */
package com.dz.adviser.main.trade;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.trade.activity.TradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class TradeTest {

    @Test
    public void tradePageAndItsHeaderActions() throws Exception {
        // a page's trade command opens the user's trade page; its messages set the header action: open an account, log out, call service
        NewMainActivity main = loggedIn("13920001501");
        js(main, "view", "showWeiTrade", "{}");
        TradeActivity trade = open(main, TradeActivity.class);
        // The mobile number in the query is the signed-in account, and the header action stays
        // hidden until a page message sets one.
        assertEquals(h5() + "/memberdcb/Zjxc/ZjxcUserServlet?mobile=13920001501&orgID=915&status=bean", page(trade));
        assertEquals(View.GONE, trade.findViewById(R.id.right_text_id).getVisibility());
        js(trade, "msg", "register", "{\"url\":\"" + h5() + "/choose_trade.html\"}");
        assertEquals("开户", text(trade, R.id.right_text_id));
        tap(trade, R.id.right_text_id);
        // Tapping the account-opening action loads the URL from the register message and hides the
        // action again.
        assertEquals(h5() + "/choose_trade.html", page(trade));
        assertEquals(View.GONE, trade.findViewById(R.id.right_text_id).getVisibility());
        js(trade, "msg", "loginOut", "{}");
        assertEquals("退出", text(trade, R.id.right_text_id));
        tap(trade, R.id.right_text_id);
        // The logout action does not log out natively; it runs the page's own loginOut script
        // through the android bridge object.
        assertEquals("javascript:window.android.loginOut()", shadowOf(web(trade)).getLastLoadedUrl());
        js(trade, "msg", "service", "{}");
        assertEquals("客服", text(trade, R.id.right_text_id));
        tap(trade, R.id.right_text_id);
        Intent chat = shadowOf(trade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The service action views a mqqwpa chat link built from the configured service number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + APIConfig.getQQService() + "&version=1", chat.getDataString());
    }

    @Test
    public void serviceTapWithoutQqKeepsTheTradePage() throws Exception {
        NewMainActivity main = loggedIn("13920001502");
        js(main, "view", "showWeiTrade", "{}");
        TradeActivity trade = open(main, TradeActivity.class);
        js(trade, "msg", "service", "{}");
        // With checkActivities(true), starting an intent that no installed activity resolves
        // throws, as on a device without an app for the chat link. The tap must get past that and
        // leave the page and its action as they were.
        shadowOf(trade.getApplication()).checkActivities(true);
        tap(trade, R.id.right_text_id);
        assertFalse(trade.isFinishing());
        assertEquals("客服", text(trade, R.id.right_text_id));
    }

    @Test
    public void guestIsAskedToLogIn() throws Exception {
        // a guest's trade command opens the login screen
        NewMainActivity main = myTab();
        js(main, "view", "showWeiTrade", "{}");
        open(main, LoginActivity.class);
    }
}
