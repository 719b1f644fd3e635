package com.dz.adviser.utils.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.widget.SubscribePackageItemView;
import com.dz.adviser.main.my.activity.GoldCoinRechargeActivity;
import com.dz.adviser.main.strategy.Steps;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.main.strategy.ddpg.activity.OnlinePaymentActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.widget.RefreshAndLoadView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class PaymentHelperTest {

    /**
     * Opens the detail page through the script bridge with the strategy code and a display name in
     * the JSON. It waits up to 10 s of device time for the page to show its subscribe label, then
     * runs one more second before handing the page back.
     */
    private static PatternDetailActivity openDetail(String mobile, String code) throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, mobile);
        Steps.js(Steps.homePage(main), "view", "allotmentStockDetail", "{\"strategyCode\":\"" + code + "\",\"name\":\"策略\"}");
        PatternDetailActivity detail = Steps.next(main, PatternDetailActivity.class);
        assertTrue(Host.runUntil(10000, () -> Steps.texts(detail).contains("立即订阅")));
        Host.run(1000);
        return detail;
    }

    private static View openPopup(PatternDetailActivity detail) throws Exception {
        // The pop-up shown before the click is kept so the wait below needs a different one.
        // Otherwise a pop-up left open from an earlier step would end the wait at once and hand
        // back the wrong content view.
        PopupWindow before = Steps.popup();
        detail.findViewById(R.id.subscribe_id).performClick();
        assertTrue(Host.runUntil(5000, () -> Steps.popup() != null && Steps.popup() != before));
        return Steps.popup().getContentView();
    }

    @Test
    public void coinsBuyTheMonthAndAShortfallOffersRecharge() throws Exception {
        PatternDetailActivity detail = openDetail("13940000051", "long_aggressive_1");
        View popup = openPopup(detail);
        TextView pay = (TextView) popup.findViewById(R.id.btn_pop_pay);
        popup.findViewById(R.id.rb_payment_gold_bean).performClick();
        // For this account the gold-bean and balance options leave the pay button disabled, and
        // only the gold-coin option enables it.
        assertFalse("no beans", pay.isEnabled());
        popup.findViewById(R.id.rb_payment_balance).performClick();
        assertFalse("no balance", pay.isEnabled());
        popup.findViewById(R.id.rb_payment_gold_coin).performClick();
        assertTrue(pay.isEnabled());
        // The month package costs 79 coins. After paying, the second pop-up shows 221 coins left,
        // so the account began with 300 (300 - 79 = 221).
        assertEquals("订单金额：79枚金币", ((TextView) popup.findViewById(R.id.tv_pop_order_price)).getText().toString());
        pay.performClick();
        // The pop-up closing is the sign that the purchase went through; the toast then confirms
        // it.
        assertTrue(Host.runUntil(5000, () -> Steps.popup() == null));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());

        // Refreshing reloads the page, after which the subscribe label must read as a renewal with
        // 30 days left.
        Steps.find(detail, RefreshAndLoadView.class).refresh();
        assertTrue(Host.runUntil(5000, () -> Steps.texts(detail).contains("续订（剩余30天）")));
        detail.findViewById(R.id.new_strategy_id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the check after the
        // recharge click sees only the intent started by that click.
        assertEquals(NewStrategyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        popup = openPopup(detail);
        assertTrue(Steps.texts(popup).contains("金币支付（剩余221）"));
        // The package at index 1 costs more than the 221 coins left. The pay button therefore
        // reads as a recharge button and starts the recharge activity instead of paying.
        Steps.find(popup, SubscribePackageItemView.class).get(1).findViewById(R.id.ll_package_layout_id).performClick();
        pay = (TextView) popup.findViewById(R.id.btn_pop_pay);
        assertEquals("去充值", pay.getText().toString());
        Steps.userPause();
        pay.performClick();
        assertEquals(GoldCoinRechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlinePaymentStaysUnpaidUntilThePaymentServicePays() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000052");
        Steps.js(Steps.homePage(main), "view", "allotmentStockStrategy", "{\"strategyCode\":\"long_defensive_2\"}");
        NewStrategyActivity today = Steps.next(main, NewStrategyActivity.class);
        Steps.js(Steps.find(today, WebView.class), "view", "paymentView", "{\"strategyCode\":\"long_defensive_2\",\"type\":\"防守型\",\"strategyName\":\"防守二号\"}");
        // This pop-up is opened by the strategy page's script call rather than a button, so there
        // is no earlier pop-up to compare with and any pop-up ends the wait.
        assertTrue(Host.runUntil(5000, () -> Steps.popup() != null));
        View popup = Steps.popup().getContentView();
        assertTrue(Steps.texts(popup).contains("防守二号"));
        popup.findViewById(R.id.rb_payment_online).performClick();
        popup.findViewById(R.id.btn_pop_pay).performClick();
        Host.run(1000);
        // Robolectric records an activity started for a result but does not start it. The test
        // therefore builds OnlinePaymentActivity from that intent itself and later hands its
        // result back by hand.
        Intent started = shadowOf(today).getNextStartedActivityForResult().intent;
        OnlinePaymentActivity online = Robolectric.buildActivity(OnlinePaymentActivity.class, started).setup().get();
        // Four seconds of device time cover more than one of the page's 3 s reloads while the
        // order is unpaid, so the activity staying open shows it does not finish on its own.
        Host.run(4000);
        // The last unpaid order on the server is the one this payment just created.
        String order = StubServer.unpaidOrders().get(StubServer.unpaidOrders().size() - 1);
        assertTrue(Steps.pageUrl(online).endsWith("/pay.html?orderNo=" + order));
        assertFalse("unpaid", online.isFinishing());

        assertTrue(StubServer.markPaid(order));
        // the pay page, reloading every 3 s, finds the order paid and goes on to the service's return address
        Steps.find(online, WebView.class).loadUrl("https://apppayment.com/");
        Host.run(100);
        assertTrue(online.isFinishing());
        // receiveResult delivers the payment activity's result to the strategy page as a finished
        // activity's result would arrive. The page then shows the success toast and closes the
        // pop-up.
        shadowOf(today).receiveResult(started, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        Host.run(100);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Steps.popup());
    }

    @Test
    public void theServerRefusesAPackageWhenTheCoinsRanOutMeanwhile() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000053");
        // The stock-picking pop-up opens first and is left open, so the coin count it shows is
        // read before the other purchase spends them.
        Steps.js(Steps.homePage(main), "view", "highQualityStockPay", "{\"stockCode\":\"ma_cross\",\"modeName\":\"均线金叉\"}");
        assertTrue(Host.runUntil(5000, () -> Steps.popup() != null));
        View stockPicking = Steps.popup().getContentView();
        assertTrue(Steps.texts(stockPicking).containsAll(Arrays.asList("均线金叉", "49枚金币", "金币支付（剩余300）")));

        Steps.userPause();
        Steps.js(Steps.homePage(main), "view", "allotmentStockDetail", "{\"strategyCode\":\"long_aggressive_3\",\"name\":\"进取三号\"}");
        PatternDetailActivity detail = Steps.next(main, PatternDetailActivity.class);
        assertTrue(Host.runUntil(10000, () -> Steps.texts(detail).contains("立即订阅")));
        Host.run(1000);
        // The second package of another strategy is bought meanwhile, leaving fewer coins than the
        // 49 the still-open pop-up asks for.
        View quarter = openPopup(detail);
        Steps.find(quarter, SubscribePackageItemView.class).get(1).findViewById(R.id.ll_package_layout_id).performClick();
        quarter.findViewById(R.id.btn_pop_pay).performClick();
        assertTrue(Host.runUntil(5000, () -> "购买成功".equals(ShadowToast.getTextOfLatestToast())));

        // The old pop-up still shows 300 coins left, so the app lets this payment go to the
        // server. Only the server's refusal produces the insufficient-coins toast.
        stockPicking.findViewById(R.id.btn_pop_pay).performClick();
        assertTrue(Host.runUntil(5000, () -> "金币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("the pop-up stays for another choice", stockPicking.isShown());
    }
}
