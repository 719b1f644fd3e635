package com.dz.adviser.main.trade;

import static com.dz.adviser.main.my.MySteps.js;
import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.page;
import static com.dz.adviser.main.my.MySteps.text;
import static com.dz.adviser.main.my.MySteps.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.trade.activity.TradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class TradeTest {

    /** B15: a page's trade command opens the user's trade page; its messages set the header action: open an account, log out, call service. */
    @Test
    public void tradePageAndItsHeaderActions() throws Exception {
        // B15
        NewMainActivity main = MySteps.loggedIn("13920001501");
        js(main, "view", "showWeiTrade", "{}");
        TradeActivity trade = open(main, TradeActivity.class);
        assertTrue(page(trade).endsWith("/memberdcb/Zjxc/ZjxcUserServlet?mobile=13920001501&orgID=915&status=bean"));
        assertEquals(View.GONE, trade.findViewById(R.id.right_text_id).getVisibility());

        String h5 = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER();
        js(trade, "msg", "register", "{\"url\":\"" + h5 + "/choose_trade.html\"}");
        assertEquals("开户", text(trade, R.id.right_text_id));
        trade.findViewById(R.id.right_text_id).performClick();
        assertEquals(h5 + "/choose_trade.html", page(trade));
        assertEquals(View.GONE, trade.findViewById(R.id.right_text_id).getVisibility());

        js(trade, "msg", "loginOut", "{}");
        assertEquals("退出", text(trade, R.id.right_text_id));
        trade.findViewById(R.id.right_text_id).performClick();
        assertEquals("javascript:window.android.loginOut()", shadowOf(web(trade)).getLastLoadedUrl());

        js(trade, "msg", "service", "{}");
        assertEquals("客服", text(trade, R.id.right_text_id));
        trade.findViewById(R.id.right_text_id).performClick();
        Intent chat = shadowOf(trade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=QQ:" + APIConfig.getQQService() + "&version=1", chat.getDataString());
    }

    /** B15: a guest's trade command opens the login screen. */
    @Test
    public void guestIsAskedToLogIn() throws Exception {
        // B15
        NewMainActivity main = MySteps.myTab();
        js(main, "view", "showWeiTrade", "{}");
        open(main, LoginActivity.class);
    }
}
