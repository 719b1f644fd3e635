/*
 * Fetches quotation data for one stock over HTTP and hands the results to ListResultHandler
 * callbacks as lists. loadMarketInfo posts a market query and parses the first returned market
 * into a DzMarketInfoVo. loadTickDealsForDay chains on it and uses the market's trading day and
 * times to decide whether to fetch tick deals. loadTickDealsBetween posts a timeline query and
 * turns its tick array into Tick objects. Results go through dispatch with a list, a code that is
 * 0 on success and a message, and the handled failures deliver an empty list.
 */
package com.dz.adviser.main.quatation.hshome.data;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.hshome.vo.DzMarketInfoVo;
import com.dz.adviser.main.quatation.hshome.vo.DzTickDealVo;
import com.dz.adviser.main.quatation.hshome.vo.OCTime;
import com.dz.adviser.main.quatation.hshome.vo.Tick;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotationDataLoader {
    private static final String TAG = QuotationDataLoader.class.getSimpleName();
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final Context context;
    private final StockBaseBean stockBean;

    public QuotationDataLoader(Context context, StockBaseBean stockBean) {
        this.context = context;
        // A null stock bean is replaced by a new StockBaseBean, so the later getMarketid and
        // getStkCode calls have a receiver.
        this.stockBean = stockBean != null ? stockBean : new StockBaseBean();
    }

    /**
     * On success the handler receives a one-element list with code 0 and an empty message. On
     * request failure it receives an empty list with the server's code and message. A null handler
     * skips parsing entirely.
     */
    public void loadMarketInfo(final ListResultHandler<DzMarketInfoVo> handler) {
        JSONObject param = QuoteRequests.marketsQuote(stockBean.getMarketid());
        RequestSender.postJson(context, APIConfig.URL_QUOTATION, param, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (handler != null) {
                    DzMarketInfoVo marketInfo = new DzMarketInfoVo();
                    marketInfo.serverTime = response.optString("servertime");
                    JSONObject result = response.optJSONObject("result");
                    JSONObject market = result.optJSONArray("market").optJSONObject(0);
                    marketInfo.calcType = market.optInt("calctype");
                    marketInfo.market = market.optInt("market");
                    marketInfo.marketName = market.optString("marketname");
                    // Missing fields fall back to defaults: opentime to 3600 (60*60) and
                    // showvolumeunit to 1.
                    marketInfo.openTime = market.optLong("opentime", 60*60);
                    marketInfo.showVolumeUnit = market.optInt("showvolumeunit", 1);
                    marketInfo.timeZone = market.optInt("timezone");
                    marketInfo.symbolType = market.optInt("symboltype");
                    // Call-auction bounds default to 4500 and 5100. The callauction object's own
                    // begin and end replace them only when that object is present and not JSON
                    // null, since JSONObject.isNull is true both for a missing key and for an
                    // explicit null.
                    marketInfo.callAuctionBegin = 4500L;
                    marketInfo.callAuctionEnd = 5100L;
                    if (!market.isNull("callauction")) {
                        JSONObject callauction = market.optJSONObject("callauction");
                        marketInfo.callAuctionBegin = callauction.optLong("begin", 4500L);
                        marketInfo.callAuctionEnd = callauction.optLong("end", 5100L);
                    }
                    JSONArray tradeTime = market.optJSONArray("tradetime");
                    for (int i = 0, len = tradeTime.length(); i < len; i++) {
                        marketInfo.tradeTimeList.add(tradeTime.optString(i));
                    }
                    JSONArray openCloseTime = market.optJSONArray("openclosetime");
                    for (int i = 0, len = openCloseTime.length(); i < len; i++) {
                        JSONObject item = openCloseTime.optJSONObject(i);
                        OCTime ocTime = new OCTime();
                        ocTime.open = item.optInt("open");
                        ocTime.close = item.optInt("close");
                        marketInfo.ocTimeList.add(ocTime);
                    }
                    // The trading day is picked by MarketUtils from the server time, the opening
                    // time and the raw tradetime array.
                    marketInfo.day = MarketUtils.selectTradeTime(marketInfo.serverTime, marketInfo.openTime, tradeTime);
                    List<DzMarketInfoVo> list = handler.newList(1);
                    list.add(marketInfo);
                    handler.dispatch(list, 0, "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (handler != null) {
                    handler.dispatch(handler.newList(0), code, msg);
                }
            }
        });
    }

    /**
     * Market info is needed first, so the tick request is issued only from inside its callback.
     */
    public void loadTickDealsForDay(final ListResultHandler<DzTickDealVo> handler, final String serverTime, final int code) {
        loadMarketInfo(new ListResultHandler<DzMarketInfoVo>() {
            @Override
            public void dispatch(List<DzMarketInfoVo> list, int new_code, String msg) {
                if (list.size() > 0 && new_code == 0) {
                    DzMarketInfoVo info = list.get(0);
                    // When MarketUtils reports isClearToOpen for this server time and day, no
                    // ticks are requested. The handler then gets an empty list with the
                    // caller-supplied code rather than 0.
                    if (MarketUtils.isClearToOpen(info.serverTime, info.day, info.openTime, info.getFirstOpen())) {
                        if (handler != null) {
                            handler.dispatch(handler.newList(0), code, "");
                        }
                    } else {
                        // A caller-supplied serverTime bounds the query; a null value falls back
                        // to the market's server time.
                        String toTime = serverTime != null ? serverTime : info.serverTime;
                        loadTickDealsBetween(handler, info.day, toTime, info.timeZone);
                    }
                } else if (handler != null) {
                    // An empty list that arrives with code 0 is turned into code -1, so an empty
                    // result here is not reported as success; other codes pass through unchanged.
                    handler.dispatch(handler.newList(0), new_code == 0 ? -1 : new_code, msg);
                }
            }
        });
    }

    public void loadTickDealsBetween(final ListResultHandler<DzTickDealVo> handler, String day, String toTime, final int timeZone) {
        String code = stockBean.getStkCode();
        int market = stockBean.getMarketid();
        SimpleStock stock = new SimpleStock(code, market);
        // Element 0 of splitTradeDay's result goes into the request as a string, and element 1 is
        // parsed to an int; both are passed with the fixed value 40.
        String[] dayAndTime = MarketUtils.splitTradeDay(day, toTime);
        JSONObject param = QuoteRequests.stockTimeline(stock,
                NumberUtils.parseIntSafe(dayAndTime[1]),
                dayAndTime[0], 40);
        RequestSender.postJson(context, APIConfig.URL_QUOTATION, param, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Loggers.debugLogger.log(TAG, "分笔成交数据："+response);
                if (handler != null) {
                    try {
                        JSONObject result = response.optJSONObject("result");
                        DzTickDealVo tickDealInfo = new DzTickDealVo();
                        tickDealInfo.market = result.optInt("market");
                        tickDealInfo.code = result.optString("code");
                        tickDealInfo.prevClosePrice = result.optDouble("prevclose", 0);
                        tickDealInfo.prevSettlePrice = result.optDouble("prevsettle", 0);
                        JSONArray tickArr = result.optJSONArray("tick");
                        int len = tickArr.length();
                        // A zero timeZone argument is replaced by MarketUtils.getTimezone for the
                        // market id in the result. The hour value is then scaled, so 8 hours gives
                        // an offset of 28,800,000 ms.
                        int ntimeZone = (timeZone == 0 ? MarketUtils.getTimezone(context, tickDealInfo.market) : timeZone);
                        // hours to milliseconds
                        long timeZoneOffset = ntimeZone * 3600000;
                        //从第二条开始取数据
                        for (int i = 1; i < len; i++) {
                            // Each tick row is an array holding the time string, millisecond,
                            // flag, price, volume and amount at indexes 0 to 5; missing price,
                            // volume and amount default to 0.
                            JSONArray data = tickArr.optJSONArray(i);
                            String utc = data.optString(0);
                            Tick tick = new Tick();
                            tick.time = utc;
                            tick.serverTime = utc;
                            tick.millisecond = data.optLong(1);
                            // tick.time is overwritten with the timestamp shifted by the zone
                            // offset and reformatted, while serverTime keeps the raw string from
                            // the response.
                            tick.time = DateUtil.formatFullDateTime(DateUtil.parseToMillisWithOffset(tick.time,timeZoneOffset));
                            tick.flag = data.optInt(2);
                            tick.price = data.optDouble(3, 0);
                            tick.volume = data.optLong(4, 0);
                            tick.amount = data.optLong(5, 0);
                            tickDealInfo.ticks.add(tick);
                        }
                        List<DzTickDealVo> list = handler.newList(1);
                        list.add(tickDealInfo);
                        handler.dispatch(list, 0, "");
                    } catch (Exception e) {
                        handler.dispatch(handler.newList(0), -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (handler != null) {
                    handler.dispatch(handler.newList(0), code, msg);
                }
            }
        });
    }
}
