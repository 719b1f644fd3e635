/*
 * Formats axis labels for a candle chart whose X axis shows year-month dates. Left labels are read
 * by index from the labels list and formatted to the constructor's decimal count. Right labels are
 * empty. Each X label gathers every candle's timestamp, picks the candle for that label position
 * in the visible window, and formats it as yyyy-MM. A position past the end falls back to the last
 * candle.
 */
package com.dz.adviser.main.quatation.market.adapter;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView.Candle;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthAxisFormatter extends LabelFormatter<Candle> {
    private List<String> labels;
    private List<String> extraLabels;
    private List<Long> timestamps;
    /**
     * Decimal count passed to NumberUtils.formatPrice for the left labels.
     */
    private int decimals; // 要保留的小数位数

    public MonthAxisFormatter(int decimals) {
        this.labels = null;
        this.extraLabels = null;
        this.decimals = decimals;
    }

    @Override
    public String getLeftLabel(List<Candle> points,
                                  int startIndex,
                                  int count,
                                  int index,
                                  int maxCount) {
        String leftLabelValue = "";
        // Left labels are read in list order, without the reversal used by the intraday
        // formatters.
        if (labels != null && labels.size() > index)
            leftLabelValue = NumberUtils.formatPrice(labels.get(index), decimals);
        return leftLabelValue;
    }
    
    @Override
    public String getRightLabel(List<Candle> points,
                                   int startIndex,
                                   int count,
                                   int index,
                                   int maxCount) {
        String rightLabelValue = "";

        // The right axis never shows text.
        return rightLabelValue;
    }

    
    @Override
    public String getXLabel(List<Candle> points,
                               int startIndex,
                               int count,
                               int index,
                               int maxCount) {
        String dateString = "";
        // The whole list of candle timestamps is rebuilt on every call, once for each X label.
        List<Long> timeStampMillis = new ArrayList<Long>();
        for (Candle candle : points) {
            timeStampMillis.add(candle.getTimestamp());
        }
        // Positions are spaced by count/(maxCount-1) using integer division and shifted one past
        // startIndex; e.g. startIndex 10, count 42, maxCount 5 gives a step of 10, so index 2
        // reads candle 31.
        int i = startIndex + 1 + (count / (maxCount-1)) * index;
        if (timeStampMillis.size() > i) {
            long ts = timeStampMillis.get(i);
            // A new SimpleDateFormat is made for each label, using the default locale and time
            // zone.
            dateString = new SimpleDateFormat("yyyy-MM").format(new Date(ts));
        } else if (!timeStampMillis.isEmpty()) {
            // Past the end, the last candle's month is shown.
            long ts = timeStampMillis.get(timeStampMillis.size() - 1);
            dateString = new SimpleDateFormat("yyyy-MM").format(new Date(ts));
        }
        return dateString;
    }
}
