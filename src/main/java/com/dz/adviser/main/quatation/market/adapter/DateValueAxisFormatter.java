/*
 * Formats chart axis labels with value labels on both sides and short dates along the bottom. Left
 * labels come from setValues and right labels from setPercentages, where "%" is appended. Both
 * read their list from the end backward and fill only even grid indexes. X labels for indexes 0 to
 * 4 come from setTimestamps and are written as month-day through one reused Calendar. Any list not
 * yet set leaves its labels empty.
 */
package com.dz.adviser.main.quatation.market.adapter;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.utils.NumberUtils;

import java.util.Calendar;
import java.util.List;

public class DateValueAxisFormatter extends LabelFormatter {
    private List<String> values = null;
    private List<String> percentages = null;
    private List<Long> timestamps = null;
    /**
     * One Calendar is reused by every getXLabel call, and each call sets its time before reading
     * the fields.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * -1 is passed to formatPrice unchanged when the no-argument constructor is used.
     */
    private int decimals = -1; // 要保留的小数位数
    
    public DateValueAxisFormatter() {}

    public DateValueAxisFormatter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public String getLeftLabel(List points, int startIndex, int count, int index, int maxCount) {
        String leftLabelValue = "";
        // Odd indexes stay blank, and index 0 reads the last value; e.g. values [10,11,12,13,14]
        // give "14" at index 0, "12" at 2 and "" at 1.
        if (index % 2 == 0) {
            if (values != null && values.size() > index)
                leftLabelValue = NumberUtils.formatPrice(values.get(values.size() - 1 - index), decimals);
        }
        return leftLabelValue;
    }

    public void setValues(List<String> values){
        this.values = values;
    }


    @Override
    public String getRightLabel(List points, int startIndex, int count, int index, int maxCount) {
        String rightLabelValue = "";
        // Uses the same reversed, even-index reading as the left side, then appends "%" to the
        // formatted number.
        if (index % 2 == 0) {
            if (percentages != null && percentages.size() > index)
                rightLabelValue = NumberUtils.formatPrice(percentages.get(percentages.size() - 1 - index), decimals) + "%";
        }
        return rightLabelValue;
    }

    public void setPercentages(List<String> percentages){
        this.percentages = percentages;
    }

    @Override
    public String getXLabel(List points, int startIndex, int count, int index, int maxCount) {
        String dataString = "";
        // Only indexes 0 to 4 can have a date, so any further grid lines are left unlabeled.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (timestamps != null && timestamps.size() > index) {
                    calendar.setTimeInMillis(timestamps.get(index));
                    // Calendar.MONTH counts from 0, hence the +1; a timestamp on March 5 gives
                    // "3-5", with no zero padding.
                    dataString = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                }
                break;
        }
        return dataString;
    }


    public void setTimestamps(List<Long> twoDays) {
        this.timestamps = twoDays;
    }
}
