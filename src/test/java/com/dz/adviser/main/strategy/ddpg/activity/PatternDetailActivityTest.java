/*
 * Opens a strategy's detail page through the home page's view command and waits up to 60 s of host
 * time until the minimum-capital text and one of the stock rows have loaded. It then checks the
 * page's labels and that the revenue line is not 0.00%. Subscribing as a guest must lead to login.
 * After Steps.signIn registers and logs in a new account, a second subscribe tap must show the
 * payment pop-up with the plan's price and the account's gold balance. The expected balance
 * assumes a newly registered account.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dz.adviser.main.account.activity.LoginActivity;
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
public class PatternDetailActivityTest {

    @Test
    public void detailShowsRevenueGaugesTableCurveAndSubscribes() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.js(Steps.homePage(main), "view", "allotmentStockDetail", "{\"strategyCode\":\"long_prudent_1\",\"name\":\"稳健一号\"}");
        PatternDetailActivity detail = Steps.next(main, PatternDetailActivity.class);
        // Either bank's row is accepted, because the table can list either stock.
        assertTrue(Host.runUntil(60000, () -> Steps.texts(detail).contains("万起") && (Steps.texts(detail).contains("平安银行") || Steps.texts(detail).contains("招商银行"))));
        List<String> texts = Steps.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("稳健一号策略详情", "累计收益率", "持股周期", "仓位", "起始资金", "万起", "立即订阅")));
        assertTrue(texts.toString(), texts.contains("平安银行") || texts.contains("招商银行"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("策略收益：") && !t.contains("0.00%")));

        detail.findViewById(R.id.subscribe_id).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The login intent was taken by the assertion above; signIn logs in separately and the
        // detail page stays open.
        Steps.signIn(detail, "13940000002");
        detail.findViewById(R.id.subscribe_id).performClick();
        assertTrue(Host.runUntil(5000, () -> Steps.popup() != null));
        List<String> pay = Steps.texts(Steps.popup().getContentView());
        assertTrue(pay.toString(), pay.containsAll(Arrays.asList("稳健一号", "促销79枚金币/月", "金币支付（剩余300）", "在线支付", "订单金额：79枚金币")));
    }
}
