/*
 * Builds chart line series from an array of daily JSON objects and finds their bounds. buildSeries
 * reads each day's date and the value under the given key, then normalises the value as its change
 * relative to the series maximum. The two public builders then apply the index or revenue colours
 * from resources. maxValue and minValue scan the same array and fall back to 1 and -1 when no
 * value is found.
 */
package com.dz.adviser.main.strategy.ddpg.helper;

import android.content.Context;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构建图表绘制数据的类。
 * 线图的值相对于最大值归一化。
 */
public class ChartDataBuilder {
	private Context context;
	// 相对于基准值的变化率，保留4位小数
	private float percentChange(double value, double standard) {
		// A zero base would divide by zero, so it yields 0.
		if (standard == 0) {
			return 0;
		}
		float difference = (float)(value - standard);
		float quotient = (float)(difference / standard);
		// Rounded half-up to four decimals; e.g. value 8 against base 10 gives (8 - 10) / 10 =
		// -0.2.
		float result = new BigDecimal(quotient).setScale(4, RoundingMode.HALF_UP).floatValue();
		return result;
	}
	
	private g<b> buildSeries(JSONArray datas, String key) {
		List<b> points = new ArrayList<b>();
		int day = datas.length();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The base is the series maximum, so the highest day maps to 0; with a positive maximum
		// the other days get negative changes, e.g. a maximum of 0.10 turns a day at 0.05 into
		// -0.5.
		float baseValue = maxValue(datas, key);
		// 倒序遍历写入
		for (int i=day-1 ; i>=0 ; i--) {
			// Walking from the last index down adds the points in the reverse of the array order.
			JSONObject dayData = datas.optJSONObject(i);
			String sDate = dayData.optString("date");
			long time = StockFormatUtils.parseTimeMillis(format, sDate);
			// optDouble gives NaN when the key is absent.
			double value = dayData.optDouble(key);
			float valueConv = percentChange(value, baseValue);
			b point = new b(valueConv, time, value);
			points.add(point);
		}
		g<b> line = new g<b>();
		line.a("HIGH");
		line.a(points);
		return line;
	}
	
	public ChartDataBuilder(Context ctx) {
		context = ctx;
	}
	
	/**
	 * 构建指数样式的折线图
	 * 
	 * @param datas 所有的日期数据
	 * @param key 获取所需数据的key值
	 * 
	 * @return 创建好的折线图
	 */
	public g<b> buildIndexLine(JSONArray datas, String key) {
		g<b> line = buildSeries(datas, key);
		line.a("HIGH");
		line.a(context.getResources().getColor(R.color.bch_index_line));
		line.c(context.getResources().getColor(R.color.bch_index_line_point));
		line.b(0);
		return line;
	}
	
	/**
	 * 构建收益样式的折线图
	 * 
	 * @param datas 所有的日期数据
	 * @param key 获取所需数据的key值
	 * 
	 * @return 创建好的折线图
	 */
	public g<b> buildRevenueLine(JSONArray datas, String key) {
		g<b> line = buildSeries(datas, key);
		line.a("HIGH");
		line.a(context.getResources().getColor(R.color.ptf_index_line));
		line.c(context.getResources().getColor(R.color.ptf_index_line_point));
		line.d(context.getResources().getColor(R.color.ptf_index_line_start));
		line.e(context.getResources().getColor(R.color.ptf_index_line_end));
		line.b(1);
		return line;
	}
	
	/**
	 * 从给定的折线图数据中找到y的最大值。
	 * 
	 * @param datas 所有的日期数据。
	 * @param key 获取所需数据的key值。
	 * 
	 * @return 所有的日期数据中y值的最大值。
	 */
	public float maxValue(JSONArray datas, String key) {
		int day = datas.length();
		// Starts at -Double.MAX_VALUE, below every value. If no entry is larger, as with an empty
		// array, the method returns 1.
		double maxValue = -Double.MAX_VALUE;
		// NaN from a missing key never compares greater, so such days are skipped.
		for (int i=0 ; i<day ; i++) {
			JSONObject dayData = datas.optJSONObject(i);
			double value = dayData.optDouble(key);
			if (value > maxValue) {
				maxValue = value;
			}
		}
		// 默认值为1
		if (maxValue == -Double.MAX_VALUE) {
			maxValue = 1;
		}
		return (float)maxValue;
	}
	
	/**
	 * 从给定的折线图数据中找到y的最小值。
	 * 
	 * @param datas 所有的日期数据。
	 * @param key 获取所需数据的key值。
	 * 
	 * @return 所有的日期数据中y值的最小值。
	 */
	public float minValue(JSONArray datas, String key) {
		int day = datas.length();
		double minValue = Double.MAX_VALUE;
		// NaN values fail the comparison and are skipped, so an empty array, or one with no
		// readable value, returns -1.
		for (int i=0 ; i<day ; i++) {
			JSONObject dayData = datas.optJSONObject(i);
			double value = dayData.optDouble(key);
			if (value < minValue) {
				minValue = value;
			}
		}
		// 默认值为-1
		if (minValue == Double.MAX_VALUE) {
			minValue = -1;
		}
		return (float)minValue;
	}
}
