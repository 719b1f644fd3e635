/*
 * Loads and prepares chart data for one stock and pushes each result to the callback when it is a
 * ChartView. The data covers the day timeline, the five-day timeline, K-line candles with moving
 * averages and technical indicators, and the quote with its order book. switchChart is the entry
 * point: it picks a mode and, for the fetching modes, cancels the pending request and clears
 * cached K-line state. It then sends a network request whose response handler parses rows into
 * fields and calls the matching notify method. Candles stay cached in klineList, so indicator
 * modes can recompute from them without a new request, using the indexType the last K-line request
 * set.
 */
package com.dz.adviser.main.quatation.market.chart;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.JsonParamBuilder;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.BaseQuoteHandler;
import com.dz.adviser.main.quatation.calc.IndexMath;
import com.dz.adviser.main.quatation.calc.JsonParams;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.entity.KlineIndexBean;
import com.dz.adviser.main.quatation.entity.SkillIndexMa;
import com.dz.adviser.main.quatation.hshome.data.QuotationDataLoader;
import com.dz.adviser.main.quatation.hshome.vo.DzMarketInfoVo;
import com.dz.adviser.main.quatation.market.factory.ChartPeriod;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView2;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartIndexData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.config.SortedBeanSet;
import com.dz.adviser.main.quatation.market.config.TimeSharingFiller;
import com.dz.adviser.main.quatation.market.fragment.MarketSyncManager;
import com.dz.adviser.main.quatation.market.listener.HandicapListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockAHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.market.vo.StockChartBean;
import com.dz.adviser.main.quatation.market.vo.TimeSharingBean;
import com.dz.adviser.main.quatation.market.vo.UpDownEven;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.zscf.api.ndk.TechIndexLibHelper;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大图行情(分时、五日、K线及技术指标)数据管理
 */
public class StockBigChartManager extends BaseQuoteHandler {

    private final static String TAG = "StockBigChartManager";

    /**
     * Holds the last request that switchChart stored for modes 2, 3 to 5 and 17 to 21. The next
     * switch to any of those modes, or to mode 1, cancels it first; mode 1 does not replace it.
     */
    private Request request;
    private StockBaseBean stockBean = null;

    /**
     * Holds the mode last passed to switchChart for a fetching mode, and -1 before the first one.
     * getTimeSharingBean reads 1 as the day chart and 2 as the five-day chart.
     */
    private int chartMode = -1;
    /**
     * Holds the positions in the last built timeline where a new calendar day begins. Both the day
     * and five-day paths rewrite it, so it reflects whichever finished last.
     */
    private List<Integer> dayBreakIndexes = new ArrayList<>();

    private StockChartBean<TimeSharingBean> timeSharingData = null;//当日分时
    private StockChartBean<TimeSharingBean> fiveDayData = null;//五日分时

    //k线
    private List<KLineView.Candle> klineList = null;
    //MA
    private List<String> ma5List = null;
    /**
     * Run parallel to klineList: parseKline appends one value per MA entry and getKlineItem reads
     * them by candle position. They only grow between clearIndicatorData calls.
     */
    private List<String> ma10List = null;
    private List<String> ma20List = null;

    //成交量
    private List<ChartTurnoverData.TrendPoint> volumeBars = null;
    //MACD
    private List<String> macdDeaValues = new ArrayList<>();
    /**
     * Rebuilt in place by each computeMacd call; the histogram list holds the third result row as
     * bars.
     */
    private List<String> macdDifValues = new ArrayList<>();
    private List<ChartIndexData.IndexPoint> macdHistBars = new ArrayList<>();
    //rsi
    private List<String> rsi1Values = new ArrayList<>();
    private List<String> rsi2Values = new ArrayList<>();
    private List<String> rsi3Values = new ArrayList<>();
    //KDJ

    private List<String> kdjKValues = null;
    /**
     * Rebuilt in place by each computeKdj call, one string per index value, and handed to the view
     * as the same list objects every time.
     */
    private List<String> kdjDValues = null;
    private List<String> jLineList = null;

    //短线/中线操盘
    private List<CandleChartView.Candle> shortLines = new ArrayList<>();
    /**
     * Hold copies of the short and middle band candles that notifyKline makes, so getKlineItem can
     * read a band value at a candle position.
     */
    private List<CandleChartView.Candle> middleLines = new ArrayList<>();

    //三线

    private List<String> sanxianLine1 = new ArrayList<>();
    /**
     * Filled by computeSanxian through formatValue, so any value above 1000000 is stored as "0".
     */
    private List<String> sanxianLine2 = new ArrayList<>();
    private List<String> sanxianLine3 = new ArrayList<>();
    private List<String> sanxianLine4 = new ArrayList<>();


    private List<Long> timeMillisList = null;
    /**
     * Becomes true only after a day timeline response was parsed and drawn. Every fetching mode
     * resets it.
     */
    private boolean dataReady = false;


    /**
     * Holds the indicator type sent with every indicator payload. The request methods set it
     * before fetching, and the recompute modes reuse whatever value is left.
     */
    private int indexType = IndexMath.KIND_SEVEN;


    /**
     * 分时图表数据管理
     */
    public StockBigChartManager(Context context, StockBaseBean stk) {
        super(context);
        timeSharingData = new StockChartBean<>();
        fiveDayData = new StockChartBean<>();
        //K线
        klineList = new ArrayList<KLineView.Candle>();
        ma5List = new ArrayList<String>();
        ma10List = new ArrayList<String>();
        ma20List = new ArrayList<String>();

        volumeBars = new ArrayList<>();
        timeMillisList = new ArrayList<Long>();
        kdjKValues = new ArrayList<String>();
        kdjDValues = new ArrayList<String>();
        jLineList = new ArrayList<String>();


        // fiveDayData's set filter accepts only points whose IsAddFive flag equals "Y", ignoring
        // case. requestFiveDay sets that flag on every point it parses.
        stockBean = stk;
        fiveDayData.getDataSet().setFilter(new SortedBeanSet.Filter<TimeSharingBean>() {
            @Override
            public boolean accept(TimeSharingBean object) {
                TimeSharingBean dto = object;
                return "Y".equalsIgnoreCase(dto.getIsAddFive());
            }
        });


        // Registers this instance with the shared MarketSyncManager; mode 1 of switchChart later
        // starts its sync.
        MarketSyncManager.getInstance().setListener(this);
    }

    //更新动态行情的数据
    private HandicapInfo buildHandicapInfo(BaseHandicapBean baseHandicapBean) {
        // Copies the quote fields into a new HandicapInfo, adds the A-share fields when the bean
        // allows it, and notifies the view before returning. requestHandicap does not use the
        // returned object.
        HandicapInfo handicapInfo = new HandicapInfo();
        handicapInfo.market = NumberUtils.parseIntSafe(baseHandicapBean.getStkMarket());
        handicapInfo.stockCode = baseHandicapBean.getStkCode();
        handicapInfo.stockName = baseHandicapBean.getStkName();
        handicapInfo.nowPrice = baseHandicapBean.getNowPrice();
        handicapInfo.change = baseHandicapBean.getChange();
        handicapInfo.changePercent = baseHandicapBean.getChangePct();

        handicapInfo.preClosePrice = NumberUtils.parseDoubleSafe(baseHandicapBean.getClosePrice());//昨收

        handicapInfo.highPrice = baseHandicapBean.getHightPrice();
        handicapInfo.lowPrice = baseHandicapBean.getLowPrice();
        handicapInfo.openPrice = baseHandicapBean.getOpenPrice();
        handicapInfo.totalVolume = baseHandicapBean.getTotalVolume();
        handicapInfo.totalAmount = baseHandicapBean.getTotalAmount();
        handicapInfo.closePrice = NumberUtils.parseDoubleSafe(baseHandicapBean.getClosePrice());
        // Only a StockAHandicapBean carries these fields. For other beans they keep the
        // HandicapInfo defaults, and peRatio and pbRatio stay "0" in every case.
        if (baseHandicapBean instanceof StockAHandicapBean) {
            StockAHandicapBean bean = (StockAHandicapBean) baseHandicapBean;
            handicapInfo.buyVolume = bean.getBuyVolume();
            handicapInfo.sellVolume = bean.getSellVolume();

            handicapInfo.riseLimit = bean.getRiseLimit();
            handicapInfo.fallLimit = bean.getFallLimit();

            handicapInfo.circulatingCapital = baseHandicapBean.circcapital;
            String turnoverRate = bean.getHsl();
            // The "--" placeholder is passed through unchanged. Any other value is read as a
            // fraction and scaled to a percentage: "0.0123" becomes about 1.23, formatted to two
            // decimals by NumberUtils.formatFixed.
            if (!"--".equals(turnoverRate)) {
                handicapInfo.turnoverRate = NumberUtils.formatFixed(NumberUtils.parseDoubleSafe(turnoverRate) * 100, 2, true);
            } else {
                handicapInfo.turnoverRate = turnoverRate;
            }
            handicapInfo.amplitude = bean.getAmplitude();
        }
        notifyMessage(0, "");
        notifyHandicap(handicapInfo);

        return handicapInfo;
    }


    /**
     * 获取分时数据
     *
     * @param requestParams  请求参数
     * @param dzMarketInfoVo 市场日信息
     * @return 请求
     */
    private Request requestTimeSharing(JSONObject requestParams, final DzMarketInfoVo dzMarketInfoVo) {
        String url = APIConfig.URL_QUOTATION;

        // The listener runs when the response arrives. It replaces timeSharingData's points,
        // redraws through refreshTimeSharing and only then sets dataReady, so a failed redraw
        // leaves dataReady false.
        return RequestSender.postJson(context, url, requestParams, new ApiResponseListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    String serverTime = jsonObject.optString("servertime");
                    JSONObject result = jsonObject.optJSONObject("result");
                    SortedBeanSet<TimeSharingBean> dataSet = new SortedBeanSet<TimeSharingBean>();
                    // The day returned by the server, not the requested one, drives both the cache
                    // check and the gap filling below.
                    String day = result.optString("day");
                    // A missing prevclose becomes "0". buildVolumeBars later parses this value
                    // with Float.parseFloat, so a non-numeric value ends in the catch below with
                    // status -1.
                    String prevclose = result.optString("prevclose", "0");
                    timeSharingData.setYesterdayClose(prevclose);
                    JSONArray jsonArray = result.optJSONArray("trend");
                    // When the trend is empty or checkTrendCache returns true, dataSet stays
                    // empty, and the clear below leaves the day chart with no points.
                    if (jsonArray != null && jsonArray.length() >= 1) {
                        boolean isTrendCache = checkTrendCache(serverTime, day, dzMarketInfoVo.openTime, dzMarketInfoVo.getFirstOpen());
                        if (!isTrendCache) {
                            // Rows start at index 1, so element 0 of trend never becomes a point.
                            // Each row is read as time, price, average, volume and open, with "0"
                            // for any missing entry.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                TimeSharingBean tsvo = new TimeSharingBean();
                                JSONArray item = jsonArray.getJSONArray(i);
                                long timeMills = item.optLong(0, 0);
                                tsvo.setTimeMills(timeMills);
                                tsvo.setNowPrice(item.optString(1, "0"));//股票当前价格
                                tsvo.setAveragePrice(item.optString(2, "0"));//股票平均价格
                                tsvo.setTurnover(item.optString(3, "0"));//成交股数
                                tsvo.setOpen(item.optString(4, "0"));
                                dataSet.add(tsvo);
                            }

                            try {
                                // If filling fails, the error is logged and dataSet keeps the
                                // points parsed above, because the assignment never happens.
                                dataSet = TimeSharingFiller.fillTimeSharing(day, serverTime, dataSet);
                            } catch (Exception e) {
                                Loggers.debugLogger.error(TAG, "追加分时数据失败。", e);
                            }
                        }
                    }

                    // The set is cleared and refilled in place rather than replaced, so callers
                    // holding getTimeSharingData keep seeing the same StockChartBean.
                    timeSharingData.getDataSet().clear();
                    timeSharingData.getDataSet().addAll(dataSet);

                    refreshTimeSharing();

                    dataReady = true;

                } catch (Exception e) {
                    // Any parse failure lands here with code -1, including a missing result
                    // object, which throws on result.optString.
                    notifyStatus(-1, "解析分时数据失败:" + e.toString());
                    Loggers.debugLogger.error(TAG, "解析分时数据失败。", e);
                }


            }

            @Override
            public void onFailure(int iCode, String sErrMsg) {
                notifyStatus(iCode, sErrMsg);
            }
        });
    }

    /**
     * Values above 1000000 are shown as "0", and others use Java's double-to-string form. For
     * example, 12.5 gives "12.5" and 2000000.0 gives "0".
     */
    private String formatValue(double value) {
        if (value > 1000000)
            return "0";
        else
            return value + "";
    }

    /**
     * Every point adds its own time to the axis; the calendar check only records where a new day
     * starts. Example: if day one has three points and day two begins with the fourth, position 3
     * is stored in dayBreakIndexes.
     */
    private List<Long> buildTimeAxis(StockChartBean<TimeSharingBean> stockBean) {
        dayBreakIndexes.clear();
        List<Long> timeAxis = new ArrayList<>();
        SortedBeanSet<TimeSharingBean> dataSet = stockBean.getDataSet();

        // The calendars use Locale.CHINA for their fields but the device's default time zone, so
        // day boundaries follow that zone.
        Calendar current = Calendar.getInstance(Locale.CHINA);
        Calendar previous = Calendar.getInstance(Locale.CHINA);
        Iterator<TimeSharingBean> it = dataSet.iterator();
        TimeSharingBean timeSharingBean;
        int seq = 0;
        while (it.hasNext()) {
            timeSharingBean = it.next();
            long now = timeSharingBean.getTimeMills();
            current.setTimeInMillis(now);
            if (seq == 0) {
                previous.setTimeInMillis(now);
                timeAxis.add(timeSharingBean.getTimeMills());
            } else {

                int currentDate = current.get(Calendar.DAY_OF_YEAR);
                int previousDate = previous.get(Calendar.DAY_OF_YEAR);

                // 换日时记录分界位置
                if (currentDate != previousDate || current.get(Calendar.YEAR) != previous.get(Calendar.YEAR)) {
                    dayBreakIndexes.add(seq);
                    timeAxis.add(timeSharingBean.getTimeMills());
                    // previous moves only at a day change, so each later point is compared with
                    // the first point of its own day.
                    previous.setTimeInMillis(now);
                } else {
                    timeAxis.add(timeSharingBean.getTimeMills());
                }
            }
            seq++;
        }

        return timeAxis;
    }

    /**
     * 计算左侧标尺刻度
     *
     * @param scaleCount 刻度数
     * @param htString   最高点值
     * @param loString   最低点值
     * @return 标尺值
     */
    public static Map<String, List<String>> buildScaleLabels(int scaleCount, String htString, String loString) {

        // Both strings must parse as floats. Float.parseFloat throws on anything else, and the
        // exception reaches the caller.
        float hightText = Float.parseFloat(htString);
        float lowText = Float.parseFloat(loString);
        // The bounds come from QuotationUtils, and the lower bound is derived from the adjusted
        // top rather than from the raw high.
        float htValue = QuotationUtils.upperBoundPrice(hightText, lowText, scaleCount);
        float loValue = QuotationUtils.lowerBoundPrice(htValue, lowText, scaleCount);
        float topM = htValue;
        // 如果loValue小于0，则以0为底，方便均分
        float left = loValue < 0 ? 0 : loValue;
        // 每个刻度的间隔
        float leftInterval = (topM - left) / (scaleCount - 1);
        // Labels run from the top down in equal steps, and scaleCount must be at least 2 for the
        // step to be finite. Example: bounds 4 and -2 with five labels clamp the bottom to 0, so
        // the step is 1 and the labels are 4.0, 3.0, 2.0, 1.0 and 0.0.
        List<String> leftscale = new ArrayList<String>();
        for (int i = 0; i < scaleCount; i++) {
            String leftText = topM - i * leftInterval + "";
            leftscale.add(leftText);
        }
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("leftscale", leftscale);
        // The right scale is always empty for price labels; buildPercentScale is the variant that
        // fills it.
        map.put("rightscale", new ArrayList<String>());
        return map;
    }

    /**
     * Every notify method follows this pattern except notifyKline: it does nothing unless callback
     * is a ChartView, and it catches and prints any exception the view throws.
     */
    private void notifyHandicap(final HandicapInfo handicapInfo) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showChartData(handicapInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 成交量
     *
     * @param klineData  k线数据
     */
    private void updateVolume(List<KLineView.Candle> klineData) {

        // A null list does nothing. An empty result from toTrendPoints is logged and returns
        // without notifying, leaving volumeBars as that empty result.
        if(klineData != null){

            volumeBars = IndexMath.toTrendPoints(klineData);
            if (volumeBars == null || volumeBars.isEmpty()) {
                Loggers.debugLogger.error(TAG, "--changyan-updateVOLData====0000000---");
                return;
            }else {
                Loggers.debugLogger.error(TAG, "--changyan-updateVOLData====111111111---");

            }

            float maxValue = 0.0f;

            int size = ChartPeriod.K_MONTH_BIG.getValue();
            // Only the last K_MONTH_BIG.getValue() candles set the volume maximum. The cursor is
            // clamped to 0 for shorter series.
            int cursor = klineData.size() - size;
            if (cursor <= 0) {
                cursor = 0;
            }

            // The scan indexes volumeBars and the candles with the same i, so toTrendPoints must
            // return one point per candle. Because it compares with !(max > v), an equal value
            // replaces the maximum. Example: window volumes 5, 9, 9 and 3 give 9.
            for (int i = cursor; i < klineData.size(); i++) {

                // The i == 0 test only matters when cursor is 0, where it matches the first check
                // anyway.
                if (i == cursor || i == 0) {
                    maxValue = volumeBars.get(i).getVolume();
                } else if (!(maxValue > volumeBars.get(i).getVolume())) {
                    maxValue = volumeBars.get(i).getVolume();
                }
            }
            notifyMessage(0, "");
            // The maximum is sent as a Java float string, so 9.0f becomes "9.0".
            notifyVolume(volumeBars, maxValue + "");
        }
    }

    private void notifyVolume(List<ChartTurnoverData.TrendPoint> dataList, String maxTa) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showTimeline(dataList, maxTa);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void notifyKdj(List<String> klineK,List<String> klineD,List<String> klineJ) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {

            ((ChartView) callback).showKdj(klineK, klineD, klineJ);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void notifySanxian(List<String> sanxian1,List<String> sanxian2,List<String> sanxian3,List<String>
            sanxian4) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showSanxian(sanxian1, sanxian2, sanxian3,sanxian4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 详情 买卖盘
     *
     * @param kPrice    卖价
     * @param kVolume   卖量
     * @param dPrice    买价
     * @param dVolume   买量
     * @param lastClose 昨收
     * @param otherTxt
     */
    private void notifyPriceLines(List<String> kPrice, List<String> kVolume, List<String> dPrice, List<String>
            dVolume, String lastClose, String otherTxt) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showHandicapDepth(kPrice, kVolume, dPrice, dVolume, lastClose, otherTxt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 五日分时图表数据处理
     *
     * @param priceList    now prices
     * @param averageList  averages
     * @param volumeList   volume list
     * @param xLabelList   x labels
     * @param highPrice    high
     * @param lowPrice     low
     * @param turnoverText max volume
     */
    private void notifyTimeSharingSummary(List<String> priceList, List<String> averageList, List<ChartTurnoverData
            .TrendPoint> volumeList, List<Long> xLabelList, String highPrice, String lowPrice, String turnoverText) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showFiveDayTimeSharing(priceList, averageList, volumeList, xLabelList, highPrice, lowPrice,
                    turnoverText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void notifyTimeSharing(List<String> priceList, List<String> averageList, List<ChartTurnoverData
            .TrendPoint> volumeList, List<Long> xLabelList, String highPrice, String lowPrice, String turnoverText,
                                   String prevclose) {

        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showTimeSharing(priceList, averageList, volumeList, xLabelList, highPrice, lowPrice,
                    turnoverText, prevclose);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyKline(List<KLineView.Candle> klineData, List<String> ma5List,
                             List<String> ma10List, List<String> ma20List, List<Long> timeStrList,
                             String highPrice, String lowPrice, List<CandleChartView.Candle> shortLines,List<CandleChartView.Candle>
                                     middleLines,List<CandleChartView2.CandleEntry> wangList,int mode) {


        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }


        // The band candles are copied into fields before dispatch so getKlineItem can read them by
        // position. Because of the early return above, the copy only happens when callback is a
        // ChartView.
        try {

            this.shortLines.clear();
            this.middleLines.clear();

            if(shortLines!= null && shortLines.size() >0){

                this.shortLines.addAll(shortLines);
            }

            if(middleLines != null && middleLines.size()>0){
                this.middleLines.addAll(middleLines);
            }

            // mode is the number passed to requestKline: 3, 4 and 5 draw day, week and month
            // candles. 17 to 21 go to showKline together with the mode, and any other mode draws
            // nothing.
            switch (mode) {
                case 3:

                    ((ChartView) callback).showDayKline(klineData, ma5List, ma10List, ma20List, timeStrList, highPrice, lowPrice,
                            shortLines,middleLines,wangList);
                    break;
                case 4:
                    ((ChartView) callback).showWeekKline(klineData, ma5List, ma10List, ma20List, timeStrList, highPrice, lowPrice,
                            shortLines,middleLines,wangList);
                    break;
                case 5:
                    ((ChartView) callback).showMonthKline(klineData, ma5List, ma10List, ma20List, timeStrList, highPrice, lowPrice,
                            shortLines,middleLines,wangList);
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    ((ChartView) callback).showKline(klineData, ma5List, ma10List, ma20List, timeStrList, highPrice, lowPrice,
                            shortLines,middleLines,wangList,mode);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Unlike the other notify methods, a view failure here becomes a RuntimeException;
            // parseKline rethrows it and handleKlineResponse reports it as status -3.
            throw new RuntimeException("更新K线数据异常");
        }
    }

    /**
     * 刷新行情K线图
     *
     * @param lineData 原始数据
     */
    private void parseKline(JSONArray lineData, int mode, String skill) {
        // Builds candles from the rows, appends MA values, finds the price and volume range over
        // the recent window, computes the three band indicators and draws, then runs the indicator
        // named by skill. It appends to klineList and the MA lists, so they must be cleared first,
        // as resetChart does. Otherwise a second response would add a duplicate series.
        float hight = 0;
        float low = 0;
        float maxVol =0;

        try {
            if (lineData != null) {
                JSONArray itemArray;
                // Row 0 never becomes a candle. Each candle built from row i also receives row i -
                // 1, so prevKey always equals i - 1, and row 0 only serves as the previous row for
                // the first candle.
                for (int i = 1; i < lineData.length(); i++) {
                    int prevKey = i > 1 ? i - 1 : 0;
                    itemArray = lineData.getJSONArray(prevKey);
                    KLineView.Candle itemData = IndexMath.toKlinePoint(lineData.optJSONArray(i), i,itemArray);
                    klineList.add(itemData);

                }
            }
            List<SkillIndexMa> skillIndexMaList = IndexMath.computeMaList(klineList,
                    IndexMath.toIndexKind(mode));


            // MA strings are appended in the order of the result list. If that list is null or
            // empty, the MA lists stay empty and getKlineItem logs the missing values.
            if (skillIndexMaList != null && !skillIndexMaList.isEmpty()) {

                for (int i = 0; i < skillIndexMaList.size(); i++) {

                    ma5List.add(skillIndexMaList.get(i).getMa5() + "");

                    ma10List.add(skillIndexMaList.get(i).getMa10() + "");

                    ma20List.add(skillIndexMaList.get(i).getMa20() + "");

                }

            }

            // volumeBars is rebuilt from the full candle list before the scan below indexes it by
            // candle position.
            volumeBars = IndexMath.toTrendPoints(klineList);

            int size = ChartPeriod.K_MONTH_BIG.getValue();
            int cursor = klineList.size() - size;
            if (cursor <= 0) {
                cursor = 0;
            }



            for (int i = cursor; i < klineList.size(); i++) {
                KLineView.Candle itemData = klineList.get(i);

                // Only the last K_MONTH_BIG.getValue() candles set the price and volume range.
                // Example: with 300 candles and a count of 120, indexes 180 to 299 are scanned.
                // volumeBars is indexed by candle position, so it must have one point per candle.
                if (i == cursor || i == 0) {
                    // The range reads the open getter as the high and the close getter as the low.
                    // getKlineItem reads candles with the same mapping for its "hight" and "low"
                    // keys.
                    hight = itemData.getOpen();

                    low = itemData.getClose();
                    maxVol = volumeBars.get(i).getVolume();


                } else {
                    if (itemData.getOpen() > hight) {
                        hight = itemData.getOpen();
                    }

                    // After the first candle, only a positive close can lower the minimum, so a
                    // zero close cannot drag the low to 0.
                    if (itemData.getClose() < low && itemData.getClose() > 0) {
                        low = itemData.getClose();
                    }

                    if (!(maxVol > volumeBars.get(i).getVolume())) {
                        maxVol = volumeBars.get(i).getVolume();
                    }

                }
            }

            List<CandleChartView.Candle> shortLines;
            // Each band is computed on its own. A failure is logged and replaced by an empty list,
            // so the K-line chart still draws.
            try {
                shortLines = IndexMath.computeShortBandCandles(klineList,
                        IndexMath.toIndexKind(mode));

            }catch (Exception e){
                shortLines = new ArrayList<>(0);
                Loggers.debugLogger.debug(TAG, "计算【短线操盘】指标异常。", e);
            }

            List<CandleChartView.Candle> middleLines;
            try {
                middleLines= IndexMath.computeMidBand(klineList,
                        IndexMath.toIndexKind(mode));

            }catch (Exception e){
                middleLines = new ArrayList<>(0);
                Loggers.debugLogger.debug(TAG, "计算【中线操盘】指标异常。", e);
            }

            List<CandleChartView2.CandleEntry> wangLines;
            try {
                wangLines = IndexMath.computeWangBand(klineList,
                        IndexMath.toIndexKind(mode));

            }catch(Exception e){
                wangLines = new ArrayList<>(0);
                Loggers.debugLogger.error(TAG, "计算【王牌狙击】指标异常。", e);
            }

            notifyMessage(0, "");


            // A flat range is widened by dropping the low to 0. Example: if every scanned candle
            // sits at 10, the view gets high "10.0" and low "0.0" instead of two equal bounds.
            if (hight == low && hight > 0) {
                low = 0;
            }

            // timeStrList is passed as null, and the bounds are Java float strings.
            notifyKline(klineList, ma5List, ma10List, ma20List, null, hight + "", low + "", shortLines,middleLines,wangLines,mode );


            // skill is the data.skill value from the request payload. Only VOL, KDJ, MACD and 三线出击
            // trigger a follow-up indicator here; RSI and 庄家潜伏 are drawn through switchChart modes
            // 11 and 16.
            if(skill != null){
                switch (skill){
                    case "VOL":
                        updateVolume(klineList);
                        break;
                    case "KDJ":
                        computeKdj(klineList);
                        break;
                    case "MACD":
                        computeMacd(klineList);
                        break;
                    case "三线出击":
                        computeSanxian(klineList);
                        break;
                    default:
                        break;
                }
            }



        } catch (Exception ex) {
            // The failure is logged and rethrown with only its message; handleKlineResponse
            // catches it.
            Loggers.debugLogger.error(TAG, "解析K线失败", ex);
            throw new RuntimeException(ex.getMessage());
        }

    }


    /**
     * 刷新行情K线图
     *
     * @param jsonData 返回数据
     */
    private void handleKlineResponse(JSONObject jsonData, String skill, String skill2, int mode) {
        // A missing or empty kline array reports -1. Any exception reports -3, including a missing
        // result object or a failure rethrown from parseKline. Only skill2 is forwarded.
        try {
            JSONObject result = jsonData.optJSONObject("result");

            JSONArray lineData = result.optJSONArray("kline");

            if (lineData == null || lineData.length() < 1) {
                notifyStatus(-1, "暂无数据");
            } else {
                parseKline(lineData, mode, skill2);
            }
            notifyMessage(0, "");
        } catch (Exception ex) {
            notifyStatus(-3, "暂无数据");
        }
    }

    /**
     * 缓存校验
     */
    private boolean checkTrendCache(String servertime, String day, long fiveTime, int onePreTime) {
        // Delegates to MarketUtils.isClearToOpen; requestTimeSharing skips the parsed trend when
        // this returns true.
        return MarketUtils.isClearToOpen(servertime, day, fiveTime, onePreTime);
    }


    /**
     * 计算技术指标并解析返回的数据
     *
     * @param para 指标计算入参
     * @return 每条指标线的数据
     */
    private double[][] computeIndex(JSONObject para){
        // Sends the payload as JSON text to the native library and reads its reply into a
        // KlineIndexBean. The call runs on the caller's thread. If the library is not loaded or
        // throws, m keeps the state of a freshly built bean.
        String param = para.toString();
        String indexName = para.optString("IndexName");

        //封装KlineIndexBean
        KlineIndexBean m = new KlineIndexBean();
        if (TechIndexLibHelper.isLoadOk()) {
            try {
                m.fromJsonString(TechIndexLibHelper.computeTechIndex(param));
            } catch (Throwable tr) {
                Loggers.debugLogger.debug(TAG, "computeTechIndex exception", tr);
            }
        }


        // Rows that an index name does not fill stay null; callers check m[0] before reading.
        double[][] p = new double[3][]; //目前最多3条数据
        //Lines类型为ArrayList<IndexLines>
        ArrayList<KlineIndexBean.IndexLines> Lines = m.Lines;
        for (int i = 0; i < Lines.size(); i++) {
            //Data类型为 ArrayList<IndexLineData>
            ArrayList<KlineIndexBean.IndexLineData> Data =  Lines.get(i).Data;//任意一条的数据
            //临时数组用来存放每一条数据
            double[] dould = new double[Data.size()];
            double[] dould1 = new double[Data.size()];
            // value1 and value2 are declared once per line, not per point. A point whose Value2 is
            // empty, or whose number fails to parse, therefore keeps the previous point's value.
            // Example: Value2 entries "3.5" and then "" give 3.5 twice.
            double value1 = 0;
            double value2 = 0;
            //取出每个Data进行相应的判断
            for(int j = 0;j<Data.size();j++){
                KlineIndexBean.IndexLineData dataItem = Data.get(j);
                try {
                    value1 = Double.parseDouble(dataItem.Value1);
                    if(dataItem.Value2 != null && !dataItem.Value2.equals("")){
                        value2 = Double.parseDouble(dataItem.Value2);
                    }
                    // Values above Integer.MAX_VALUE are capped there; callers then treat anything
                    // above 100000 as a placeholder.
                    value1 = value1>Integer.MAX_VALUE?Integer.MAX_VALUE:value1;
                    value2 = value2>Integer.MAX_VALUE?Integer.MAX_VALUE:value2;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                dould[j] = value1;
                dould1[j] = value2;
            }

            //最后组合到要返回的double[][]中
            if(indexName.equals("MA")){//MA
                p[i] = dould;
            }else if(indexName.equals("MACD")){//MACD
                p[i] = dould;
            }else if (indexName.equals("KDJ")) {//KDJ
                p[i] = dould;
            }else if(indexName.equals("RSI")){//RSI
                p[i] = dould;
            }else if(indexName.equals("庄家潜伏")){
                p[i] = dould;
            }else if(indexName.equals("短线操盘")){
                    // The two band indicators use only their first line, taking Value1 as row 0
                    // and Value2 as row 1.
                    if(i==0){
                        p[i] = dould;
                        p[i+1] = dould1;
                    }
            }else if(indexName.equals("中线操盘")){
                    if(i==0){
                        p[i] = dould;
                        p[i+1] = dould1;
                    }
            }
        }

        return p;
    }


    /**
     * 计算KDJ指标
     *
     * @param data k线数据
     */
    private Request computeKdj(List<KLineView.Candle> data) {
        //用于计算的入参
        JSONObject requestParams = JsonParams.buildKLinePayload(data,"KDJ",indexType);
        // The result comes back synchronously, and the method returns null rather than a request.
        double[][] m = computeIndex(requestParams);
        kdjKValues.clear();
        kdjDValues.clear();
        jLineList.clear();

        // Rows 1 and 2 must be present and at least as long as row 0. A missing row 0 yields no
        // values; a missing row 1 or 2 throws.
        for (int i = 0; m[0] != null && i < m[0].length; i++) {

            // Values above 100000 are treated as placeholders. At index 0 they become 0; later they
            // take the previous value of the same line.
            if (i == 0 && m[0][i] > 100000) {
                m[0][i] = 0;
            } else if (i > 0 && m[0][i] > 100000) {
                m[0][i] = m[0][i-1];
            }

            if (i == 0 && m[1][i] > 100000) {
                m[1][i] = 0;
            } else if (i > 0 && m[1][i] > 100000) {
                m[1][i] = m[1][i-1];
            }

            if (i == 0 && m[2][i] > 100000) {
                m[2][i] = 0;
            } else if (i > 0 && m[2][i] > 100000) {
                m[2][i] = m[2][i-1];
            }
            // Row 0 is sent as K, row 1 as D and row 2 as J.
            kdjKValues.add(m[0][i]+"");
            kdjDValues.add(m[1][i]+"");
            jLineList.add(m[2][i]+"");
        }
        notifyMessage(0, "");
        notifyKdj(kdjKValues,kdjDValues,jLineList);

        return null;
    }

    private Request requestKdj(JSONObject requestParams) {
        // Sets KDJ's index type and fetches K-lines with mode 3, which notifyKline draws as day
        // candles. parseKline runs computeKdj afterwards only if the payload's skill is KDJ.
        indexType = IndexMath.KIND_SEVEN;
        return requestKline(requestParams, 3);
    }


    private void notifyMacd(List<String> diff, List<String> dea,
                            List<ChartIndexData.IndexPoint> rsv9) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showMacd(diff, dea, rsv9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDealerHidden(List<ChartTurnoverData.TrendPoint> dataList,
                            String maxVol) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showDealerHidden(dataList, maxVol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算MACD指标
     *
     * @param klineData k线数据
     */
    private Request computeMacd(List<KLineView.Candle> klineData) {

        JSONObject requestParams = JsonParams.buildKLinePayload(klineData, "MACD", indexType);
        // Uses the same placeholder rule as computeKdj. Row 0 becomes DIF, row 1 DEA, and row 2
        // the histogram bars converted to float.
        double[][] m = computeIndex(requestParams);
        macdDeaValues.clear();
        macdDifValues.clear();
        macdHistBars.clear();

        for (int i = 0; m[0] != null && i < m[0].length; i++) {

            if (i == 0 && m[0][i] > 100000) {
                m[0][i] = 0;
            } else if (i > 0 && m[0][i] > 100000) {
                m[0][i] = m[0][i-1];
            }

            if (i == 0 && m[1][i] > 100000) {
                m[1][i] = 0;
            } else if (i > 0 && m[1][i] > 100000) {
                m[1][i] = m[1][i-1];
            }

            if (i == 0 && m[2][i] > 100000) {
                m[2][i] = 0;
            } else if (i > 0 && m[2][i] > 100000) {
                m[2][i] = m[2][i-1];
            }
            macdDifValues.add(m[0][i]+"");
            macdDeaValues.add(m[1][i]+"");
            macdHistBars.add(new ChartIndexData.IndexPoint( (float)m[2][i]));
        }

        notifyMessage(0, "");
        notifyMacd(macdDifValues, macdDeaValues, macdHistBars);

        return null;
    }


    private Request requestMacd(JSONObject requestParams) {
        // Mode 4 makes notifyKline draw week candles.
        indexType = IndexMath.KIND_EIGHT;
        return requestKline(requestParams, 4);
    }




    private Request requestKline(JSONObject para, final int mode) {
        String url = APIConfig.URL_QUOTATION;
        // para must contain a data object, because the listener reads data.skill from it when the
        // response arrives.
        return RequestSender.postJson(context, url, para, new ApiResponseListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                // skill and skill2 hold the same value; handleKlineResponse passes only skill2 on
                // to parseKline.
                String skill = para.optJSONObject("data").optString("skill");

                String skill2 = para.optJSONObject("data").optString("skill");

                handleKlineResponse(jsonObject, skill, skill2, mode);
            }

            @Override
            public void onFailure(int iCode, String sErrMsg) {
                notifyStatus(iCode, sErrMsg);
            }
        });
    }


    /**
     * Prices come back in the set's iteration order, the same order the other series builders use,
     * so all lists line up by position.
     */
    private List<String> getNowPrices(StockChartBean<TimeSharingBean> dataBean) {
        SortedBeanSet<TimeSharingBean> tempList = dataBean.getDataSet();
        List<String> priceList = new ArrayList<String>();
        for (TimeSharingBean timeSharingBean : tempList) {
            priceList.add(timeSharingBean.getNowPrice());
        }
        return priceList;
    }

    private List<String> getAveragePrices(StockChartBean<TimeSharingBean> dataBean) {
        SortedBeanSet<TimeSharingBean> tempList = dataBean.getDataSet();
        Iterator<TimeSharingBean> iterator = tempList.iterator();
        TimeSharingBean timeSharingBean = null;
        List<String> averagedataList = new ArrayList<String>();
        while (iterator.hasNext()) {
            timeSharingBean = iterator.next();
            averagedataList.add(timeSharingBean.getAveragePrice());
        }
        return averagedataList;
    }


    /**
     * Prepares the K-line modes in order: cancel the pending request, clear cached K-line lists,
     * record the mode and mark data not ready, all before the new request is sent.
     */
    private void resetChart(int mode) {

        if (request != null) {
            request.cancel();
        }
        clearIndicatorData();
        chartMode = mode;
        dataReady = false;

    }



    private void notifyRsi(List<String> rsiLine1, List<String> rsiLine2,
                           List<String> rsiLine3) {
        if (callback == null || (!(callback instanceof ChartView))) {
            return;
        }
        try {
            ((ChartView) callback).showRsi(rsiLine1, rsiLine2, rsiLine3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算RSI指标
     *
     * @param klineData k线数据
     */
    private Request computeRsi(List<KLineView.Candle> klineData) {
        // Unlike computeKdj and computeMacd, a null result or empty row 0 sends nothing to the
        // view. Rows 1 and 2 must still be at least as long as row 0.
        JSONObject requestParams = JsonParams.buildKLinePayload(klineData, "RSI", indexType);

        double[][] m = computeIndex(requestParams);
        rsi1Values.clear();
        rsi2Values.clear();
        rsi3Values.clear();
        if ((m != null) && (m[0] != null) && (m[0].length > 0)) {
            for (int i = 0; i < m[0].length; i++) {

                if (i == 0 && m[0][i] > 100000) {
                    m[0][i] = 0;
                } else if (i > 0 && m[0][i] > 100000) {
                    m[0][i] = m[0][i-1];
                }

                rsi1Values.add(m[0][i]+"");

                if (i == 0 && m[1][i] > 100000) {
                    m[1][i] = 0;
                } else if (i > 0 && m[1][i] > 100000) {
                    m[1][i] = m[1][i-1];
                }

                rsi2Values.add(m[1][i]+"");

                if (i == 0 && m[2][i] > 100000) {
                    m[2][i] = 0;
                } else if (i > 0 && m[2][i] > 100000) {
                    m[2][i] = m[2][i-1];
                }

                rsi3Values.add(m[2][i]+"");
            }

            notifyMessage(0, "");
            notifyRsi(rsi1Values, rsi2Values, rsi3Values);
        }
        return null;
    }

    private Request requestRsi(JSONObject requestParams) {
        // Mode 5 makes notifyKline draw month candles.
        indexType = IndexMath.KIND_NINE;
        return requestKline(requestParams, 5);
    }

    /**
     * Each bar pairs the price change from the previous point with that point's volume, and the
     * first point is compared with yesterday's close. Example: close 10, then prices 10.2 and
     * 10.1, give changes of about 0.2 and -0.1. Every value must parse as a float, or
     * NumberFormatException reaches the caller.
     */
    private List<ChartTurnoverData.TrendPoint> buildVolumeBars(StockChartBean<TimeSharingBean> dataBean) {
        SortedBeanSet<TimeSharingBean> tempList = dataBean.getDataSet();
        Iterator<TimeSharingBean> iterator = tempList.iterator();
        TimeSharingBean timeSharingBean = null;
        float tempClose = 0;
        int dataLength = 0;
        List<ChartTurnoverData.TrendPoint> turnoverDataList = new ArrayList<>();
        while (iterator.hasNext()) {
            timeSharingBean = iterator.next();
            if (dataLength == 0) {
                String yesterDayClose = dataBean.getYesterdayClose();
                tempClose = Float.parseFloat(yesterDayClose);
            }

            turnoverDataList.add(new ChartTurnoverData.TrendPoint(Float.parseFloat(timeSharingBean.getNowPrice()) - tempClose,
                    Float.parseFloat(timeSharingBean.getTurnover())));
            tempClose = Float.parseFloat(timeSharingBean.getNowPrice());
            dataLength++;
        }
        return turnoverDataList;
    }


    private void requestMarketInfo(int marketid) {
        // Loads the market day info first, then the day timeline for that day. The first element
        // of the result supplies the day and the open times used by the cache check.
        QuotationDataLoader loader = new QuotationDataLoader(context, stockBean);
        loader.loadMarketInfo(new ListResultHandler<DzMarketInfoVo>() {
            @Override
            public void dispatch(List<DzMarketInfoVo> dataList, int retcode, String msg) {
                if (dataList.size() > 0 && retcode == 0) {
                    DzMarketInfoVo dzMarketInfoVo = dataList.get(0);
                    // request trend data
                    JSONObject para = QuoteRequests.dayTimeline(stockBean.getMarketid(), stockBean.getStkCode(), dzMarketInfoVo.day);
                    // 分时(Vo)
                    requestTimeSharing(para, dzMarketInfoVo);
                } else {
                    // If the first step fails, status -3 is reported with the loader's message and
                    // no timeline request is sent.
                    notifyStatus(-3, msg);
                }
            }
        });
    }

    private Request computeDealerHidden(List<KLineView.Candle> data) {

        IndexMath.computeTechIndex(data, "三线出击", indexType);
        //用于计算的入参
        JSONObject requestParams = JsonParams.buildKLinePayload(data,"庄家潜伏",  indexType);

        double[][] m = computeIndex(requestParams);

        if ((m != null) && (m[0] != null) && (m[0].length > 0)) {

            List<ChartTurnoverData.TrendPoint> dealerHiddenList = new ArrayList<ChartTurnoverData.TrendPoint>();

            // Produces one bar per value of row 0, plus the largest value used to scale the bars.
            float maxValue = 0.0f;

            // cursor marks the start of the recent window; when it is positive, the maximum
            // restarts there. With 300 candles and a count of 120, it covers indexes 180 to 299.
            // For shorter series cursor is negative, so only i == 0 seeds the maximum.
            int cursor = data.size() - ChartPeriod.K_MONTH_BIG.getValue();

            for (int i = 0; i < m[0].length; i++) {


                // Here a placeholder above 100000 becomes 0 at every position instead of taking
                // the previous value.
                if (m[0][i] > 100000) {
                    m[0][i] = 0;
                }
                dealerHiddenList.add(new ChartTurnoverData.TrendPoint(1,(float) m[0][i]));

                if (i == cursor || i == 0) {
                    maxValue = (float) m[0][i];
                } else if (!(maxValue > m[0][i])) {
                    maxValue = (float) m[0][i];
                }

            }




            notifyDealerHidden(dealerHiddenList, maxValue + "");

        }

        return null;
    }


    private Request requestDealerHidden(JSONObject requestParams) {
        // Mode 17 sends the K-line response to showKline with that mode.
        indexType = IndexMath.KIND_ONE;
        return requestKline(requestParams, 17);
    }



    /**
     * 获取最高最低价
     *
     * @param dataBean 分时图数据
     * @return map maxPrice ; minPrice
     */
    private Map<String, String> getPriceExtremes(StockChartBean<TimeSharingBean> dataBean) {
        // The first point seeds both bounds; after that, only positive prices can lower the
        // minimum. Example: prices 10, 0 and 9.5 give max "10.0" and min "9.5". An empty set gives
        // "0.0" for both.
        Iterator<TimeSharingBean> iterator = dataBean.getDataSet().iterator();
        TimeSharingBean timeSharingBean = null;
        float minPrice = 0f;
        float tempPrice = 0f;
        float maxPrice = 0f;
        int dataLength = 0;
        while (iterator.hasNext()) {
            timeSharingBean = iterator.next();
            tempPrice = Float.parseFloat(timeSharingBean.getNowPrice());
            if (dataLength == 0) {
                minPrice = tempPrice;
                maxPrice = tempPrice;
            } else {
                if (tempPrice > maxPrice) {
                    maxPrice = tempPrice;
                }
                if (tempPrice < minPrice && tempPrice > 0) {
                    minPrice = tempPrice;
                }
            }
            dataLength++;
        }

        Map<String, String> result = new HashMap<>();
        result.put("maxPrice", maxPrice + "");
        result.put("minPrice", minPrice + "");
        return result;
    }




    /**
     * 计算三线出击指标
     *
     * @param data k线数据
     */
    private Request computeSanxian(List<KLineView.Candle> data) {
        String index = "三线出击";
        double[][][] points = IndexMath.parseLineSeries(IndexMath.computeTechIndex(data, index,
                indexType));

        sanxianLine1.clear();
        sanxianLine3.clear();
        sanxianLine4.clear();
        sanxianLine2.clear();


        if ((points[0] != null) && (points[0][0] != null)) {

            for(int i = 0;i<points.length;i++){
                if(i == 0){
                    for(int j = 0;j<points[0][0].length;j++){
                        sanxianLine1.add(formatValue(points[0][0][j]));
                    }

                }
                if(i == 1){
                    for(int j = 0;j<points[0][0].length;j++){
                        sanxianLine2.add(formatValue(points[1][0][j]));
                    }

                }
                if(i == 2){
                    for(int j = 0;j<points[0][0].length;j++){
                        sanxianLine3.add(formatValue(points[2][0][j]));
                    }

                }

                if(i == 3){
                    for(int j = 0;j<points[0][0].length;j++){
                        sanxianLine4.add(formatValue(points[3][0][j]));
                    }
                }

            }

            notifySanxian(sanxianLine1,sanxianLine2,sanxianLine3,sanxianLine4);

        }

        return null;
    }


    private Request requestSanxian(JSONObject requestParams) {
        indexType = IndexMath.KIND_TWO;
        return requestKline(requestParams, 18);
    }
    /**
     * 获取成交量最大值
     *
     * @param dataBean 分时图数据
     * @return 成交量
     */
    private String getTurnoverMax(StockChartBean<TimeSharingBean> dataBean) {
        // Returns the largest volume as a float string; the first point seeds the maximum and
        // equal values replace it. Example: volumes 100, 300 and 200 give "300.0".
        Iterator<TimeSharingBean> iterator = dataBean.getDataSet().iterator();
        TimeSharingBean timeSharingBean = null;
        float tempClose = 0;
        int dataLength = 0;
        float maxVolume = 0;
        while (iterator.hasNext()) {
            timeSharingBean = iterator.next();
            if (dataLength == 0) {
                tempClose = Float.parseFloat(timeSharingBean.getNowPrice());
                maxVolume = Float.parseFloat(timeSharingBean.getTurnover());
            } else if (!(maxVolume > Float.parseFloat(timeSharingBean.getTurnover()))) {
                maxVolume = Float.parseFloat(timeSharingBean.getTurnover());
            }
            ChartTurnoverData.TrendPoint turnoverData = new ChartTurnoverData.TrendPoint(Float.parseFloat(timeSharingBean.getNowPrice()) - tempClose, Float.parseFloat(timeSharingBean.getTurnover()));
            tempClose = Float.parseFloat(timeSharingBean.getNowPrice());
            dataLength++;
        }
        return maxVolume + "";
    }


    private Request requestIndicator19(JSONObject requestParams) {

        // Like requestIndicator20 and requestIndicator21, this only sets the index type and the
        // mode. notifyKline then sends the candles to showKline with mode 19.
        indexType = IndexMath.KIND_FIVE;
        return requestKline(requestParams, 19);
    }

    private void refreshTimeSharing() {

        // Derives each series from timeSharingData separately and sends them to the view together;
        // building the time axis also rewrites dayBreakIndexes.
        List<String> priceList = getNowPrices(timeSharingData);
        List<String> averageList = getAveragePrices(timeSharingData);
        List<ChartTurnoverData.TrendPoint> turnoverDataList = buildVolumeBars(timeSharingData);
        List<Long> xLabelList = buildTimeAxis(timeSharingData);
        Map<String, String> extremes = getPriceExtremes(timeSharingData);
        String highPrice = extremes.get("maxPrice");
        String lowPrice = extremes.get("minPrice");
        String maxVolume = getTurnoverMax(timeSharingData);
        notifyMessage(0, "");
        notifyTimeSharing(priceList, averageList, turnoverDataList, xLabelList, highPrice, lowPrice,
                maxVolume, timeSharingData.getYesterdayClose());


    }




    private Request requestIndicator20(JSONObject requestParams) {
        indexType = IndexMath.KIND_SIX;
        return requestKline(requestParams, 20);
    }


    /**
     * 请求盘口数据
     */
    private void requestHandicap() {
        // Two results arrive separately. The finance callback carries the order book to
        // parseHandicapDepth, while loadBasic's result becomes the quote summary. The other
        // listener callbacks are empty, so their data is ignored.
        HandicapPresenter presenter = new HandicapPresenter(context,
                new HandicapListener() {
                    @Override
                    public void onError(int retCode, String message) {

                    }

                    @Override
                    public void onHandicapLoaded(BaseHandicapBean baseHandicapBean, int retcode, boolean filter) {

                    }

                    @Override
                    public void onRawData(JSONObject rs) {

                    }

                    @Override
                    public void onFinanceLoaded(JSONObject response, int retCode, String message) {
                        parseHandicapDepth(response);
                    }
                },
                stockBean);
        presenter.loadBasic(true, new ListResultHandler<BaseHandicapBean>() {

            @Override
            public void dispatch(List<BaseHandicapBean> dataList, int retcode, String msg) {
                if (dataList.size() > 0 && retcode == 0) {


                    BaseHandicapBean baseHandicapBean = dataList.get(0);
                    // parse
                    buildHandicapInfo(baseHandicapBean);
                } else {
                    // A failed or empty quote load reports the loader's code and message.
                    notifyStatus(retcode, msg);
                }
            }
        });

    }

    private Request requestIndicator21(JSONObject requestParams) {
        indexType = IndexMath.KIND_THREE;
        return requestKline(requestParams, 21);
    }


    /**
     * Clears the K-line, MA, volume, time and KDJ lists in place. The MACD, RSI and three-line
     * lists are reset only by their own compute methods, and the band copies only by notifyKline.
     */
    private void clearIndicatorData() {
        klineList.clear();
        ma5List.clear();
        ma10List.clear();
        ma20List.clear();
        volumeBars.clear();
        timeMillisList.clear();
        kdjKValues.clear();
        kdjDValues.clear();
        jLineList.clear();
    }

    private Request requestFiveDay(JSONObject para) {

        // The incoming para is replaced by a payload built from the stock's assetId, so the
        // caller's parameters are not sent.
        JSONObject params = new JSONObject();
        JsonParamBuilder.putParam(params, "assetId", stockBean.getAssetId());
        para = JsonParamBuilder.wrapParams(params);
        String url = APIConfig.getQuotationApiUrl("/mktinfo_api/get_five_ts");

        return RequestSender.postJson(context, url, para, new ApiResponseListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {

                    // When the body is null, the five-day data stored earlier is redrawn
                    // unchanged.
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        SortedBeanSet<TimeSharingBean> dataSet = new SortedBeanSet<TimeSharingBean>();
                        JSONArray item;
                        // Unlike the day trend, rows start at index 0. Every point is flagged "Y",
                        // so the set's filter accepts it.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            item = jsonArray.getJSONArray(i);
                            TimeSharingBean tsvo = new TimeSharingBean();
                            long timeMills = item.optLong(0, 0);
                            tsvo.setTimeMills(timeMills);
                            tsvo.setNowPrice(item.optString(1, "0"));
                            tsvo.setAveragePrice(item.optString(2, "0"));
                            tsvo.setTurnover(item.optString(3, "0"));
                            tsvo.setOpen(item.optString(4, "0"));
                            tsvo.setIsAddFive("Y");//标记为五日数据

                            dataSet.add(tsvo);

                        }

                        String preclose = jsonObject.optString("preClose", "0");

                        fiveDayData.setYesterdayClose(preclose);
                        fiveDayData.getDataSet().clear();
                        fiveDayData.getDataSet().addAll(dataSet);
                    }

                    List<String> priceList = getNowPrices(fiveDayData);
                    List<String> averageList = getAveragePrices(fiveDayData);
                    List<ChartTurnoverData.TrendPoint> turnoverDataList = buildVolumeBars(fiveDayData);


                    Map<String, String> extremes = getPriceExtremes(fiveDayData);
                    String highPrice = extremes.get("maxPrice");
                    String lowPrice = extremes.get("minPrice");
                    String maxVolume = getTurnoverMax(fiveDayData);
                    List<Long> xLabelList = buildTimeAxis(fiveDayData);
                    notifyMessage(0, "");
                    notifyTimeSharingSummary(priceList, averageList, turnoverDataList, xLabelList, highPrice, lowPrice,
                            maxVolume);
                } catch (Exception e) {
                    // Errors here are only printed; no status reaches the view.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int iCode, String sErrMsg) {
                notifyStatus(iCode, sErrMsg);
            }
        });
    }

    private void parseHandicapDepth(JSONObject jsonObject) {
        // Reads five levels per side, and missing keys become "0". Buy prices and volumes go to
        // the d lists and sell ones to the k lists, matching the parameter order of
        // notifyPriceLines.
        List<String> kPriceList = new ArrayList<String>();
        List<String> kVolumeList = new ArrayList<String>();
        List<String> dPriceList = new ArrayList<String>();
        List<String> dVolumeList = new ArrayList<String>();

        String Price0 = jsonObject.optString("buyprice0", "0");
        String Price1 = jsonObject.optString("buyprice1", "0");
        String Price2 = jsonObject.optString("buyprice2", "0");
        String Price3 = jsonObject.optString("buyprice3", "0");
        String Price4 = jsonObject.optString("buyprice4", "0");

        dPriceList.add(Price0);
        dPriceList.add(Price1);
        dPriceList.add(Price2);
        dPriceList.add(Price3);
        dPriceList.add(Price4);

        String Volume0 = jsonObject.optString("buyvol0", "0");
        String Volume1 = jsonObject.optString("buyvol1", "0");
        String Volume2 = jsonObject.optString("buyvol2", "0");
        String Volume3 = jsonObject.optString("buyvol3", "0");
        String Volume4 = jsonObject.optString("buyvol4", "0");

        dVolumeList.add(Volume0);
        dVolumeList.add(Volume1);
        dVolumeList.add(Volume2);
        dVolumeList.add(Volume3);
        dVolumeList.add(Volume4);

        String kPrice0 = jsonObject.optString("sellprice0", "0");
        String kPrice1 = jsonObject.optString("sellprice1", "0");
        String kPrice2 = jsonObject.optString("sellprice2", "0");
        String kPrice3 = jsonObject.optString("sellprice3", "0");
        String kPrice4 = jsonObject.optString("sellprice4", "0");

        kPriceList.add(kPrice0);
        kPriceList.add(kPrice1);
        kPriceList.add(kPrice2);
        kPriceList.add(kPrice3);
        kPriceList.add(kPrice4);

        String kVolume0 = jsonObject.optString("sellvol0", "0");
        String kVolume1 = jsonObject.optString("sellvol1", "0");
        String kVolume2 = jsonObject.optString("sellvol2", "0");
        String kVolume3 = jsonObject.optString("sellvol3", "0");
        String kVolume4 = jsonObject.optString("sellvol4", "0");
        kVolumeList.add(kVolume0);
        kVolumeList.add(kVolume1);
        kVolumeList.add(kVolume2);
        kVolumeList.add(kVolume3);
        kVolumeList.add(kVolume4);

        String lastClose = jsonObject.optString("lastclose", "0");
        // The last argument passed to the view is always "0".
        String open = "0";
        notifyPriceLines(kPriceList, kVolumeList, dPriceList, dVolumeList, lastClose, open);


    }

    public TimeSharingBean getTimeSharingBean(int position) {
        // Walks the set up to the given position, so each call costs time proportional to
        // position. It returns null when position is negative or past the end, or when chartMode
        // is neither 1 nor 2.
        int seq = 0;
        TimeSharingBean bean = null;
        if (chartMode == 1) {
            SortedBeanSet<TimeSharingBean> dataSet = timeSharingData.getDataSet();
            Iterator<TimeSharingBean> it = dataSet.iterator();
            while (it.hasNext()) {

                TimeSharingBean download = it.next();
                if (seq == position) {
                    bean = download;
                    break;
                }
                seq++;
            }
            return bean;
        } else if (chartMode == 2) {
            SortedBeanSet<TimeSharingBean> dataSet2 = fiveDayData.getDataSet();
            Iterator<TimeSharingBean> it = dataSet2.iterator();
            while (it.hasNext()) {
                TimeSharingBean download = it.next();
                if (seq == position) {
                    bean = download;
                    break;
                }
                seq++;
            }
            return bean;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; the next timeline build clears and refills it.
     */
    public List<Integer> getDayBreakIndexes() {
        return dayBreakIndexes;
    }

    /**
     * Builds a scale that is symmetric around the previous close, using the larger move as its
     * half-width. tag 1 takes the day chart's close and tag 2 the five-day one; a failed parse or
     * any other tag leaves it 0. Example: close 10, high 10.5 and low 9.8 give +5% and -2%. Five
     * wins and is negated to -5, so five labels give a right scale of about -5, -2.5, 0, 2.5 and
     * 5, and left prices of about 9.5, 9.75, 10, 10.25 and 10.5.
     */
    public Map<String, List<String>> buildPercentScale(int tag, int scaleCount, String ht, String lot) {
        // 百分比 tag: 1分时，2五日

        float yesterClose = 0F;

        if (tag == 1) {
            try {
                yesterClose = Float.parseFloat(timeSharingData.getYesterdayClose());
            } catch (NumberFormatException nfe) {
            }
        } else if (tag == 2) {
            try {
                yesterClose = Float.parseFloat(fiveDayData.getYesterdayClose());
            } catch (NumberFormatException nfe) {
            }
        }

        float higt = Float.parseFloat(ht);
        float lowt = Float.parseFloat(lot);
        Float upScale = (higt - yesterClose) / yesterClose * 100;
        Float loScale = (lowt - yesterClose) / yesterClose * 100;

        // A tie, or a NaN upScale, takes loScale instead.
        if (!(Math.abs(upScale) > Math.abs(loScale))) {
            upScale = loScale;
        }
        if (upScale.isNaN()) {
            upScale = 0F;
        }
        // With no prices, or a NaN result such as 0 divided by 0, the scale falls back to plus or
        // minus 2%.
        if (higt == 0F && lowt == 0F) {
            upScale = 0F;
        }
        List<String> dataStrings = new ArrayList<String>();
        List<String> left = new ArrayList<String>();

        if (upScale == 0f) {
            upScale += 2;
        }

        // Making the value negative puts the largest drop first, so both label lists climb from
        // the first entry to the last.
        if (upScale > 0f) {
            upScale = -upScale;
        }

        Float topM = upScale;
        Float loW = upScale * 2;
        for (int i = 0; i < scaleCount; i++) {
            // 逐个计算天跨度
            // 一级坐标轴
            String ri = (topM - (loW / (scaleCount - 1)) * i) + "";

            // Each percentage is turned back into a price as p times close divided by 100, plus
            // close.
            String level1Item = String.valueOf(Float.parseFloat(ri) * yesterClose / 100 + yesterClose);
            dataStrings.add(level1Item);
            // 二级坐标轴
            left.add(ri);

        }
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("leftscale", dataStrings);
        map.put("rightscale", left);
        return map;
    }

    public void switchChart(int mode, JSONObject para) {


        // Modes 1 and 2 load the day and five-day timelines, and 3 to 5 and 17 to 21 fetch K-lines
        // with an indicator type. Mode 7 loads the quote and order book. Modes 8 to 11, 15 and 16
        // recompute an indicator from cached candles and do nothing while none are cached. Only
        // the timeline and K-line modes cancel the pending request and clear cached data.
        switch (mode) {
            case 1: // 分时
                if (request != null) {
                    request.cancel();
                }
                // clear ma
                clearIndicatorData();
                // requestMarketInfo returns nothing, so request still holds the previous request
                // object after this mode.
                requestMarketInfo(stockBean.getMarketid());
                chartMode = mode;
                dataReady = false;
                MarketSyncManager.getInstance().startSync();
                break;
            case 2: // 五日
                if (request != null) {
                    request.cancel();
                }
                // clear ma
                clearIndicatorData();
                request = requestFiveDay(para);
                chartMode = mode;
                dataReady = false;
                break;
            case 3:
                resetChart(mode);
                request = requestKdj(para);
                break;
            case 4:
                resetChart(mode);
                request = requestMacd(para);
                break;
            case 5:
                resetChart(mode);
                request = requestRsi(para);
                break;

            case 7:
                requestHandicap();
                break;

            case 8:
                // The recompute modes use the indexType left by the last K-line request. For
                // example, KDJ computed after a mode 4 fetch is built with MACD's type.
                if (klineList == null || klineList.size() == 0) {

                } else {
                    computeKdj(klineList);
                }
                break;
            case 9:
                if (klineList == null || klineList.size() == 0) {

                } else {
                    updateVolume(klineList);
                }
                break;
            case 10:
                if (klineList == null || klineList.size() == 0) {

                } else {
				    computeMacd(klineList);
                }
                break;
            case 11:
                if (klineList == null || klineList.size() == 0) {

                } else {
                    computeRsi(klineList);
                }
                break;
            case 15:
                if (klineList == null || klineList.size() == 0) {

                } else {
                    computeSanxian(klineList);
                }

                break;
            case 16:
                if (klineList == null || klineList.size() == 0) {

                } else {
                    computeDealerHidden(klineList);
                }

                break;

            case 17:
                resetChart(mode);
                request = requestDealerHidden(para);
                break;

            case 18:
                resetChart(mode);
                request = requestSanxian(para);
                break;

            case 19:
                resetChart(mode);
                request = requestIndicator19(para);
                break;

            case 20:
                resetChart(mode);
                request = requestIndicator20(para);
                break;

            case 21:
                resetChart(mode);
                request = requestIndicator21(para);
                break;

            default:
                break;
        }
    }

    /**
     * 涨跌统计
     *
     * @param resultHandler
     */
    public void requestUpDownEvent(ListResultHandler<UpDownEven> resultHandler) {

        // The presenter is built without a listener, so the counts reach only resultHandler.
        HandicapPresenter handicapPresenter = new HandicapPresenter(context, null, stockBean);

        handicapPresenter.loadUpDown(resultHandler);
    }

    /**
     * 返回当天走势图数据
     */
    public StockChartBean<TimeSharingBean> getTimeSharingData() {
        return timeSharingData;
    }


    /**
     * Returns null when selectedIndex is at or past the candle count, and a negative index throws
     * from klineList.get. The price keys use the getter mapping that parseKline uses for its
     * range, such as "hight" from getOpen and "close" from getLow, so both places must change
     * together.
     */
    public Map<String, String> getKlineItem(int selectedIndex) {
        Map<String, String> item = new HashMap<String, String>();

        if (selectedIndex < klineList.size()) {
            KLineView.Candle klineBean = klineList.get(selectedIndex);

            //date
            item.put("date", klineBean.getTimestamp() + "");

            //hight
            item.put("hight", klineBean.getOpen() + "");

            //low
            item.put("low", klineBean.getClose() + "");

            //close
            item.put("close", klineBean.getLow() + "");

            //涨跌额

            float average = klineBean.getAverage();

            // change is the "close" value minus the candle's average, which is also reported as
            // "yesterday". Example: 10.5 against 10 gives "0.5".
            item.put("change", (klineBean.getLow() - average) + "");

            //open
            item.put("open", klineBean.getHigh() + "");

            //涨跌幅
            item.put("changepercent", PriceMath.changeRate(klineBean.getLow(), klineBean.getAverage()) * 100.0 + "");

            //yesterday
            item.put("yesterday", average + "");

            //ma
            try {
                // If any MA value is missing, the failure is only logged; keys already added stay,
                // and later MA keys are left out.
                item.put("ma5", ma5List.get(selectedIndex));

                item.put("ma10", ma10List.get(selectedIndex));

                item.put("ma20", ma20List.get(selectedIndex));

            } catch (Exception e) {
                Loggers.debugLogger.warn(TAG, "没有MA数据：" + e.toString());
            }


            //time

            String dateStr = klineBean.formatDate(null);

            item.put("time", dateStr);
        } else {
            return null;
        }

        // Band values come from the copies notifyKline made. When they are missing, the keys are
        // left out and a warning is logged.
        try {
            CandleChartView.Candle shortLine = shortLines.get(selectedIndex);
            item.put("short1", NumberUtils.formatFixed(shortLine.getSecondValue(),2,true));
            item.put("short2", NumberUtils.formatFixed(shortLine.getFirstValue(),2,true));
            item.put("short3", "#999999");
            item.put("short4","");
        } catch (Exception e) {
            Loggers.debugLogger.warn(TAG, "没有短线操盘数据：" + e.toString());
        }

        try {
            CandleChartView.Candle middleLine = middleLines.get(selectedIndex);
            item.put("middle1", NumberUtils.formatFixed(middleLine.getSecondValue(),2,true));
            item.put("middle2", NumberUtils.formatFixed(middleLine.getFirstValue(),2,true));
            item.put("middle3", "#999999");
            item.put("middle4","");
        } catch (Exception e) {
            Loggers.debugLogger.warn(TAG, "没有中线操盘数据：" + e.toString());
        }



        return item;
    }

    /**
     * 获取股票市场日对象信息
     *
     * @param resultHandler
     */
    public void loadMarketInfo(ListResultHandler<DzMarketInfoVo> resultHandler) {
        QuotationDataLoader loader = new QuotationDataLoader(context, stockBean);
        // Exposes the same market-day load that requestMarketInfo uses, with the caller handling
        // the result.
        loader.loadMarketInfo(resultHandler);
    }

    public void refresh() {
        // Redraws the day chart from the data already held, without a new request.
        refreshTimeSharing();
    }

    public void onViewShow() {
        Loggers.debugLogger.debug("Sync", "viewShow()");
    }

    public void onViewHide() {
        Loggers.debugLogger.debug("Sync", "viewHide()");
    }

    public boolean isDataReady() {
        // Only a parsed day timeline sets this; five-day and K-line responses never do.
        return dataReady;
    }

    /**
     * 盘口行情
     */
    public static class HandicapInfo {
        /**
         * Holds quote values as display strings, except the close prices, capital and limits,
         * which are doubles. String fields default to "0", apart from code, name, amount and the
         * buy and sell volumes, which default to null.
         */
        public int market;
        public String stockCode;
        public String stockName;
        public String nowPrice = "0";
        public String change = "0";
        public String changePercent = "0"; // 涨跌幅
        public String peRatio = "0";
        public String pbRatio = "0";
        public String openPrice = "0";
        public String highPrice = "0";
        public String lowPrice = "0";
        public String totalVolume = "0";
        public String totalAmount;
        public String turnoverRate = "0"; // 换手率
        public String amplitude = "0";
        public double closePrice = 0; // 收盘价
        public double preClosePrice = 0; // 昨收
        public String buyVolume;
        public String sellVolume;
        public double circulatingCapital; // 流通股本
        public double riseLimit; // 涨停价
        public double fallLimit; // 跌停价
    }

}
