/*
 * Formats candle chart axes for any K-line period. Each left label scans the visible window of
 * candles for the highest open and the lowest close. It widens them with QuotationUtils, builds
 * maxCount scale labels through StockBigChartManager, and shows the one for its row on even rows
 * only. Each X label shifts the candle timestamps by the market's time zone and picks the first,
 * last or an evenly spaced candle in the window. The date pattern is chosen by the period given to
 * setPeriod. Right labels are always empty.
 */
package com.dz.adviser.main.quatation.market.adapter;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView.Candle;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示时间块坐标图的坐標格式。
 *
 */
public class TimeScaleFormatter extends LabelFormatter<Candle> {

    private int decimals = -1; // 要保留的小数位数

    /**
     * Period code picking the date pattern: 3 gives a full date, 4 and 5 give year-month, 17 to 21
     * give month-day-time, and any other code gives year-month.
     */
    private int period = 3;

    /**
     * Picks the hour offset added to every candle time in getXLabel.
     */
    private int marketCode;

    public TimeScaleFormatter(int decimals, int marketCode) {
        this.decimals = decimals;
        this.marketCode = marketCode;
    }

    // 按K线周期选择日期格式
    private SimpleDateFormat  pickDateFormat() {
		SimpleDateFormat formatter;
        switch (period) {
            case 3:
                formatter = DateUtil.dateFormat;
                break;
            case 4:
            case 5:
                formatter = DateUtil.yearMonthFormat;
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                formatter = DateUtil.monthDayTimeDashFormat;
                break;
            default:
                formatter = DateUtil.yearMonthFormat;
                break;
        }
        return formatter;
    }

    @Override
    public String getLeftLabel(List<Candle> candleStick,
                                  int start, int length,
                                  int index, int maxCount) {
        String textValue = "";
        if (index % 2 == 0) { // 控制显示节点的数量
            if (candleStick != null && candleStick.size() > start) {
                List<Candle> subCandleStick;
                // The window is clamped to the list end; e.g. 50 candles, start 40 and length 20
                // give candles 40 to 49.
                subCandleStick = candleStick.subList(start, candleStick.size() < start + length ? candleStick.size() : start + length);
                float lowerPrice = 0, upperPrice = 0;
                for (int i = 0; i < subCandleStick.size(); i++) {
                    Candle stick = subCandleStick.get(i);
                    // The first candle seeds both bounds, even with a close of 0. After that, the
                    // upper bound follows opens only and the lower bound follows positive closes
                    // only.
                    if (i == 0) {
                        lowerPrice = stick.getClose();
                        upperPrice = stick.getOpen();
                    } else {
                        upperPrice = stick.getOpen() > upperPrice ? stick.getOpen() : upperPrice;
                        lowerPrice = stick.getClose() < lowerPrice && stick.getClose() > 0 ? stick.getClose() : lowerPrice;
                    }
                }
                // The upper bound is widened first, and that widened value is then used to compute
                // the lower bound.
                upperPrice = QuotationUtils.upperBoundPrice(upperPrice, lowerPrice, maxCount);
                lowerPrice = QuotationUtils.lowerBoundPrice(upperPrice, lowerPrice, maxCount);
                // A flat window with a positive price gets a scale from 0 up to that price,
                // instead of a zero-height range.
                if (upperPrice == lowerPrice && upperPrice > 0) {
                    lowerPrice = 0;
                }
                // The window is rescanned and the full label list is rebuilt on each call, and
                // only the entry for this index is used.
                textValue = NumberUtils.formatPrice((String) ((List) StockBigChartManager.buildScaleLabels(maxCount, "" + upperPrice, "" + lowerPrice).get("leftscale")).get(index), decimals);
            }
        }
        return textValue;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
    
    @Override
    public String getRightLabel(List<Candle> candleStick,
                                   int start, int length,
                                   int index, int maxCount) {
        String textValue = "";
        return textValue;
    }

    @Override
    public String getXLabel(List<Candle> candleStick, int startIndex, int length, int index, int maxCount) {
        String dateString = "";
        // The market time zone, in hours, becomes milliseconds; e.g. 8 adds 28,800,000 ms to each
        // timestamp.
        long marketOffsetMillis = 1000L * (MarketUtils.getTimezone(DZApplication.getApplication(), this.marketCode) * 60L * 60L);
        List<Long> timeStampMillis = new ArrayList<Long>();
        for (Candle candle : candleStick) {
            timeStampMillis.add(Long.valueOf(candle.getTimestamp() + marketOffsetMillis));
        }
        int listSize = timeStampMillis.size();
        SimpleDateFormat formatter = pickDateFormat(); // date formater
        // The first label is the first visible candle; if startIndex is past the list, it stays
        // empty.
        if ( index == 0 && listSize > startIndex ) {
            dateString = formatter.format(new Date(timeStampMillis.get(startIndex)));
        } else if ( index == maxCount-1 ) {
            // When the window ends inside the list, the last visible candle is used; otherwise the
            // last candle in the list is used.
            if (startIndex + length - 1 + 1 < listSize) {
                dateString = formatter.format(new Date(timeStampMillis.get(startIndex + length - 1)));
            } else if (listSize > startIndex) {
                dateString = formatter.format(new Date(timeStampMillis.get(listSize - 1)));
            }
        } else {
            int timeIndex;
            if (startIndex + length - 1 + 1 < listSize) {
                // The step is length/(maxCount-1); e.g. start 0, length 60 and maxCount 5 put
                // index 2 at candle 30. A window running past the end spaces over the remaining
                // candles instead: 50 candles from start 20 give a step of 7, so index 2 reads
                // candle 34.
                timeIndex = startIndex + (length / (maxCount - 1)) * index;
            } else {
                timeIndex = startIndex + ((listSize - startIndex) / (maxCount - 1)) * index;
            }
            // 处理已知的数据索引
            if (timeIndex == startIndex) {
                dateString = "";
            } else {
                dateString = formatter.format(new Date(timeStampMillis.get(timeIndex)));
            }
        }
        return dateString;
    }
}
