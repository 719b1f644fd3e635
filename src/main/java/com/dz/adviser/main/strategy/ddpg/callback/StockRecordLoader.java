/*
 * Loads one page of trading records for a single stock in a strategy and delivers them through
 * RecordRevenueCallback. Both fetch methods share requestStockRecords, which posts to
 * /strategy/stock_record with a page size of 20 and wraps the reply in a one-element list. They
 * differ only in parsing. fetchStockRecords builds a holding-style header (type 0) and plain trade
 * rows. fetchBullStockRecords builds an entry-style header (type 1) and rows with per-trade
 * earnings, and may fill blank header fields from the first row. Trade rows are sorted newest date
 * first.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.request.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockRecordLoader {

    private final Context context;
    /**
     * May be null; each fetch then still sends the request but parses and delivers nothing.
     */
    private RecordRevenueCallback callback;

    public StockRecordLoader(Context context, RecordRevenueCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetchStockRecords(String stockMarket, String strategyCode, String stockCode, int pageIndex) {
        Loggers.debugLogger.debug("test", ("个股操盘记录请求"));
        requestStockRecords(strategyCode, stockMarket, stockCode, pageIndex, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> responses, int errorCode, String errorMessage) {
                // Failures and empty replies are dropped here without calling the callback, so the
                // caller gets no signal on error.
                if (responses.size() > 0 && errorCode == 0) {
                    JSONObject json = responses.get(0);
                    if (callback != null) {
                        DzRecordRevenueVo revenue = parseRevenueVo(json);
                        List<DzRecordVo> items = parseRecordItems(json);
                        callback.onRecordsLoaded(revenue, items);
                    }
                }
            }
        });
    }

    public void fetchBullStockRecords(String stockMarket, String strategyCode, String stockCode, int pageIndex) {
        Loggers.debugLogger.debug("test", ("牛股操盘记录请求"));
        requestStockRecords(strategyCode, stockMarket, stockCode, pageIndex, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> responses, int errorCode, String errorMessage) {
                if (responses.size() > 0 && errorCode == 0) {
                    JSONObject json = responses.get(0);
                    if (callback != null) {
                        // The header must be parsed before the list, because parseRecordList
                        // writes missing market, code and name into this same object before it
                        // reaches the callback.
                        DzRecordRevenueVo revenue = parseEnterRevenueVo(json);
                        List<DzRecordVo> items = parseRecordList(revenue, json);
                        callback.onRecordsLoaded(revenue, items);
                    }
                }
            }
        });
    }

    private DzRecordRevenueVo parseRevenueVo(JSONObject json) {
        DzRecordRevenueVo revenue = new DzRecordRevenueVo();
        revenue.stockCode = json.optString("code");
        revenue.stockName = json.optString("name");
        revenue.stockMarket = json.optString("market");
        revenue.status = json.optString("status");
        revenue.totalRevenueRate = json.optString("earn_rate");
        // Type 0 marks the holding-style header filled with cost, market value and hold days, as
        // opposed to the type 1 entry header.
        revenue.type = 0;
        revenue.cost = json.optString("cost");
        revenue.marketValue = json.optString("market_value");
        revenue.holdDays = json.optString("hold_days");
        return revenue;
    }

    private DzRecordRevenueVo parseEnterRevenueVo(JSONObject json) {
        DzRecordRevenueVo revenue = new DzRecordRevenueVo();
        revenue.stockCode = json.optString("code");
        revenue.stockName = json.optString("name");
        revenue.stockMarket = json.optString("market");
        revenue.status = json.optString("status");
        revenue.totalRevenueRate = json.optString("earn_rate");
        revenue.type = 1;
        // Turns a "yyyy-MM-dd HH:mm:ss" date into "yyyy-MM-dd" text for the entry time, dropping
        // the time of day.
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        revenue.enterTime = StockFormatUtils.convertDateFormat(srcFormat, json.optString("date"), destFormat);
        revenue.enterPrice = json.optString("cost_price");
        revenue.currentPrice = json.optString("price");
        return revenue;
    }

    private List<DzRecordVo> parseRecordItems(JSONObject json) {
        JSONArray array = json.optJSONArray("list");
        int size = array.length();
        List<DzRecordVo> items = new ArrayList<>(size);

        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; i < size; i++) {
            JSONObject item = array.optJSONObject(i);
            DzRecordVo record = new DzRecordVo();
            // Each trade date is cut to day precision here, so later sorting cannot order two
            // trades on the same day.
            record.time = StockFormatUtils.convertDateFormat(srcFormat, item.optString("date"), destFormat);
            record.bs = item.optString("director");
            // The color is derived from the director text, with 0x333333 passed as the last
            // argument.
            record.bsColor = StockFormatUtils.getTradeColor(context, record.bs, 0x333333);
            record.price = item.optString("price");
            record.amount = item.optString("num");
            record.weight = item.optString("hold_percent");
            items.add(record);
        }

        // record.time already holds the "yyyy-MM-dd" text built above.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Sorts newest first: a larger millisecond value returns -1 and comes earlier.
        // Collections.sort is stable, so trades on the same day keep the server's order.
        Collections.sort(items, new Comparator<DzRecordVo>() {
            @Override
            public int compare(DzRecordVo lhs, DzRecordVo rhs) {
                long left = StockFormatUtils.parseTimeMillis(format, lhs.time);
                long right = StockFormatUtils.parseTimeMillis(format, rhs.time);
                return left > right ? -1 : (left < right ? 1 : 0);
            }
        });
        return items;
    }

    private List<DzRecordVo> parseRecordList(DzRecordRevenueVo revenue, JSONObject json) {
        JSONArray array = json.optJSONArray("list");
        List<DzRecordVo> items;
        // An absent list yields an empty result and leaves the header unchanged.
        if (array == null) {
            items= new ArrayList<>(0);
        } else {
            int size = array.length();
            items= new ArrayList<>(size);

            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (int i = 0; i < size; i++) {
                JSONObject item = array.optJSONObject(i);
                DzRecordVo record = new DzRecordVo();
                record.time = StockFormatUtils.convertDateFormat(srcFormat, item.optString("date"), destFormat);
                record.bs = item.optString("director");
                record.bsColor = StockFormatUtils.getTradeColor(context, record.bs, 0x333333);
                record.price = item.optString("price");
                // isNull is true for a missing key as well as a JSON null, so either case shows
                // "-" instead of an empty string.
                if (!item.isNull("earn")) {
                    record.eachStockRevenue = item.optString("earn");
                } else {
                    record.eachStockRevenue = "-";
                }
                if (!item.isNull("earn_rate")) {
                    record.revenueRate = item.optString("earn_rate");
                } else {
                    record.revenueRate = "-";
                }
                // Stock info missing from the header is taken from the first record
                if (i == 0) {
                    if (TextUtils.isEmpty(revenue.stockMarket)) {
                        revenue.stockMarket = String.valueOf(item.optInt("market_id"));
                    }

                    if (TextUtils.isEmpty(revenue.stockCode)) {
                        revenue.stockCode = item.optString("code");
                    }

                    if (TextUtils.isEmpty(revenue.stockName)) {
                        revenue.stockName = item.optString("name");
                    }
                }

                items.add(record);
            }

            // Same newest-first ordering as parseRecordItems. It reuses destFormat, because each
            // time was already reduced to "yyyy-MM-dd".
            Collections.sort(items, new Comparator<DzRecordVo>() {
                @Override
                public int compare(DzRecordVo left, DzRecordVo right) {
                    long l = StockFormatUtils.parseTimeMillis(destFormat, left.time);
                    long r = StockFormatUtils.parseTimeMillis(destFormat, right.time);
                    return l > r ? -1 : (l < r ? 1 : 0);
                }
            });
        }

        return items;
    }

    private void requestStockRecords(String strategyCode, String stockMarket, String stockCode, int pageIndex,
                                     final ListResultHandler<JSONObject> handler) {
        QueryBuilder query = new QueryBuilder();
        query.putString("strategy_code", strategyCode);
        query.putString("market_id", stockMarket);
        query.putString("stockCode", stockCode);
        query.putInt("pageIndex", pageIndex);
        // Page size is fixed at 20. pageIndex comes straight from the caller.
        query.putInt("pageSize", 20);
        String url = APIConfig.getStrategyUrl("/strategy/stock_record");
        RequestSender.postString(url, query.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                if (handler != null) {
                    List<JSONObject> items = handler.newList(0);
                    handler.dispatch(items, error, message);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Every successful reply, whatever it contains, is passed on as one element with
                // code 0. The fetch methods depend on that shape when they read element 0.
                if (handler != null) {
                    List<JSONObject> items = handler.newList(1);
                    items.add(json);
                    handler.dispatch(items, 0, getMessage());
                }
            }
        });
    }
}
