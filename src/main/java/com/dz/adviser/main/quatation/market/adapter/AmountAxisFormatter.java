/*
 * Supplies the text and color of chart axis labels through the LabelFormatter callbacks, with
 * values only on the left axis. Each left label is read by index from the list given to setValues.
 * Entries already carrying a 万 or 亿 unit are shown as given, and the rest go through
 * NumberUtils.formatPrice with the constructor's decimal count. Right and X labels are always
 * empty, and every label gets the same gray_33 color whatever its index.
 */
package com.dz.adviser.main.quatation.market.adapter;

import android.text.TextUtils;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class AmountAxisFormatter extends LabelFormatter<String> {
    private List<String> values;
    private List<String> extraValues;
    private List<Long> timestamps;
    /**
     * Decimal count handed to NumberUtils.formatPrice for every left label that has no unit
     * suffix.
     */
    private int decimals; // 要保留的小数位数

    public AmountAxisFormatter(int decimals) {
        this.values = null;
        this.extraValues = null;
        this.decimals = decimals;
    }
    
	@Override
	protected int getLabelColor(List<String> points, int startIndex, int count, int index,
			int maxCount) {
		return UiUtils.getColorRes(R.color.gray_33);
	}

    @Override
    public String getLeftLabel(List<String> points,
                                  int startIndex,
                                  int count,
                                  int index,
                                  int maxCount) {
        String leftLabelValue = "";
        // A null list, or an index at or past the list's size, leaves the label empty; e.g. with 3
        // values, index 3 gives "".
        if (values != null && values.size() > index) {
        	leftLabelValue = values.get(index);
        	// An empty entry fails this test too, so it goes to formatPrice just like a plain
        	// number does.
        	if(!TextUtils.isEmpty(leftLabelValue) 
        			&& (leftLabelValue.contains("万") || leftLabelValue.contains("亿"))){
        		 //do nothing
        	}else{
        		leftLabelValue = NumberUtils.formatPrice(leftLabelValue, decimals);
        	}
        }
        return leftLabelValue;
    }

    /**
     * Until this is called, every left label is empty; the list reference is kept, so later
     * changes to it show on the next draw.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * The right axis never shows text.
     */
    @Override
    public String getRightLabel(List<String> points,
                                   int startIndex,
                                   int count,
                                   int index,
                                   int maxCount) {
        String rightLabelValue = "";

        return rightLabelValue;
    }

    
    /**
     * The X axis never shows text.
     */
    @Override
    public String getXLabel(List<String> points,
                               int startIndex,
                               int count,
                               int index,
                               int maxCount) {
        String dateString = "";
        
        return dateString;
    }
}
