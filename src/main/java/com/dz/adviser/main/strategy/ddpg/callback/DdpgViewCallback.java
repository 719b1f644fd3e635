/*
 * Declares the methods a view implements to receive DDPG strategy data once it is loaded: value
 * objects to display, chart lines with their vertical bounds and axis labels, a plain list with a
 * string parameter, and generic results carrying a title, a JSON body, a code and a message. The
 * interface itself fixes no order of calls.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.main.strategy.ddpg.vo.DzArcVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzTotalRevenueVo;

import java.util.List;

import org.json.JSONObject;

/**
 * ddpg策略相关的视图回调。
 *
 */
public interface DdpgViewCallback{
	//空仓指示器的回调
	public void showArc(DzArcVo arcVo);
	
	//订阅状态的回调
	public void showSubscribe(DzIsSubscribeVo arcVo);
	
	//显示总收益的回调
	public void showTotalRevenue(DzTotalRevenueVo totalRevenueVo);
	public void showResult(String title, JSONObject contentObj, int code, String message);
	// 显示可支付套餐
	public void showPaymentCombos(List<DzPaymentComboVo> arrComboVo);
	
	public void showChart(List<g<b>> lines, float maxY,float minY, String bottomXLabel, String midXLabel);

	public void showList(List datas, String param);
}
