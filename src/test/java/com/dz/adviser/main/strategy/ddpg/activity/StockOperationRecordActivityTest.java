/*
 * Checks the trade-record screen in three ways: from the first stock row of a strategy's detail
 * table, from a direct stockRecord command, and from a trade link on the trade server's page. Each
 * time the test waits for the K-line's MA5 legend to show a number, which means the chart data has
 * loaded. For the holding record, the number of buy and sell labels must match the buy and sell
 * circles the chart draws, read by drawing the chart onto a recording canvas. The bull-stock
 * variant is opened with rich set to true, and its more button leads back to the strategy detail.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dz.adviser.common.js.JsNativeBridge;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;
import com.dz.adviser.main.strategy.Steps;
import com.dz.adviser.main.strategy.ddpg.fragment.EachStockAverageRevenueTableFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class StockOperationRecordActivityTest {

    /** The colours of the circles the chart draws: a buy mark sits on 0xfffecbcd, a sell mark on 0xffc5ecd0. */
    private static List<Integer> circles(StockOperationRecordActivity record) {
        final List<Integer> colors = new ArrayList<>();
        // Only drawCircle is overridden; every other draw call renders into the 400x300 bitmap as
        // usual, so only circles are counted.
        Steps.find(record, SimpleQuotationChartView.class).draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    @Test
    public void aStockRowOpensItsTradesWithTheKLineAndItsBuySellMarks() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.js(Steps.homePage(main), "view", "allotmentStockDetail", "{\"strategyCode\":\"long_prudent_1\",\"name\":\"稳健一号\"}");
        PatternDetailActivity detail = Steps.next(main, PatternDetailActivity.class);
        assertTrue(Host.runUntil(60000, () -> Steps.texts(detail).contains("平安银行") || Steps.texts(detail).contains("招商银行")));
        // If more than one table fragment exists, the last one wins; none leaves rows null and the
        // next step throws.
        ViewGroup rows = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof EachStockAverageRevenueTableFragment) {
                rows = (ViewGroup) f.getView().findViewById(R.id.content_layout_id);
            }
        }
        // The first text of the first row is the stock name, and the record screen must show it.
        String stock = Steps.texts(rows.getChildAt(0)).get(0);
        rows.getChildAt(0).performClick();
        StockOperationRecordActivity record = Steps.next(detail, StockOperationRecordActivity.class);
        // A digit after MA5 means the K-line data has arrived, not just the legend.
        assertTrue(Host.runUntil(10000, () -> Steps.texts(record).stream().anyMatch(t -> t.matches("MA5:\\d.*"))));
        List<String> texts = Steps.texts(record);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("持股操盘记录", stock, "持股中", "成本", "最新市值", "运行天数", "买入", "卖出")));
        // Each buy or sell label in the list should have one circle of its colour on the chart.
        int buys = Collections.frequency(texts, "买入"), sells = Collections.frequency(texts, "卖出");
        // The chart can draw before its marks are in place, so the buy count is polled for up to
        // 2000 ms; the sell count is then checked once.
        assertTrue(Host.runUntil(2000, () -> Collections.frequency(circles(record), 0xfffecbcd) == buys));
        assertEquals(sells, Collections.frequency(circles(record), 0xffc5ecd0));

        // The record is asked for directly, and rich set to true selects the bull-stock layout
        // with its entry time, entry price and return.
        Steps.js(Steps.homePage(main), "view", "stockRecord", "{\"strategyCode\":\"long_prudent_1\",\"stockCode\":\"000001\",\"rich\":true,\"marketID\":\"1001\"}");
        StockOperationRecordActivity bull = Steps.next(main, StockOperationRecordActivity.class);
        assertTrue(Host.runUntil(10000, () -> Steps.texts(bull).stream().anyMatch(t -> t.matches("MA5:\\d.*"))));
        assertTrue(Steps.texts(bull).toString(), Steps.texts(bull).containsAll(Arrays.asList("牛股操盘记录", "入场时间", "入场价格", "收益率")));
        bull.findViewById(R.id.more_id).performClick();
        Intent more = shadowOf(bull).getNextStartedActivity();
        assertEquals(PatternDetailActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("long_prudent_1", more.getStringExtra("code"));

        // the DDPG page of a group lists its first strategy's trades; a trade's link opens its records
        String link = MarketSteps.pageCommand(System.getProperty("adviser.server.trade") + "/strategy_today.html?strategy_code=long_aggressive", null);
        assertTrue(link, link.contains("\"stockRecord\""));
        ((JsNativeBridge) shadowOf(Steps.homePage(main)).getJavascriptInterface("android")).executeNative(link);
        StockOperationRecordActivity linked = Steps.next(main, StockOperationRecordActivity.class);
        assertTrue(Host.runUntil(10000, () -> Steps.texts(linked).stream().anyMatch(t -> t.matches("MA5:\\d.*"))));
    }
}
