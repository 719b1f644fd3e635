/*
 * Tests buying coins. recharge() logs in and walks from the main screen through the assets screen
 * to the recharge page. A bridge command naming a price tier makes the app start the online
 * payment screen, which loads a pay page for an order the stub server created. The test finds that
 * order by diffing the unpaid orders before and after. Loading the cashier's address hands over to
 * a separate screen that closes itself some time after being left, and the order stays unpaid. A
 * tier the server lacks makes no order.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class RechargeTest {

    private static GoldCoinRechargeActivity recharge(String mobile) throws Exception {
        NewMainActivity main = loggedIn(mobile);
        tap(main, R.id.item_account_assets_id);
        AccountAssetsActivity assets = open(main, AccountAssetsActivity.class);
        tap(assets, R.id.gold_coin_recharge_id);
        return open(assets, GoldCoinRechargeActivity.class);
    }

    @Test
    public void rechargeOpensThePaymentUnpaid() throws Exception {
        // a tier on the recharge page makes an order and opens its payment page; the cashier opens apart; the order stays unpaid
        List<String> before = StubServer.unpaidOrders();
        GoldCoinRechargeActivity recharge = recharge("13920001201");
        assertTrue(page(recharge).endsWith("/charge-coin.html"));
        js(recharge, "view", "rechargeViewController", "{\"cfgID\":2}");
        OnlineRechargeActivity online = open(recharge, OnlineRechargeActivity.class);
        await(() -> page(online).contains("/pay.html?orderNo="));
        List<String> orders = StubServer.unpaidOrders();
        // Only the order this recharge made should remain.
        orders.removeAll(before);
        assertEquals(1, orders.size());
        assertTrue(page(online).endsWith(orders.get(0)));

        // Loading the cashier's address in the payment page makes the payment screen finish and
        // start the cashier screen.
        web(online).loadUrl("https://render.alipay.com/p/s/i?orderNo=" + orders.get(0));
        Host.run(300);
        assertTrue(online.isFinishing());
        ActivityController<AlipayDirectWebViewActivity> cashier = Robolectric.buildActivity(AlipayDirectWebViewActivity.class,
                shadowOf(online).getNextStartedActivity()).setup();
        assertTrue(page(cashier.get()).startsWith("https://render.alipay.com/"));
        // Pausing and stopping acts as the user leaving the cashier.
        cashier.pause().stop();
        // Within 5500 ms of being stopped the cashier screen finishes on its own.
        Host.run(5500);
        assertTrue(cashier.get().isFinishing());
        assertTrue(StubServer.unpaidOrders().contains(orders.get(0)));
        // Index 0 is coins: none were credited because nothing was paid.
        assertEquals(0, StubServer.assets("13920001201")[0]);
    }

    @Test
    public void refusesAnUnknownTier() throws Exception {
        // a tier the server does not have makes no order, and the loading page stays
        GoldCoinRechargeActivity recharge = recharge("13920001202");
        // Only the count is compared, since an unknown tier must leave it as it was.
        int orders = StubServer.unpaidOrders().size();
        js(recharge, "view", "rechargeViewController", "{\"cfgID\":9}");
        OnlineRechargeActivity online = open(recharge, OnlineRechargeActivity.class);
        Host.run(3000);
        // No pay address ever arrives, so the screen still shows its bundled loading page.
        assertEquals("file:///android_asset/html/loading.html", page(online));
        assertEquals(orders, StubServer.unpaidOrders().size());
    }
}
