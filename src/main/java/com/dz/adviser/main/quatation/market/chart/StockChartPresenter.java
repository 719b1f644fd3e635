/*
 * Turns series prepared elsewhere into calls on a SimpleQuotationChartView, and forwards legend
 * texts and events to an optional TradeListener host. The constructor builds five axis formatters
 * from the stock's type and market id. Most show methods then fill one formatter with scale
 * labels, install it on the view and set the matching Y range. The K-line entry points all go
 * through loadChart, which wraps its work between the host's onPause2 and onResume2. The view and
 * stock in ChartConfig are required at construction, while every host call is guarded against
 * null.
 */
package com.dz.adviser.main.quatation.market.chart;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.main.quatation.market.adapter.AmountAxisFormatter;
import com.dz.adviser.main.quatation.market.adapter.DateValueAxisFormatter;
import com.dz.adviser.main.quatation.market.adapter.IntradayAxisFormatter;
import com.dz.adviser.main.quatation.market.adapter.PriceAxisFormatter;
import com.dz.adviser.main.quatation.market.adapter.TimeScaleFormatter;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView2;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartIndexData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;
import com.dz.adviser.main.quatation.market.listener.TradeListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制图表行为，如加载状态管理、图列和主体图渲染。
 */
public class StockChartPresenter implements ChartView {

	private SimpleQuotationChartView chartView = null;
	private IntradayAxisFormatter priceAdapter = null;//分时坐标轴Adapter
	private DateValueAxisFormatter volumeAdapter = null;
	private TimeScaleFormatter indexAdapter = null;//指标轴Adapter
	private AmountAxisFormatter subScaleAdapter = null;//副图轴Adapter(MACD、KDJ、RSI）
	private PriceAxisFormatter timeAdapter = null;//时间轴Adapter
	/**
	 * Used to format volume labels in showTimeline; the same id is also given to the view and to
	 * two formatters in the constructor.
	 */
	private int marketId;
	private ChartConfig config;
	/**
	 * Throws NullPointerException if config.stock or config.chartView is null, since both are
	 * dereferenced here; config.source and config.host are only read later.
	 */
	public StockChartPresenter(ChartConfig config) {
		this.config = config;
		chartView = config.chartView;
		StockBaseBean stock = config.stock;
		int mId = stock.getMarketid();
		int type = stock.getStkType();
		priceAdapter = new IntradayAxisFormatter(type);
		volumeAdapter = new DateValueAxisFormatter(type);
		indexAdapter = new TimeScaleFormatter(type,mId);
		subScaleAdapter = new AmountAxisFormatter(type);
		timeAdapter = new PriceAxisFormatter(mId);
		chartView.setMarketId(mId);
		marketId = mId;
	}

	/**
	 * Both log overloads only forward to the host; with no host the event is dropped.
	 */
	@Override
	public void log(int code, String msg, Object delivery) {
		if(config.host != null)
			config.host.onTradeEvent(code,msg,delivery);
	}

	@Override
	public void log(int code, String msg, Object... delivery) {
		if(config.host!= null)
			config.host.onTradeEvents(code,msg,delivery);
	}

	/**
	 * The legend text for one MA series comes from QuotationUtils.getLastMa; loadChart calls this
	 * once per MA list.
	 */
	private String join(List<String> list){
		return QuotationUtils.getLastMa(list);
	}

	@Override
	public void showChartData(StockBigChartManager.HandicapInfo handicapInfo) {
		if(config.host != null)
			config.host.onDataReady(handicapInfo);
	}

	@Override
	public void showTimeline(List<ChartTurnoverData.TrendPoint> turnoverData, String amt) {
		chartView.setKTurnoverData(turnoverData);
		// Sub-axis labels from top to bottom are amt, half of amt, and 0. For example, amt "1000"
		// gives v = 500.0, so the labels are formatted 1000, formatted 500.0, and "0", and the
		// range runs from 1000 to 0.
		List<String> sub2Scales = new ArrayList<>();
		String s1 = NumberUtils.formatVolume(DZApplication.getApplication(), marketId, amt);
		double v = NumberUtils.parseDoubleSafe(amt) / 2;
		String s2 = NumberUtils.formatVolume(DZApplication.getApplication(), marketId, v + "");
		sub2Scales.add(s1);
		sub2Scales.add(s2);
		sub2Scales.add("0");
		subScaleAdapter.setValues(sub2Scales);
		chartView.setSubScaleDataAdapter(subScaleAdapter);
		chartView.setSubYRange(amt, "0");
		chartView.hideLoading();
	}

	@Override
	public void showSanxian(List<String> bollUpList,List<String> bollMaList,List<String> bollDownList,List<String> closes) {
		// The three-line view uses no sub-axis labels and a fixed range of 0 to 100.
		chartView.setSubScaleDataAdapter(null);
		chartView.setSubYRange("100", "0");
		chartView.setThreeFrontShotData(bollUpList, bollMaList, bollDownList, closes);
		chartView.hideLoading();
	}

	@Override
	public void showDayKline(List<KLineView.Candle> day,List<String> dayMA1,
						  List<String> dayMA2,List<String> dayMA3,
						  List<Long> axis,String start, String end,
						  List<CandleChartView.Candle> volume
			, List<CandleChartView.Candle> amount,List<CandleChartView2.CandleEntry> weight) {
		// Day K-line uses period 3, and week and month use 4 and 5. showKline passes the caller's
		// period straight to indexAdapter.setPeriod.
		loadChart(day, dayMA1, dayMA2, dayMA3,axis, start, end, volume, amount, weight, 3);
	}

	@Override
	public void showKline(List<KLineView.Candle> day,List<String> dayMA1,
							  List<String> dayMA2,List<String> dayMA3,
							  List<Long> axis,String start, String end,
							  List<CandleChartView.Candle> volume
			, List<CandleChartView.Candle> amount,List<CandleChartView2.CandleEntry> weight,int wayType) {
		loadChart(day, dayMA1, dayMA2, dayMA3,axis, start, end, volume, amount, weight, wayType);
	}

	private void loadChart(List<KLineView.Candle> day,List<String> dayMA1,
						   List<String> dayMA2,List<String> dayMA3,
						   List<Long> axis, String start, String end,
						   List<CandleChartView.Candle> volume
			, List<CandleChartView.Candle> amount,List<CandleChartView2.CandleEntry> weight,
						   int wayType){
		// The order is: pause the host, push legends from the last row of each series, set scale,
		// range and data on the view, then resume the host. Without a host, only the view work
		// runs.
		Loggers.debugLogger.debug(getClass().getSimpleName(), "fetchType="+wayType);
		if(config.host != null)
			config.host.onPause2();
		//绘制图例
		if(config.host != null){

			// The legend code reads indexes 0 to 2, so QuotationUtils.getLastRowTexts must return
			// at least three texts or an ArrayIndexOutOfBoundsException follows. Volume and amount
			// legends both go through onSecondUpdate with the same date.
			String[] volText = formatScales(volume,null);
			String[] amountTexts = formatScales(amount,null);
			String lastDate = formatDate(day,"yyyy-MM-dd");
			//价格图例
			config.host.onFirstUpdate(new String[]{join(dayMA1),join(dayMA2),join(dayMA3),lastDate});
			//成交量图例
			config.host.onSecondUpdate(volText[0],volText[1],volText[2],lastDate);
			//成交额例
			config.host.onSecondUpdate(amountTexts[0],amountTexts[1],amountTexts[2],lastDate);
		}

		chartView.setLongitudeNum(4);
		// The scale has five labels between start and end. The first label becomes the first
		// argument of setMainYRange and the last becomes the second, so an empty list throws here.
		List<String> dataLeftMain = StockBigChartManager
				.buildScaleLabels(5,start,end).get("leftscale");
		indexAdapter.setPeriod(wayType);

		chartView.setMainScaleDataAdapter(indexAdapter);
		chartView.setMainYRange(dataLeftMain.get(0),dataLeftMain.get(dataLeftMain.size()-1));
		chartView.setChartData(day, dayMA1, dayMA2, dayMA3,
				null,  "" + start, "" + end,volume,amount,weight);
		if(config.host != null)
			config.host.onResume2();
	}

	private String[] formatScales(List<CandleChartView.Candle> kVolData, String vol) {
		return QuotationUtils.getLastRowTexts(kVolData, vol);
	}

	private String formatDate(List<KLineView.Candle> day, String df){
		return QuotationUtils.getLastValue(day,df);
	}

	@Override
	public void showWeekKline(List<KLineView.Candle> weekDay, List<String> weekMA1, List<String> weekMA2,List<String> weekMA3,
						   List<Long> axis, String start, String end,
						   List<CandleChartView.Candle> kWeekVolData,
						   List<CandleChartView.Candle> kWeekTurnoverData,List<CandleChartView2.CandleEntry> weight) {
		loadChart(weekDay, weekMA1, weekMA2, weekMA3, axis, start, end, kWeekVolData, kWeekTurnoverData, weight, 4);
	}

	@Override
	public void showMonthKline(List<KLineView.Candle> monthDay, List<String> monthMA1, List<String> monthMA2,
							List<String> monthMA3,List<Long> axis, String start, String end,
							List<CandleChartView.Candle> kMonthVolData,
							List<CandleChartView.Candle> kMonthTurnoverData, List<CandleChartView2.CandleEntry> weight) {
		loadChart(monthDay,monthMA1,monthMA2,monthMA3,axis,start,end,kMonthVolData,kMonthTurnoverData,weight,5);
	}

	@Override
	public void showDealerHidden(List<ChartTurnoverData.TrendPoint> data, String vol) {
		// Only the data and a vol-to-0 sub range are set, so whatever sub-axis adapter the
		// previous view installed stays in place.
		chartView.setKBankerLurkData(data);
		chartView.setSubYRange(vol, "0");
		chartView.hideLoading();
	}

	@Override
	public void showTimeSharing(List<String> minList, List<String> minData2, List<ChartTurnoverData.TrendPoint> turnoverData, List<Long> tickList,
								String start, String end, String lastPrice, String openPrice) {
		if(config.host != null) {
			config.host.onPause2();
			// 更新分时的图例
			String[] texts = QuotationUtils.getQuoteTexts(minList, minData2, tickList, openPrice);
			config.host.onThirdUpdate(texts);
		}
		// Intraday is a single session, so no day breaks are drawn. The multi-day view in showFiveDayTimeSharing
		// sets them from the data source.
		chartView.setLineBreakList(null);
		chartView.setLongitudeNum(5);
		chartView.setMainData(minList, minData2, turnoverData);
		// The first argument is 1 here and 2 in showFiveDayTimeSharing. The result holds a left
		// price scale and a right percentage scale, both handed to priceAdapter.
		Map<String, List<String>> timeSharePriceData =
				config.source.buildPercentScale(1,5,start,end);
		List<String> dataLeftPriceScale = timeSharePriceData.get("leftscale");
		List<String> dataRightPercentScale = timeSharePriceData.get("rightscale");

		priceAdapter.setValues(dataLeftPriceScale);
		priceAdapter.setPercentages(dataRightPercentScale);
		// timeAdapter becomes the sub-axis with lastPrice as its base, which matches the sub range
		// of lastPrice down to 0 set at the end.
		timeAdapter.setBasePrice(lastPrice);

		chartView.setMainScaleDataAdapter(priceAdapter);
		chartView.setSubScaleDataAdapter(timeAdapter);
		// 两个边界都按原始刻度计算
		float upper = Float.parseFloat(dataLeftPriceScale.get(dataLeftPriceScale.size()-1));
		float lower = Float.parseFloat(dataLeftPriceScale.get(0));
		float upperScaled = QuotationUtils.upperBoundPriceScaled(upper,lower,5,30);
		float lowerScaled = QuotationUtils.lowerBoundPriceScaled(upper,lower,5,30);
		chartView.setMainYRange("" + upperScaled, "" + lowerScaled);
		chartView.setSubYRange(lastPrice, "0");
	}

	@Override
	public void showFiveDayTimeSharing(List<String> sPrices, List<String> sVolumes, List<ChartTurnoverData.TrendPoint> turnoverData,
						 List<Long> axis, String startPrice, String endPrice, String latestTurnover) {

		if(config.host != null)
			config.host.onPause2();
		// Unlike the single-day view, day breaks come from the data source and six longitude lines
		// are drawn.
		chartView.setLineBreakList(config.source.getDayBreakIndexes());
		chartView.setLongitudeNum(6);
		chartView.setMainData(sPrices, sVolumes, turnoverData);
		Map<String, List<String>> maLineData
				= config.source.buildPercentScale(2,5,startPrice,endPrice);
		List<String> dataLeftVolume = maLineData.get("leftscale");
		List<String> dataRightPercent = maLineData.get("rightscale");

		volumeAdapter.setValues(dataLeftVolume);
		volumeAdapter.setPercentages(dataRightPercent);
		// Only volumeAdapter receives the timestamp axis. No sub-axis adapter is set here, so the
		// previous one stays installed.
		volumeAdapter.setTimestamps(axis);
		chartView.setMainScaleDataAdapter(volumeAdapter);

		// 两个边界都按原始刻度计算
		float upper = Float.parseFloat(dataLeftVolume.get(dataLeftVolume.size()-1));
		float lower = Float.parseFloat(dataLeftVolume.get(0));
		float upperScaled = QuotationUtils.upperBoundPriceScaled(upper,lower,5,30);
		float lowerScaled = QuotationUtils.lowerBoundPriceScaled(upper,lower,5,30);
		chartView.setMainYRange("" + upperScaled, "" + lowerScaled);
		chartView.setSubYRange(latestTurnover, "0");
	}

	@Override
	public void showKdj(List<String> kList, List<String> dList, List<String> jList) {
		chartView.hideLoading();
		List<String> dataList = new ArrayList<>();
		dataList.addAll(kList);
		dataList.addAll(dList);
		dataList.addAll(jList);
		float maxKdj = 0;
		float upper = 0;
		float lower = 0;
		if(dataList.size()>0){
			// The minimum starts from the maximum's initial 0, so the range always includes zero.
			// For example, values 20 to 80 give min 0 and max 80. Unparseable entries are skipped.
			float minKdj = maxKdj;
			for(String str : dataList){
				try{
					float kdj = Float.parseFloat(str);
					minKdj = minKdj<kdj?minKdj:kdj;
					maxKdj = maxKdj>kdj?maxKdj:kdj;
				}catch (NumberFormatException e){
					continue;
				}
			}
			upper = QuotationUtils.upperBoundPrice(maxKdj,minKdj,5);
			// The lower bound is derived from the computed upper bound and the minimum, not from
			// maxKdj.
			lower = QuotationUtils.lowerBoundPrice(upper,minKdj,5);
			chartView.setSubYRange(upper+"", lower+"");
			chartView.setKdjData(kList, dList, jList);
		}else{
			// Empty input leaves upper and lower at 0, so the labels below are built from zero and
			// no KDJ data reaches the view.
			Logger2.error("","kdj data is empty!!");
		}
		// KDJ副图刻度
		List<String> sub2Scales = new ArrayList<>();
		// Labels from top to bottom are upper, the midpoint rounded to two decimals, and lower.
		// For example, upper 100 and lower 0 give a middle label from 50.
		sub2Scales.add("" + upper);
		sub2Scales.add(NumberUtils.formatFixed((upper + lower) / 2, 2, true));
		sub2Scales.add("" + lower);
		subScaleAdapter.setValues(sub2Scales);
		chartView.setSubScaleDataAdapter(subScaleAdapter);
	}

	@Override
	public void showRsi(List<String> rsi6List, List<String> rsi12List, List<String> rsi24List) {
		chartView.hideLoading();
		// This follows the same scheme as showKdj: the range starts at 0, unparseable values are
		// skipped, and empty input logs an error and yields zero labels.
		List<String> dataList = new ArrayList<>();
		dataList.addAll(rsi6List);
		dataList.addAll(rsi12List);
		dataList.addAll(rsi24List);
		float maxRsi = 0;
		float upper = 0;
		float lower = 0;
		if(dataList.size()>0){
			float minRsi = maxRsi;
			for(String str : dataList){
				try{
					float rsi = Float.parseFloat(str);
					minRsi = minRsi<rsi?minRsi:rsi;
					maxRsi = maxRsi>rsi?maxRsi:rsi;
				}catch (NumberFormatException e){
					continue;
				}
			}
			upper = QuotationUtils.upperBoundPrice(maxRsi,minRsi,5);
			lower = QuotationUtils.lowerBoundPrice(upper,minRsi,5);
			chartView.setSubYRange(upper+"", lower+"");
			chartView.setRsiData(rsi6List, rsi12List, rsi24List);
		}else{
			Logger2.error("","rsi data is empty!!");
		}
		// RSI副图刻度
		List<String> sub2Scales = new ArrayList<String>();
		sub2Scales.add("" + upper);
		sub2Scales.add(NumberUtils.formatFixed((upper + lower) / 2, 2, true));
		sub2Scales.add("" + lower);
		subScaleAdapter.setValues(sub2Scales);
		chartView.setSubScaleDataAdapter(subScaleAdapter);
	}

	/**
	 * 返回 {最大值, 最小值}
	 */
	private float[] computeRange(List<String> difLineData, List<String> deaLineData, List<ChartIndexData.IndexPoint> macdData) {
		// Histogram points are converted to strings so that one parse loop covers all three
		// series.
		List<String> dataList = new ArrayList<>();
		dataList.addAll(difLineData);
		dataList.addAll(deaLineData);
		for(ChartIndexData.IndexPoint pt : macdData){
			dataList.add(String.valueOf(pt.getValue()));
		}
		// If no value parses, the result stays {-Float.MAX_VALUE, Float.MAX_VALUE}.
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		if(dataList.size()>0){
			for(String str : dataList){
				try{
					float data = Float.parseFloat(str);
					max = max>data?max:data;
					min = min<data?min:data;
				}catch (NumberFormatException e){
					continue;
				}
			}
		}
		return new float[]{max,min};
	}

	@Override
	public void showMacd(List<String> difLineData, List<String> deaLineData, List<ChartIndexData.IndexPoint> macdData) {
		float max;
		float min;

		//重新计算刻度，避免越界
		float[] range = computeRange(difLineData, deaLineData, macdData);
		max = range[0];
		min = range[1];
		// 上下对称
		if(Math.abs(min)<max){
			min = -max;
		}else{
			max = Math.abs(min);
		}
		// 显示MACD的单位
		List<String> sub2Scales = new ArrayList<>();
		sub2Scales.add("" + max);
		sub2Scales.add(NumberUtils.formatFixed((max + min) / 2, 2, true));
		sub2Scales.add("" + min);
		subScaleAdapter.setValues(sub2Scales);
		chartView.setSubScaleDataAdapter(subScaleAdapter);
		chartView.hideLoading();
		chartView.setMacdData(difLineData, deaLineData, macdData);
	}

	@Override
	public void showHandicapDepth(List<String> macdList, List<String> diffList, List<String> deaList, List<String> brickList,
								  String upper, String lower) {
		if(config.host!= null)
			config.host.onBoardLoaded(macdList,diffList, deaList, brickList, upper, lower);
	}

	/**
	 * chartView and stock are required by the presenter's constructor, source is read only by the
	 * two time-sharing views, and host may be null.
	 */
	public static class ChartConfig {
		public StockBigChartManager source;
		public StockBaseBean stock;
		public TradeListener host;
		public SimpleQuotationChartView chartView = null;
	}

}
