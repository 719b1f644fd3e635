/*
 * Tests how the detail page follows server pushes as the stub clock moves. Each test sets the
 * market time with marketAt before launching, opens 贵州茅台's page and switches to the tick tab. It
 * then moves the clock and waits for the header, tick list, five-level book and trend chart to
 * change. The class doesn't extend TradingHours because each test needs its own start time, but it
 * still closes every screen after each test.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.find;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.openDetail;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.quote;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.text;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.TextRenderer;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.ChartViewImp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class StockPushTest {

    @After
    public void leave() {
        // Closing all screens keeps this test's activities and polling from running into the next
        // one.
        StockDetailSteps.closeAll();
    }

    /** The deals the server pushes reach the header, the tick list, the five levels and the day's trend. */
    @Test
    public void pushedDealsUpdateThePage() throws Exception {
        // The time is set before launch so the first loads already see 10:30:01.
        StockDetailSteps.marketAt("10:30:01");
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600519", "贵州茅台", 0, 1);
        detail.findViewById(R.id.stock_detail_tick_id).performClick();
        final View ticks = detail.findViewById(R.id.stock_detail_tick_list_view_id);
        // The newest tick comes first, so at 10:30:01 the top row is minute 10:29.
        assertTrue(await(() -> texts(ticks).size() > 2 && texts(ticks).get(0).equals("10:29")));
        // The trend chart's data is read from the TextRenderer inside the first ChartViewImp under
        // the fund chart view.
        final TextRenderer trend = StockChartTest.element(find(detail.findViewById(R.id.stock_detial_fund_charview), ChartViewImp.class).get(0), TextRenderer.class);
        assertTrue(await(() -> trend.getDataList().size() > 0));
        // The current point count is kept to prove that the push below adds exactly one point.
        final int points = trend.getDataList().size();

        StockDetailSteps.marketAt("10:31:05");
        final String now = String.format("%.2f", quote(1, "600519", "now"));
        // A new deal at 10:31 must put its minute and price at the head of the tick list.
        assertTrue(await(() -> texts(ticks).subList(0, 2).equals(Arrays.asList("10:31", now))));
        assertTrue(await(() -> now.equals(text(detail, R.id.stock_detail_a_handicap_nowprice))));
        assertTrue(await(() -> now.equals(text(detail, R.id.stock_detial_fund_chartview_buy_price1))));
        assertTrue(await(() -> trend.getDataList().size() == points + 1));
        // The appended point sits at index points and holds the same two-decimal price string.
        assertEquals(now, trend.getDataList().get(points));
    }

    /** The market session the server reports blanks the quotes in the call auction and brings them back at the open, whose sync reloads the tick list, which then takes the pushed deals again. */
    @Test
    public void sessionBroadcastsClearAndRestoreTheQuotes() throws Exception {
        // At 09:20 the page starts in the auction session, where the book and the change show --.
        StockDetailSteps.marketAt("09:20:00");
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600519", "贵州茅台", 0, 1);
        detail.findViewById(R.id.stock_detail_tick_id).performClick();
        assertTrue(await(() -> "--".equals(text(detail, R.id.stock_detial_fund_chartview_buy_price1))
                && "--".equals(text(detail, R.id.stock_detail_a_handicap_change))));

        Host.run(16000); // the next poll's clear notice lands after the tick list has loaded

        StockDetailSteps.marketAt("09:30:30");
        final String now = String.format("%.2f", quote(1, "600519", "now"));
        // After the open, the change must read as a signed number, for example +1.25.
        assertTrue(await(() -> now.equals(text(detail, R.id.stock_detial_fund_chartview_buy_price1))
                && text(detail, R.id.stock_detail_a_handicap_change).matches("[+-][0-9.]+")));

        StockDetailSteps.marketAt("09:31:05");
        final String later = String.format("%.2f", quote(1, "600519", "now"));
        final View ticks = detail.findViewById(R.id.stock_detail_tick_list_view_id);
        // The size check comes before subList(0, 2) so the read cannot run past a list that is
        // still short.
        assertTrue(await(() -> texts(ticks).size() > 1 && texts(ticks).subList(0, 2).equals(Arrays.asList("09:31", later))));
    }
}
