/*
 * Declares the drawing calls a chart screen must implement, one per chart kind: time-sharing and
 * five-day lines, day, week and month K-lines, handicap depth, and indicator panels named Sanxian,
 * Kdj, Macd and Rsi. Values arrive mostly as string lists, alongside typed point and candle lists
 * from the chart view packages. Because it extends LogSink, every implementer must also meet that
 * contract.
 */
package com.dz.adviser.main.quatation.market.chart;

import com.dz.adviser.common.base.LogSink;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView2;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartIndexData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;

import java.util.List;

public interface ChartView extends LogSink {
    void showSanxian(List<String> price, List<String> previousClose, List<String> volume, List<String> averagePrice);

    void showKdj(List<String> prices, List<String> averagePrices, List<String> times);

    /**
     * Volumes come split into red and green lists, averages as TrendPoint objects and times as
     * Long values, while previousVolume, upperValue and midValue are single strings.
     */
    void showFiveDayTimeSharing(List<String> redVolumes, List<String> greenVolumes, List<ChartTurnoverData.TrendPoint> averagePrices, List<Long> times, String previousVolume, String upperValue, String midValue);

    /**
     * Unlike the other calls, the previous close and batch arrive as single strings beside four
     * volume lists.
     */
    void showHandicapDepth(List<String> previousVolume, List<String> samePlaceVolume, List<String> neutralVolume, List<String> totalVolume, String previousClose, String batch);

    /**
     * Takes the same arguments as showFiveDayTimeSharing plus a trailing max string.
     */
    void showTimeSharing(List<String> redVolumes, List<String> greenVolumes, List<ChartTurnoverData.TrendPoint> averagePrices, List<Long> times, String previousVolume, String upperValue, String midValue, String max);

    void showDayKline(List<KLineView.Candle> entries, List<String> line1, List<String> line2, List<String> line3, List<Long> line4, String line5, String line6, List<CandleChartView.Candle> candles, List<CandleChartView.Candle> previous, List<CandleChartView2.CandleEntry> turnovers);

    /**
     * The parameter names candles, previous and turnovers match the K-line calls, but here they
     * carry two string lists and a list of ChartIndexData.IndexPoint.
     */
    void showMacd(List<String> candles, List<String> previous, List<ChartIndexData.IndexPoint> turnovers);

    /**
     * showTimeline and showDealerHidden both take TrendPoint data with one extra string, named
     * label in the first and extra in the second.
     */
    void showTimeline(List<ChartTurnoverData.TrendPoint> data, String label);

    void showDealerHidden(List<ChartTurnoverData.TrendPoint> data, String extra);

    /**
     * Receives the whole StockBigChartManager.HandicapInfo object rather than split lists, the
     * same type TradeListener.onDataReady delivers.
     */
    void showChartData(StockBigChartManager.HandicapInfo dataSlot);

    /**
     * Takes showDayKline's arguments plus a trailing int. Here VISIBLE is a parameter name, not the
     * View constant.
     */
    void showKline(List<KLineView.Candle> entries, List<String> line1,
                             List<String> line2, List<String> line3,
                             List<Long> line4, String line5, String line6,
                             List<CandleChartView.Candle> candles,
                             List<CandleChartView.Candle> previous,
                             List<CandleChartView2.CandleEntry> turnovers, int VISIBLE);

    /**
     * Same parameter list as showDayKline; the implementer decides how the drawing differs.
     */
    void showWeekKline(List<KLineView.Candle> entries, List<String> line1, List<String> line2, List<String> line3, List<Long> line4, String line5, String line6, List<CandleChartView.Candle> candles, List<CandleChartView.Candle> previous, List<CandleChartView2.CandleEntry> turnovers);

    /**
     * Takes three plain string lists with no typed points, unlike showMacd.
     */
    void showRsi(List<String> val1, List<String> val2, List<String> val3);

    /**
     * Also shares showDayKline's parameter list, so callers must pick the method by name, not by
     * signature.
     */
    void showMonthKline(List<KLineView.Candle> entries, List<String> line1, List<String> line2, List<String> line3, List<Long> line4, String line5, String line6, List<CandleChartView.Candle> candles, List<CandleChartView.Candle> previous, List<CandleChartView2.CandleEntry> turnovers);
}
