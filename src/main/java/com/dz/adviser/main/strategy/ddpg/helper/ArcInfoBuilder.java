/*
 * Turns a raw value into dial settings: a level of 33, 66 or 100, a label taken from string
 * resources, and the value text split into a main part and a suffix. Day counts, fractional rates
 * and amounts each use their own thresholds. ArcInfo is the plain holder returned to callers.
 */
package com.dz.adviser.main.strategy.ddpg.helper;

import android.content.Context;

import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

/**
 * 构建仪表盘显示信息的辅助类
 */
public class ArcInfoBuilder {
	
	private final Context context;
	
	public ArcInfoBuilder(Context ctx) {
		context = ctx;
	}
	
	private String getString4(int id) {
		return context.getResources().getString(id);
	}
	
	/**
	 * Cuts at the first '.', or failing that at the first '%'; e.g. "45.20%" gives "45" here and
	 * ".20%" from afterSeparator, and "45%" gives "45" and "%". Text with neither character comes
	 * back whole, with an empty suffix.
	 */
	private String beforeSeparator(String text) {
		int index = text.indexOf('.');
		if (index != -1) {
			text = text.substring(0,index);
		} else if ((index=text.indexOf('%')) != -1) {
			text = text.substring(0,index);
		}
		return text;
	}
	
	private String afterSeparator(String text) {
		String suffix = "";
		int index = text.indexOf('.');
		if (index != -1) {
			suffix = text.substring(index);
		} else if ((index=text.indexOf('%')) != -1) {
			suffix = text.substring(index);
		}
		return suffix;
	}
	
	public ArcInfo buildDayArc(String code) {
		ArcInfo arcInfo = new ArcInfo();
		arcInfo.code = code;
		arcInfo.suffix = "";
		int day = NumberUtils.parseIntSafe(code);
		// Up to 7 days is level 33, 8 to 30 is level 66, and above 30 is level 100.
		if (day<=7) {
			arcInfo.level = 33;
			arcInfo.label = getString4(R.string.arc_dx);
		} else if (day>7 && day<=30) {
			arcInfo.level = 66;
			arcInfo.label = getString4(R.string.arc_zx);
		} else {
			arcInfo.level = 100;
			arcInfo.label = getString4(R.string.arc_cx);
		}
		return arcInfo;
	}
	
	public ArcInfo buildRateArc(String code) {
		ArcInfo arcInfo = new ArcInfo();
		String codeAndSuffix = StockFormatUtils.formatPercent(code,false);
		arcInfo.code = beforeSeparator(codeAndSuffix);
		arcInfo.suffix = afterSeparator(codeAndSuffix);
		// The code is a fraction: "0.5" becomes 50 and stays at level 33, "0.8" gives level 66,
		// and 1 or more gives level 100.
		double value = NumberUtils.parseDoubleSafe(code) * 100;
		if (value<=50.0) {
			arcInfo.level = 33;
			arcInfo.label = getString4(R.string.arc_qc);
		} else if (value>50 && value<100) {
			arcInfo.level = 66;
			arcInfo.label = getString4(R.string.arc_zc);
		} else {
			arcInfo.level = 100;
			arcInfo.label = getString4(R.string.arc_mc);
		}
		return arcInfo;
	}
	
	public ArcInfo buildAmountArc(String code) {
		ArcInfo arcInfo = new ArcInfo();
		String codeWholeNumber = StockFormatUtils.formatWholePart(code);
		arcInfo.code = codeWholeNumber;
		arcInfo.suffix = StockFormatUtils.getRiseUnitSuffix(code);
		double value = NumberUtils.parseDoubleSafe(code);
		// Below 300000 is level 33, 300000 up to 1000000 is level 66, and 1000000 or more is level
		// 100.
		if (value<300000) {
			arcInfo.level = 33;
			arcInfo.label = getString4(R.string.arc_xh);
		} else if (value>=300000 && value<1000000) {
			arcInfo.level = 66;
			arcInfo.label = getString4(R.string.arc_zh);
		} else if (value>=1000000) {
			arcInfo.level = 100;
			arcInfo.label = getString4(R.string.arc_dh);
		}
		return arcInfo;
	}
	
	public static class ArcInfo {
		public String label;
		public String code;
		public String suffix;
		public int level;
	}
}
