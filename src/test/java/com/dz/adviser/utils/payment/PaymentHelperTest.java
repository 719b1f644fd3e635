package com.dz.adviser.utils.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.widget.SubscribePackageItemView;
import com.dz.adviser.main.my.activity.GoldCoinRechargeActivity;
import com.dz.adviser.main.strategy.Steps;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.widget.RefreshAndLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class PaymentHelperTest {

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
        detail.findViewById(R.id.subscribe_id).performClick();
        assertTrue(Host.runUntil(5000, () -> Steps.popup() != null));
        return Steps.popup().getContentView();
    }

    @Test
    public void coinsBuyTheMonthAndAShortfallOffersRecharge() throws Exception {
        // D5
        PatternDetailActivity detail = openDetail("13940000051", "long_aggressive_1");
        View popup = openPopup(detail);
        TextView pay = (TextView) popup.findViewById(R.id.btn_pop_pay);
        popup.findViewById(R.id.rb_payment_gold_bean).performClick();
        assertFalse("no beans", pay.isEnabled());
        popup.findViewById(R.id.rb_payment_balance).performClick();
        assertFalse("no balance", pay.isEnabled());
        popup.findViewById(R.id.rb_payment_gold_coin).performClick();
        assertTrue(pay.isEnabled());
        assertEquals("订单金额：79枚金币", ((TextView) popup.findViewById(R.id.tv_pop_order_price)).getText().toString());
        pay.performClick();
        assertTrue(Host.runUntil(5000, () -> Steps.popup() == null));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());

        Steps.find(detail, RefreshAndLoadView.class).refresh();
        assertTrue(Host.runUntil(5000, () -> Steps.texts(detail).contains("续订（剩余30天）")));
        detail.findViewById(R.id.new_strategy_id).performClick();
        assertEquals(NewStrategyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        popup = openPopup(detail);
        assertTrue(Steps.texts(popup).contains("金币支付（剩余221）"));
        Steps.find(popup, SubscribePackageItemView.class).get(1).findViewById(R.id.ll_package_layout_id).performClick();
        pay = (TextView) popup.findViewById(R.id.btn_pop_pay);
        assertEquals("去充值", pay.getText().toString());
        Host.run(600);
        pay.performClick();
        assertEquals(GoldCoinRechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
