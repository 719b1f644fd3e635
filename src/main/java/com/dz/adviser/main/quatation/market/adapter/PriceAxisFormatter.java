/*
 * Formats the left axis of a volume-style chart from one base value. The top row shows the base
 * value, the bottom row shows "0", and the middle row shows half of the base. All are formatted
 * through NumberUtils.formatVolume with the constructor's decimal count. Other rows, the right
 * axis and the X axis are empty, and every label is gray_33.
 */
package com.dz.adviser.main.quatation.market.adapter;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView.LabelFormatter;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData.TrendPoint;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class PriceAxisFormatter extends LabelFormatter<TrendPoint> {
	
	private final int decimals;
	/**
	 * Set through setBasePrice before drawing; it is formatted as a string for the top label and
	 * parsed with parseDoubleSafe for the middle label.
	 */
	private String basePrice; 
	
	public PriceAxisFormatter(int decimals) {
		this.decimals = decimals;
	}
	
	public void setBasePrice(String pBasePrice) {
		basePrice = pBasePrice;
	}
	
	private String formatBasePrice() {
		String result = NumberUtils.formatVolume(DZApplication.getApplication(), decimals, basePrice);
		return result;
	}
	
	@Override
	protected int getLabelColor(List<TrendPoint> piPoints, int pStartIndex, int pToken, int pIndex,
			int pCount) {
		
		return UiUtils.getColorRes(R.color.gray_33);
	}
	
	@Override
	public String getLeftLabel(List<TrendPoint> points, int pStartIndex, int pToken, int pIndex,
			int pCount) {
		
		String result = "";
		try {
			
			// The first matching branch wins; e.g. with pCount 2, index 1 is the bottom row and
			// shows "0", although 2/2 is also 1.
			if (pIndex == 0) {
				// 最大值
				result = formatBasePrice();
			} else if (pIndex == pCount - 1) {
				// 最小值，始终为0
				result = "0";
			} else if (pIndex == pCount / 2) {
				// 中间值
				result = NumberUtils.formatVolume(DZApplication.getApplication(), decimals, "" + NumberUtils.parseDoubleSafe(basePrice) / 2.0);
			}
			
		} catch (Exception e) {}
		
		return result;
	}
	
	@Override
	public String getRightLabel(List<TrendPoint> points, int startIndex, int token, int index,
			int count) {
		
		return "";
	}
	
	@Override
	public String getXLabel(List<TrendPoint> points, int startIndex, int token, int index,
			int count) {
		
		return "";
	}
}
