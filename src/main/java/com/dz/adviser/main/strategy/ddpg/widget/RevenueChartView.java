package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 折线图表
 */
public class RevenueChartView extends FrameLayout {

	/**
	 * Set once in bindViews. It stays null if the layout has no chart_view_id view, which is why
	 * most setters check it before use.
	 */
	private CurveRevenueView chartView = null;

	private TextView titleView;
	private TextView subtitleView;
	
	/**
	 * This constructor is used by the layout inflater.
	 * 
	 * @param context context in which the view should run
	 * @param attrs attributes
	 */
	public RevenueChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor ends in init, so the title, subtitle and chart views exist as soon as
		// the view is built.
		init(context);
	}

	/**
	 * Constructor.
	 * 
	 * @param context context in which the view should run
	 */
	public RevenueChartView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context in which the view should run
	 * @param attrs
	 *            attributes
	 * @param defStyle
	 *            default style
	 */
	public RevenueChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initialize the view.
	 */
	private void init(Context context) {
		// Passing this as the root attaches the layout to this FrameLayout and returns this view,
		// so the lookups below search the inflated children.
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_revenue_chart_view, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_id_1);
		subtitleView = (TextView) rootView.findViewById(R.id.tv_id_2);
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		chartView = (CurveRevenueView) rootView.findViewById(R.id.chart_view_id);
	}

	/**
	 * 设置内容边距
	 *
	 * @param left  左
	 * @param top   上
	 * @param right 右
	 * @param bottom  下
	 */
	public void setChartBounds(float left, float top, float right, float bottom) {
		if (chartView != null) {
			chartView.setContentInsets(left, top, right, bottom);
		}
	}

	public void setTitles(String title, String subTitle){
		titleView.setText(title);
		subtitleView.setText(subTitle);
	}

	/**
	 * 数据配置(线数据, 最小值, 最大值)
	 * 
	 * @param lines 线数据
	 * @param min   最小值
	 * @param max   最大值
	 */
	public void setChartData(List<g<b>> lines, float min, float max) {
		// Range and lines are both set before invalidate(), so the next draw uses the new pair
		// together.
		chartView.setRange(min, max);
		chartView.setLineEntityList(lines);
		chartView.invalidate();
	}

    public void setDayList(List<String> dayLsit) {
		if (chartView != null) {
            chartView.setDayList(dayLsit);
		}
    }

	/**
	 * 是否显示X坐标数字
	 */
	public void setNeedXCoordinateText(boolean needText) {
		if (chartView != null) {
			chartView.setNeedXCoordinateText(needText);
		}
	}

	/**
	 * 是否显示Y坐标数字
	 */
	public void setNeedYCoordinateText(boolean needText) {
		if (chartView != null) {
			chartView.setNeedYCoordinateText(needText);
		}
	}

	/**
	 * Colour and size are applied to title and subtitle alike; the chart keeps its own styling.
	 */
	public void setTextColor(int color) {
    	titleView.setTextColor(color);
    	subtitleView.setTextColor(color);
	}

	public void setTextSize(float size) {
		titleView.setTextSize(size);
		subtitleView.setTextSize(size);
	}
}
