/*
 * Formats the axis labels of the intraday chart. Left labels come from setValues: every other
 * index shows a price, read from the end of the list backward. Right labels come from
 * setPercentages and appear only at the top and bottom rows, each with "%" added. X labels are
 * five fixed clock times that do not depend on the data.
 */
package com.dz.adviser.main.quatation.market.adapter;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.utils.NumberUtils;

import java.util.List;

/**
 * 分时图的坐标格式。
 *
 */
public class IntradayAxisFormatter extends LabelFormatter {
    private List<String> values;
    private List<String> percentages;
    private int decimals; // 要保留的小数位数

    public IntradayAxisFormatter(int decimals) {
        this.values = null;
        this.percentages = null;
        this.decimals = decimals;
    }

    @Override
    public String getLeftLabel(List points,
                                  int startIndex,
                                  int count,
                                  int index,
                                  int maxCount) {
        String leftLabelValue = "";
        // Odd indexes stay blank, and index i reads values[size-1-i]; e.g. with 5 values, index 0
        // shows the last value and index 4 the first.
        if (index % 2 == 0) {
            if (values != null && values.size() > index)
                leftLabelValue = NumberUtils.formatPrice(values.get(values.size() - 1 -index), decimals);
        }
        return leftLabelValue;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public String getRightLabel(List points,
                                   int startIndex,
                                   int count,
                                   int index,
                                   int maxCount) {
        String rightLabelValue = "";
        // The size check uses the row index even though only the first and last entries are read;
        // e.g. with maxCount 5 and 3 percentages, the bottom row (index 4) stays blank.
        if ( percentages != null && percentages.size() > index) {
            // The top row shows the last percentage in the list.
            if (index == 0) {
                rightLabelValue = NumberUtils.formatPrice(percentages.get(percentages.size() - 1), decimals) + "%";
            } else if (index == maxCount-1) {
                rightLabelValue = NumberUtils.formatPrice(percentages.get(0), decimals) + "%";
            }
        }
        return rightLabelValue;
    }

    public void setPercentages(List<String> percentages) {
        this.percentages = percentages;
    }

    @Override
    public String getXLabel(List points,
                               int startIndex,
                               int count,
                               int index,
                               int maxCount) {
        String dateString = "";
        // Labels are constant strings, and any index above 4 gets "".
        switch (index) {
            case 0:
                dateString = "9:30";
                break;
            case 1:
                dateString = "10:30";
                break;
            case 2:
                dateString = "13:00";
                break;
            case 3:
                dateString = "14:00";
                break;
            case 4:
                dateString = "15:00";
                break;
        }
        return dateString;
    }
}
