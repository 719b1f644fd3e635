/*
 * Exercises the stock detail screen's charts, order book, tick list and landscape big chart
 * against served quote data, running on HostRunner and extending TradingHours. Screen steps come
 * from StockDetailSteps: launch, openDetail and follow reach the activities, and await polls a
 * condition. Values are read back from the drawn chart elements and shown texts and compared with
 * quote, which gives the served value of a stock's field. One test calls
 * TimeSharingFiller.fillTimeSharing directly, with no screen. The private helpers pull a chart
 * element of a given type, the last candle, labelled numbers and the indicator line out of a
 * chart, and they underpin the indicator checks.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.byText;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.drawnTexts;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.find;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.follow;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.openDetail;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.pickFromPopup;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.quote;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.tap;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.text;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.texts;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockBigChartActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.config.SortedBeanSet;
import com.dz.adviser.main.quatation.market.config.TimeSharingFiller;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartElement;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.TextRenderer;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.ChartViewImp;
import com.dz.adviser.main.quatation.market.vo.TimeSharingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class StockChartTest extends TradingHours {

    /**
     * Returns the first child of the requested type in the chart's child order and fails the test
     * with an AssertionError when none is present, so a missing element reads as a test failure
     * rather than a null.
     */
    static <T extends ChartElement> T element(ChartViewImp chart, Class<T> cls) {
        for (ChartElement e : chart.getChildren()) {
            if (cls.isInstance(e)) return cls.cast(e);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The small chart shows the day's trend, day and minute candles in Beijing time, and another adjustment reloads the candles. */
    @Test
    public void smallChartSwitchesPeriodsAndAdjustment() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600000", "浦发银行", 0, 1);
        final ChartViewImp chart = find(detail.findViewById(R.id.stock_detial_fund_charview), ChartViewImp.class).get(0);
        final TextRenderer trend = element(chart, TextRenderer.class);
        // Both the data size and the title are checked because the trend loads asynchronously; the
        // message argument prints the actual title when it does not start with 10:30.
        assertTrue(await(() -> trend.getDataList().size() == 61));
        assertTrue(text(detail, R.id.stock_detial_index_title_id), text(detail, R.id.stock_detial_index_title_id).startsWith("10:30"));

        detail.findViewById(R.id.stock_detial_fund_chart_day_k).performClick();
        // The served price is formatted to two decimals so it can be compared as a string with
        // lastClose, which formats the same way.
        final String now = String.format("%.2f", quote(1, "600000", "now"));
        assertTrue(await(() -> lastClose(chart).equals(now)));
        // The date comes from the last candle's timestamp in the JVM default time zone, and it
        // must appear among the texts drawn on the chart.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(last(chart).getTimestamp()));
        assertTrue(drawnTexts(chart).toString(), drawnTexts(chart).contains(today));

        detail.findViewById(R.id.stock_detail_weight_id).performClick();
        pickFromPopup("后复权");
        // The empty check guards the parse, because lastClose returns an empty string while the
        // candles are reloading after the adjustment changes.
        assertTrue(await(() -> !lastClose(chart).isEmpty() && Float.parseFloat(lastClose(chart)) > Float.parseFloat(now)));
        assertEquals("后复权", text(detail, R.id.stock_detail_weight_id));

        detail.findViewById(R.id.minutes_id).performClick();
        pickFromPopup("5分钟");
        assertTrue(await(() -> element(chart, KLineView.class).getDataList().size() == 13));
        List<String> labels = drawnTexts(chart);
        // Dropping the first five characters turns yyyy-MM-dd into MM-dd, the form the
        // minute-candle axis labels use.
        assertTrue(labels.toString(), labels.contains(today.substring(5) + " 09:30"));
    }

    /** A trend whose first minutes are missing is still padded minute by minute; the minutes before its first bean copy that bean. */
    @Test
    public void aTrendThatStartsLateIsPaddedFromItsFirstMinute() {
        SortedBeanSet<TimeSharingBean> beans = new SortedBeanSet<>();
        for (long minute : new long[]{92, 94}) {
            TimeSharingBean bean = new TimeSharingBean();
            bean.setTimeMills(minute);
            bean.setNowPrice("10." + minute);
            beans.add(bean);
        }
        List<String> prices = new ArrayList<>();
        // For the two beans at 92 and 94 the filler is expected to give five entries: three
        // carrying the first bean's price and two carrying the second's, so the first bean also
        // fills the slots before it.
        for (TimeSharingBean bean : TimeSharingFiller.fillTimeSharing("2026-12-18 00:00:00", "2026-12-18 01:35:00", beans)) {
            prices.add(bean.getNowPrice());
        }
        assertEquals(Arrays.asList("10.92", "10.92", "10.92", "10.94", "10.94"), prices);
    }

    /** Taps on the sub chart cycle its indicators; the option panel checks one band and sends a guest to log in for the web options. */
    @Test
    public void subChartCyclesIndicatorsAndOptionPanelActs() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600036", "招商银行", 0, 1);
        View panel = detail.findViewById(R.id.stock_detial_fund_charview);
        byText(panel, "中线操盘").performClick();
        assertTrue(byText(panel, "中线操盘").isSelected());
        assertFalse(byText(panel, "短线操盘").isSelected());
        // tap returns the intent started by the tap, and the one read here must target the login
        // screen, because the test runs as a guest.
        Intent login = tap(detail, byText(panel, "类K线"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        detail.findViewById(R.id.stock_detial_fund_chart_day_k).performClick();
        final ChartViewImp chart = find(panel, ChartViewImp.class).get(0);
        assertTrue(await(() -> element(chart, KLineView.class).getDataList().size() == 60));
        ChartViewImp sub = find(panel, ChartViewImp.class).get(1);
        // Each click on the sub chart advances its indicator, and the order asserted is VOL, MACD,
        // KDJ, RSI; the indicator name is passed as the message so a failure names the step.
        for (String indicator : new String[] {"VOL", "MACD", "KDJ", "RSI"}) {
            sub.performClick();
            assertTrue(indicator, await(() -> infoText(panel).startsWith(indicator)));
        }
    }

    /** The five-level panel shows the book around the last price, its drawer folds it, and the tick tab lists the day's deals. */
    @Test
    public void fiveLevelAndTickDrawer() throws Exception {
        StockDetailSteps.marketAt("10:30:01");
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600519", "贵州茅台", 0, 1);
        final String now = String.format("%.2f", quote(1, "600519", "now"));
        // The first buy level is expected to show the last price, while the first sell level
        // matches the quote's zero-based sellprice0.
        assertTrue(await(() -> now.equals(text(detail, R.id.stock_detial_fund_chartview_buy_price1))));
        assertEquals(String.format("%.2f", quote(1, "600519", "sellprice0")), text(detail, R.id.stock_detial_fund_chartview_sell_price1));
        View five = detail.findViewById(R.id.stock_detial_fund_chartview_fivedata_layout);
        detail.findViewById(R.id.stock_detail_five_data_drawer_id).performClick();
        assertEquals(View.GONE, five.getVisibility());
        detail.findViewById(R.id.stock_detail_five_data_drawer_id).performClick();
        assertEquals(View.VISIBLE, five.getVisibility());

        detail.findViewById(R.id.stock_detail_tick_id).performClick();
        final View ticks = detail.findViewById(R.id.stock_detail_tick_list_view_id);
        // The first two texts in the tick list are expected to be the time of the first row, one
        // minute before the market time set above, and its price.
        assertTrue(await(() -> texts(ticks).size() > 2 && texts(ticks).subList(0, 2).equals(Arrays.asList("10:29", now))));
    }

    /** A chart the server cannot serve shows the retry text, and a tap on it asks again. */
    @Test
    public void aChartTheServerRefusesOffersARetry() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        StockDetailFragmentActivity.startWithMarket(main, "688981", "中芯国际", 0, 1);
        final StockDetailFragmentActivity detail = follow(main, StockDetailFragmentActivity.class);
        final TextView loading = (TextView) detail.findViewById(R.id.stock_detial_fund_chartview_loading);
        // The loading view is expected to turn into a retry prompt, and a click should first show
        // the loading text and then fail again.
        assertTrue(await(() -> "加载失败，点击重试".equals(loading.getText().toString())));
        loading.performClick();
        assertEquals("加载中…", loading.getText().toString());
        assertTrue(await(() -> "加载失败，点击重试".equals(loading.getText().toString())));
    }

    /** A tap on the small chart opens the big chart on the same period in Beijing time; its cross line reads the candle under the finger. */
    @Test
    public void bigChartOpensOnThePeriodWithItsCrossLine() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600000", "浦发银行", 0, 1);
        detail.findViewById(R.id.minutes_id).performClick();
        pickFromPopup("5分钟");
        final ChartViewImp small = find(detail.findViewById(R.id.stock_detial_fund_charview), ChartViewImp.class).get(0);
        assertTrue(await(() -> element(small, KLineView.class).getDataList().size() == 13));
        small.performClick();

        // The landscape qualifier is set before the big chart activity is followed, so it is built
        // with landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        final StockBigChartActivity big = follow(detail, StockBigChartActivity.class);
        assertTrue(((RadioButton) big.findViewById(R.id.stock_big_chart_5minute_k)).isChecked());
        final ChartViewImp chart = find(big.mSqc, ChartViewImp.class).get(0);
        assertTrue(await(() -> element(chart, KLineView.class).getDataList().size() == 13));
        String day = new SimpleDateFormat("MM-dd").format(new Date(last(chart).getTimestamp()));
        assertTrue(drawnTexts(chart).toString(), drawnTexts(chart).contains(day + " 09:30"));

        // Touching two pixels from the right edge puts the cross line on the last candle, so the
        // title shows the last candle's time and a close equal to the served price.
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() - 2, chart.getHeight() / 2);
        Host.run(300);
        assertEquals(day + " 10:30", text(big, R.id.stock_big_chart_title_k_date));
        assertEquals(String.format("%.2f", quote(1, "600000", "now")), text(big, R.id.stock_big_chart_title_k_close));
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() - 2, chart.getHeight() / 2);
        // Lifting the finger is expected to hide the cross-line title again.
        assertEquals(View.INVISIBLE, big.findViewById(R.id.stock_big_chart_title_k).getVisibility());

        // Switching the big chart to day candles is expected to load 60 of them, the same count
        // the small chart shows for that period.
        big.findViewById(R.id.stock_big_chart_day_k).performClick();
        assertTrue(await(() -> element(chart, KLineView.class).getDataList().size() == 60));
        big.findViewById(R.id.stock_big_chart_close).performClick();
        assertTrue(big.isFinishing());
    }

    /** The big chart's indicators drawn from the candles: MA the mean of the closes under the cross line, MACD, KDJ and RSI as their lines define. */
    @Test
    public void indicatorsFollowTheirDefinitions() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600036", "招商银行", 0, 1);
        detail.findViewById(R.id.stock_detial_fund_chart_day_k).performClick();
        final ChartViewImp small = find(detail.findViewById(R.id.stock_detial_fund_charview), ChartViewImp.class).get(0);
        assertTrue(await(() -> element(small, KLineView.class).getDataList().size() == 60));
        small.performClick();
        RuntimeEnvironment.setQualifiers("+land");
        final StockBigChartActivity big = follow(detail, StockBigChartActivity.class);
        final ChartViewImp chart = find(big.mSqc, ChartViewImp.class).get(0);
        assertTrue(await(() -> element(chart, KLineView.class).getDataList().size() == 60));

        big.findViewById(R.id.stock_big_chart_ma).performClick();
        float y = chart.getHeight() / 2f;
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() - 2, y);
        Host.run(300);
        Map<String, Double> closes = new LinkedHashMap<>();
        String ma = text(big, R.id.stock_big_chart_index_title_id);
        // The loop sweeps the cross line leftward one pixel at a time; putIfAbsent keeps the first
        // close read for each date, so the map holds up to ten candles newest first.
        for (float x = chart.getWidth() - 2; x > 0 && closes.size() < 10; x--) {
            touch(chart, MotionEvent.ACTION_MOVE, x, y);
            closes.putIfAbsent(text(big, R.id.stock_big_chart_title_k_date), Double.parseDouble(text(big, R.id.stock_big_chart_title_k_close)));
        }
        touch(chart, MotionEvent.ACTION_UP, 1, y);
        List<Double> last = new ArrayList<>(closes.values());
        // The tolerance of 0.006 allows for the closes and the MA value each being shown rounded
        // to two decimals.
        assertEquals(mean(last.subList(0, 5)), number(ma, "MA5: "), 0.006);
        assertEquals(mean(last.subList(0, 10)), number(ma, "MA10: "), 0.006);

        big.findViewById(R.id.stock_big_chart_macd).performClick();
        assertTrue(await(() -> infoText(big.mSqc).startsWith("MACD")));
        String macd = infoText(big.mSqc);
        // The shown MACD value should equal twice DIFF minus DEA, to within the rounding of the
        // three shown values.
        assertEquals(2 * (number(macd, "DIFF:") - number(macd, "DEA:")), number(macd, "MACD:"), 0.03);
        big.findViewById(R.id.stock_big_chart_kdj).performClick();
        assertTrue(await(() -> infoText(big.mSqc).startsWith("KDJ")));
        String kdj = infoText(big.mSqc);
        // J should equal 3K minus 2D, to within the rounding of the shown values.
        assertEquals(3 * number(kdj, "K:") - 2 * number(kdj, "D:"), number(kdj, "J:"), 0.05);
        big.findViewById(R.id.stock_big_chart_rsi).performClick();
        assertTrue(await(() -> infoText(big.mSqc).startsWith("RSI")));
        for (String line : new String[] {"RSI6:", "RSI12:", "RSI24:"}) {
            double rsi = number(infoText(big.mSqc), line);
            // Each RSI line is a percentage, so the check only requires it to lie strictly between
            // 0 and 100.
            assertTrue(line + rsi, rsi > 0 && rsi < 100);
        }
    }

    /**
     * On an empty list this returns NaN, because 0.0 is divided by 0.
     */
    static double mean(List<Double> values) {
        double sum = 0;
        for (double v : values) sum += v;
        return sum / values.size();
    }

    /** The number a text shows after a label. */
    static double number(String text, String label) {
        // The label is quoted so that characters such as ':' are matched literally; for example,
        // in "MA5: 10.25 MA10: 10.10" the label "MA5: " gives 10.25, and a minus sign is kept for
        // negative values.
        Matcher m = Pattern.compile(Pattern.quote(label) + "\\s*(-?[0-9.]+)").matcher(text);
        // A missing label fails the test and prints the whole text.
        if (!m.find()) throw new AssertionError(label + " not in " + text);
        return Double.parseDouble(m.group(1));
    }

    /** The text over the sub chart that names its indicator and values. */
    static String infoText(View chartView) {
        // Only texts starting with one of the four indicator names count, and the first such text
        // found is returned.
        for (String t : texts(chartView)) {
            if (t.startsWith("VOL") || t.startsWith("MACD") || t.startsWith("KDJ") || t.startsWith("RSI")) return t;
        }
        // An empty result makes every startsWith check fail, so an await on it keeps polling
        // instead of throwing.
        return "";
    }

    /**
     * Assumes the candles are already loaded, because an empty list makes get throw.
     */
    static KLineView.Candle last(ChartViewImp chart) {
        List<KLineView.Candle> candles = element(chart, KLineView.class).getDataList();
        return candles.get(candles.size() - 1);
    }

    /** The close of the last candle, as the chart keeps it (its low field holds the close). */
    static String lastClose(ChartViewImp chart) {
        List<KLineView.Candle> candles = element(chart, KLineView.class).getDataList();
        // Returns an empty string when there are no candles, which callers check before parsing.
        return candles.isEmpty() ? "" : String.format("%.2f", candles.get(candles.size() - 1).getLow());
    }
}
