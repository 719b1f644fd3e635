/*
 * Turns raw K-line data into chart-ready series. JSON rows become KLineView candles, and candles
 * become trend points. Candle lists are also packed by JsonParams into a payload for the native
 * TechIndexLibHelper library, whose JSON result is parsed through KlineIndexBean into arrays of
 * line values. parseLines is the shared core: computeMaList and the three band methods all call
 * it, then map its rows to SkillIndexMa or candle objects. Every method is static and keeps no
 * state between calls.
 */
package com.dz.adviser.main.quatation.calc;

import com.dz.adviser.main.quatation.entity.KlineIndexBean;
import com.dz.adviser.main.quatation.entity.SkillIndexMa;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView2.CandleEntry;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData.TrendPoint;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.zscf.api.ndk.TechIndexLibHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexMath {
	/**
	 * Maps a record code to a KIND_ value: 3, 4, 5 give 7, 8, 9; 17, 18 give 1, 2; 19, 20 give 5,
	 * 6; 21 gives 3. Any other code returns 0, and KIND_FOUR is never produced. The public
	 * non-final constants are read at call time.
	 */
	public static int toIndexKind(int record){
		if(record ==3){
			return KIND_SEVEN;
		}else if(record ==4){
			return KIND_EIGHT;
		}else if(record ==5){
			return KIND_NINE;
		}else if(record ==17){
			return KIND_ONE;
		}else if(record ==18){
			return KIND_TWO;
		}else if(record ==19){
			return KIND_FIVE;
		}else if(record ==20){
			return KIND_SIX;
		}else if(record ==21){
			return KIND_THREE;
		}
		return 0;
	}
	
	public static int KIND_ONE = 1;
	public static int KIND_TWO = 2;
	public static int KIND_THREE = 3;
	public static int KIND_FOUR = 4;
	public static int KIND_FIVE = 5;
	public static int KIND_SIX = 6;
	public static int KIND_SEVEN = 7;
	public static int KIND_EIGHT = 8;
	public static int KIND_NINE = 9;
	
		/**
		 * Reads a row laid out as [time "yyyy-MM-dd HH:mm:ss", high, open, close, low, volume
		 * ratio, turnover]; high comes before open. Missing or non-numeric entries become 0. The
		 * average is taken from position 4 of the separate ma row.
		 */
		public static KLineView.Candle toKlinePoint(JSONArray unit,int index,JSONArray ma) {
			KLineView.Candle kLinePoint = new KLineView.Candle();
			kLinePoint.setIndex(index);
			float high = (float) unit.optDouble(1,0);
			float open = (float) unit.optDouble(2,0);
			float close = (float) unit.optDouble(3,0);
			float low = (float) unit.optDouble(4,0);
			float volumeRatio = (float) unit.optDouble(5,0);
			float turnOver = (float) unit.optDouble(6,0);
			float ma20 = (float) ma.optDouble(4,0);
			kLinePoint.setHigh(high);
			kLinePoint.setOpen(open);
			kLinePoint.setClose(close);
			kLinePoint.setLow(low);
			kLinePoint.setVolumeRatio(volumeRatio);
			kLinePoint.setTurnover(turnOver);
			kLinePoint.setAverage(ma20);
			kLinePoint.setTimestamp(DateUtil.parseToMillisWithPattern(
					unit.optString(0), "yyyy-MM-dd HH:mm:ss"));
			return kLinePoint;
		}
	
	/**
	 * 计算指定指标，返回指标库的结果字符串；指标库未加载或计算失败时返回 null
	 * 
	 * @param candles   K线数据
	 * @param indexName 指标名称
	 * @param type      数据周期
	 */
	public static String computeTechIndex(List<KLineView.Candle> candles, String indexName,int type) {
		// Sends the request built from the candles, indicator name and period to the native
		// library. Returns null when the library is not loaded or the call throws anything, Errors
		// included.
		JSONObject jsonObject = JsonParams.buildKLinePayload(candles,indexName,type);
		if (TechIndexLibHelper.isLoadOk()) {
			try {
				String result = TechIndexLibHelper.computeTechIndex(jsonObject.toString());
				return result;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * One TrendPoint per candle, carrying the volume ratio and a direction. The direction is 1
	 * when high < low and -1 when high > low. When high equals low, it compares low with the
	 * average: 1 above, -1 below, 0 if equal. Example: high 10, low 8 gives -1; high = low = 9
	 * with average 8.5 gives 1. Null or empty input gives an empty list.
	 */
	public static List<TrendPoint> toTrendPoints(List<KLineView.Candle> candles){
		List<TrendPoint> points = new ArrayList<TrendPoint>();
		if(candles==null||candles.isEmpty())return points;
		for(int i=0;i<candles.size();i++){
			KLineView.Candle candle = candles.get(i);
			double type = 0;
			if (candle.getHigh() < candle.getLow()) {
			   type = 1;
			} else {
				if (candle.getHigh() > candle.getLow()) {
					type = -1;
				} else {
					if (candle.getLow() > candle.getAverage()) {
						type = 1; 
					} else {
						if (candle.getLow() < candle.getAverage()) {
							type = -1;
						}
					}
				}
			}
			TrendPoint point = new TrendPoint(type,candle.getVolumeRatio());
			points.add(point);
		}
		return points;
	}
	
	/**
	 * 获取MA指标数据
	 * 
	 * @param candles K线数据
	 * @param period  数据周期
	 */
	public static List<SkillIndexMa> computeMaList(List<KLineView.Candle> candles, int period) {
		List<SkillIndexMa> datas = new ArrayList<SkillIndexMa>();
		JSONObject jsonObject = JsonParams.buildKLinePayload(candles, "MA", period);
		try {
			double[][] results = parseLines(jsonObject);
			if (results != null) {
				if (results.length == 0)
					return datas;
				for (int i = 0; i < results[0].length; i++) {
					SkillIndexMa data = new SkillIndexMa();
					data.setMa5(results[0][i]);
					data.setMa10(results[1][i]);
					data.setMa20(results[2][i]);
					datas.add(data);
				}
			}
		} catch (Exception e) {
			Loggers.debugLogger.error("IndexMathTool", "获取MA指标失败", e);
		}

		return datas;
	}

	/**
	 * 解析K线附图线条数据
	 */
	private static double[][] parseLines(JSONObject jsonObject) {
		String jsonStr = jsonObject.toString();
		String indexName = jsonObject.optString("IndexName");
		KlineIndexBean info = new KlineIndexBean();

		if (TechIndexLibHelper.isLoadOk()) {
			try {
				String integerMA = TechIndexLibHelper.computeTechIndex(jsonStr);
				info.fromJsonString(integerMA);
			} catch (Throwable e) {
				Loggers.debugLogger.warn("IndexMathTool", "computeTechIndex exception", e);
			}
		}
		int lineLen = info.Lines.size();

		double[][] lines = new double[3][];
		double[][] LineVal = new double[3][];
		double[][] LineVal2 = new double[3][];
		ArrayList<KlineIndexBean.IndexLines> indexLines = info.Lines;
		for (int i = 0; i < lineLen; ++i) {
			ArrayList<KlineIndexBean.IndexLineData> datas = indexLines.get(i).Data;
			double[] data1 = new double[datas.size()];
			double[] data2 = new double[datas.size()];
			// These live outside the point loop, so an unparsable Value1 or an empty Value2
			// repeats the previous point's value (0 for the first point).
			double val1 = 0;
			double val2 = 0;

			for (int j = 0; j < datas.size(); ++j) {

				KlineIndexBean.IndexLineData line = datas.get(j);
				try {

					val1 = Double.parseDouble(line.Value1);
					if (line.Value2 != null && !line.Value2.equals("")) {
						val2 = Double.parseDouble(line.Value2);
					}

					// The cap keeps huge values above the 10,000,000 switch used in the merge
					// below.
					if (val1 >= Integer.MAX_VALUE) {
						val1 = Integer.MAX_VALUE;
					}
					if (val2 >= Integer.MAX_VALUE) {
						val2 = Integer.MAX_VALUE;
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				data1[j] = val1;
				data2[j] = val2;
			}
			if ("MA".equals(indexName)) {
				lines[i] = data1;
			} else if ("MACD".equals(indexName)) {
				lines[i] = data1;
			} else if ("KDJ".equals(indexName)) {
				lines[i] = data1;
			} else if ("短线操盘".equals(indexName)) {
				if(i==0){
					LineVal[0] = data1;
					LineVal[1] = data2;
				}else if (i==1){
					LineVal2[0] = data1;
					LineVal2[1] = data2;
				}
			} else if ("中线操盘".equals(indexName)) {
				if(i==0){
					LineVal[0] = data1;
					LineVal[1] = data2;
				}else if (i==1){
					LineVal2[0] = data1;
					LineVal2[1] = data2;
				}
			} else if ("王牌狙击".equals(indexName)) {
				if(i==0){
					LineVal[0] = data1;
					LineVal[1] = data2;
				}else if (i==1){
					LineVal2[0] = data1;
					LineVal2[1] = data2;
				}
			}

		}

		// 操盘类指标：按第一条线是否有效，合并出上下两条边界
		if(("短线操盘".equals(indexName)) || ("中线操盘".equals(indexName))|| ("王牌狙击".equals(indexName))){
		if(LineVal[0].length!=0){
			lines = new double[3][LineVal[0].length];
		}
		for (int i = 0; i < LineVal[0].length; i++) {
			double value1 = LineVal[0][i];
			double value2 = LineVal[1][i];
			double value3 = LineVal2[0][i];
			double value4 = LineVal2[1][i];
			if(value1<10000000){
				if (value1 == value2) {
					value1 = value1 + value1 / 500.0;
				}
				lines [0][i] = value1>value2?value1:value2;
				lines [1][i] = value1>value2?value2:value1;
			}else{
				if (value3 == value4) {
					value3 = value3 + value3 / 500.0;
				}
				lines [0][i] = value3>value4?value4:value3;
				lines [1][i] = value3>value4?value3:value4;
			}
		}
		}

		return lines;
	}

    /**
     * Parses a computed result into lines[i][0], with room for ten lines, keeping Value1 only.
     * Values of 1,000,000 or more become 0; rows [1] and [2] stay null. An unparsable value
     * repeats the previous one.
     */
    public static double[][][] parseLineSeries(String content) {
        KlineIndexBean bean = new KlineIndexBean();
        bean.fromJsonString(content);
        double[][][] lines = new double[10][3][];
		ArrayList<KlineIndexBean.IndexLines> indexLines = bean.Lines;
		for (int i = 0; i < indexLines.size(); ++i) {
			ArrayList<KlineIndexBean.IndexLineData> datas = indexLines.get(i).Data;
			double[] data1 = new double[datas.size()];
			double[] data2 = new double[datas.size()];
			double v1 = 0;
			double v2 = 0;

			for (int j = 0; j < datas.size(); ++j) {

				KlineIndexBean.IndexLineData line = datas.get(j);
				try {

					v1 = Double.parseDouble(line.Value1);
					if (line.Value2 != null && !line.Value2.equals("")) {
						v2 = Double.parseDouble(line.Value2);
					}

					if (v1 >= 1e6) {
						v1 = 0;
					}
					if (v2 >= 1e6) {
						v2 = 0;
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				data1[j] = v1;
				data2[j] = v2;
			}
			lines[i][0] = data1;
		}

        return lines;
    }

	/**
	 * 计算短线操盘指标的柱数据
	 */
	public static List<CandleChartView.Candle> computeShortBandCandles(List<KLineView.Candle> candles,int period) {
		JSONObject jsonObject = JsonParams.buildKLinePayload(candles,"短线操盘",period);
		double[][] results = parseLines(jsonObject);
		List<CandleChartView.Candle> group = new ArrayList<CandleChartView.Candle>();
		if (results == null || results.length == 0)
			return group;
			for (int i = 0; i < results[0].length; i++) {
				CandleChartView.Candle candle = new CandleChartView.Candle();
				candle.setIndex(i);
				float dura1 = (float)results[0][i];
				float dura2 = (float)results[1][i];
				float high = dura1>dura2?dura1:dura2;
				float low = dura1>dura2?dura2:dura1;
				candle.setClose((float)results[0][i]);
				candle.setOpen((float)results[1][i]);
				candle.setLow(low);
				candle.setHigh(high);
				group.add(candle);
			}
		return group;
	}

	/**
	 * 计算中线操盘指标的柱数据，序号从 1 开始
	 */
	public static List<CandleChartView.Candle> computeMidBand(List<KLineView.Candle> candles,int period) {
		// Same conversion for the "中线操盘" payload, but indices start at 1.
		JSONObject jsonObject = JsonParams.buildKLinePayload(candles,"中线操盘",period);
		double[][] results = parseLines(jsonObject);
		List<CandleChartView.Candle> group = new ArrayList<CandleChartView.Candle>();
		if (results == null || results.length == 0)
			return group;
		for (int i = 0; i < results[0].length; i++) {
			CandleChartView.Candle candle = new CandleChartView.Candle();
			candle.setIndex(i+1);
			float dura1 = (float)results[0][i];
			float dura2 = (float)results[1][i];
			float high = dura1>dura2?dura1:dura2;
			float low = dura1>dura2?dura2:dura1;
			candle.setClose((float)results[0][i]);
			candle.setOpen((float)results[1][i]);
			candle.setLow(low);
			candle.setHigh(high);
			group.add(candle);
		}
		return group;
	}
	
	/**
	 * 计算王牌狙击指标的柱数据，序号从 1 开始
	 */
	public static List<CandleEntry> computeWangBand(List<KLineView.Candle> candles,int period) {
		// Same conversion for "王牌狙击", producing CandleEntry objects indexed from 1.
		JSONObject jsonObject = JsonParams.buildKLinePayload(candles,"王牌狙击",period);
		double[][] results = parseLines(jsonObject);
		List<CandleEntry> group = new ArrayList<CandleEntry>();
		if (results == null || results.length == 0)
			return group;
		for (int i = 0; i < results[0].length; i++) {
			CandleEntry candle = new CandleEntry();
			candle.setIndex(i+1);
			float dura1 = (float)results[0][i];
			float dura2 = (float)results[1][i];
			float high = dura1>dura2?dura1:dura2;
			float low = dura1>dura2?dura2:dura1;
			candle.setClose((float)results[0][i]);
			candle.setOpen((float)results[1][i]);
			candle.setLow(low);
			candle.setHigh(high);
			group.add(candle);
		}
		return group;
	}
}
