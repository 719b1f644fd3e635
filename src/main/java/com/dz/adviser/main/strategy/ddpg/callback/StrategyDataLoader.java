/*
 * Loads a strategy's detail data and pushes parsed view objects into a DdpgViewCallback.
 * loadRsStatistics, loadMsStatistics and loadCsStatistics all post the strategy code to
 * /strategy/allotment_detail through requestStrategyData. On success each one shows the same total
 * revenue, arc and model chart sections, plus a list section of its own: index history, holdings
 * or monthly averages. checkSubscribe and queryComboPrice use their own endpoints. Network
 * failures reach the view through notifyError as showResult with the endpoint and request body.
 * Each step that touches the callback first checks it for null.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.strategy.ddpg.helper.ChartDataBuilder;
import com.dz.adviser.main.strategy.ddpg.vo.DzArcVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzAverageRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzMonthlyRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzTotalRevenueVo;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.request.JsonBuilder;
import com.dz.adviser.utils.request.QueryBuilder;
import com.dz.adviser.utils.payment.PaymentComboParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyDataLoader {
    private final Context context;

    /**
     * When null, requests still go out, but every parsed result and error is silently dropped.
     */
    private DdpgViewCallback callback;

    public StrategyDataLoader(Context context, DdpgViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadRsStatistics(String strategyCode) {
        requestStrategyData(strategyCode, new StrategyNetworkRequest() {
            @Override
            public void onFailure(int error, String message) {
                Loggers.debugLogger.d("RS", ("code=" + error + ", msg=" + message));
            }

            @Override
            public void onSuccess(JSONObject json) {
                dispatchRevenue(json);
            }
        });
    }

    public void loadMsStatistics(String strategyCode) {
        requestStrategyData(strategyCode, new StrategyNetworkRequest() {
            @Override
            public void onFailure(int error, String message) {
                Loggers.debugLogger.d("MS", ("code=" + error + ", msg=" + message));
            }

            @Override
            public void onSuccess(JSONObject json) {
                dispatchMarketStatistics(json);
            }
        });
    }


    public void loadCsStatistics(String strategyCode) {
        requestStrategyData(strategyCode, new StrategyNetworkRequest() {
            @Override
            public void onFailure(int error, String message) {
                Loggers.debugLogger.d("CS", ("code=" + error + ", msg=" + message));
            }

            @Override
            public void onSuccess(JSONObject json) {
                dispatchCsStatistics(json);
            }
        });
    }

    public void checkSubscribe(String strategyCode) {
        QueryBuilder query = new QueryBuilder();
        query.putString("strategy_code", strategyCode);
        query.putString("sessionCode", DZApplication.getApplication().getSessionId());
        query.putString("orgCode", APIConfig.getOrgCode());

        // Built before the request is sent and used only if it fails, so showResult can report
        // exactly what was posted.
        JSONObject req = new JsonBuilder("req", query.build()).getJson();
        final String url = APIConfig.getStrategyUrl("/strategy/isSubscribe");
        RequestSender.postString(url, query.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                notifyError(url, req, error, message);
            }

            @Override
            public void onSuccess(JSONObject json) {
                dispatchSubscribe(json);
            }
        });
    }

    public void queryComboPrice(String strategyCode) {
        QueryBuilder query = new QueryBuilder();
        query.putString("strategyCode", strategyCode);
        query.putString("orgCode", APIConfig.getOrgCode());

        final String url = APIConfig.getStrategyUrl("/strategy/query_strategy_price");
        RequestSender.postString(url, query.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                Loggers.debugLogger.d("Combo", ("code=" + error + ", msg=" + message));
                // Unlike checkSubscribe, this rebuilds the request JSON only when a failure
                // actually happens.
                JSONObject req = new JsonBuilder("req", query.build()).getJson();
                notifyError(url, req, error, message);
            }

            @Override
            public void onSuccess(JSONObject json) {
                Loggers.debugLogger.d("Combo", ("" + json));
                notifyComboPrices(json.optJSONArray("data"));
            }
        });
    }

    /**
     * Wraps the caller's listener: on failure it first forwards the error (the load methods just
     * log it) and then always reports it to the view as well. On success it only forwards.
     */
    private void requestStrategyData(String strategyCode, ApiResponseListener listener) {
        QueryBuilder query = new QueryBuilder();
        query.putString("strategy_code", strategyCode);
        String body = query.build();

        final String url = APIConfig.getStrategyUrl("/strategy/allotment_detail");
        RequestSender.postString(url, body, new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                if (listener != null) {
                    listener.onFailure(error, message);
                }

                notifyError(url, new JsonBuilder("req", body).getJson(), error, message);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (listener != null) {
                    listener.onSuccess(json);
                }
            }
        });
    }

    private void notifyComboPrices(JSONArray items) {
        // A missing data array means showPaymentCombos is not called at all, rather than called
        // with an empty list.
        if (callback == null || items == null) {
            return;
        }

        int size = items.length();
        List<DzPaymentComboVo> combos = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject json = items.optJSONObject(i);
            DzPaymentComboVo vo = PaymentComboParser.parse(json);
            combos.add(vo);
        }

        callback.showPaymentCombos(combos);
    }

    private void notifyError(String api, JSONObject req, int errorCode, String message) {
        if (callback != null) {
            callback.showResult(api, req, errorCode, message);
        }
    }

    /**
     * The four sections are shown in a fixed order: totals, arc, index list, chart. The Ms and Cs
     * variants replace only the third step.
     */
    private void dispatchRevenue(JSONObject json) {
        dispatchTotalRevenue(json);
        dispatchArc(json);
        dispatchHsIndex(json);
        dispatchModelHsIndex(json);
    }

    private void dispatchTotalRevenue(JSONObject item) {
        if (callback != null) {
            DzTotalRevenueVo totalRevenue = new DzTotalRevenueVo();
            totalRevenue.totalRevenueRate = item.optString("earn_rate");
            // Days are counted from begin_time by DateUtil.daysSince. The count is read as an int,
            // so a missing earn_person_count gives 0.
            totalRevenue.days = DateUtil.daysSince(item.optString("begin_time"));
            totalRevenue.count = item.optInt("earn_person_count");
            totalRevenue.cost = item.optString("hold_value");
            totalRevenue.marketValue = item.optString("market_value");
            totalRevenue.successRate = item.optString("earn_count_rate");
            totalRevenue.holdRate = item.optString("hold_percent");
            totalRevenue.lastChangeTime = item.optString("lately_trading_time");
            callback.showTotalRevenue(totalRevenue);
        }
    }

    private void dispatchArc(JSONObject item) {
        if (callback != null) {
            DzArcVo arc = new DzArcVo();
            arc.days = item.optString("avg_hold_cycle");
            arc.holdRate = item.optString("hold_day_avg_percent");
            arc.amount = item.optString("start_money");
            callback.showArc(arc);
        }
    }

    private void dispatchHsIndex(JSONObject json) {
        if (callback != null) {
            JSONArray array = json.optJSONArray("mserpy_hs_index");
            if (array != null) {
                int size = array.length();
                List<DzRevenueVo> items = new ArrayList<>(size);
                SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat destFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
                // Walks the array from its last element to its first, so the list shown is in
                // reverse server order.
                for (int i = size - 1; i >= 0; i--) {
                    JSONObject item = array.optJSONObject(i);
                    DzRevenueVo revenue = new DzRevenueVo();
                    // Rates are scaled to percent: an a_300_earn_rate of 0.0523 becomes 5.23.
                    revenue.hsprofit = item.optDouble("a_300_earn_rate") * 100;
                    revenue.profit = item.optDouble("max_stock_earn_rate") * 100;
                    // Reformats "yyyy-MM-dd" dates into short "MM/dd" labels by parsing them to
                    // milliseconds and formatting them again.
                    long timeMillis = StockFormatUtils.parseTimeMillis(srcFormat, item.optString("date"));
                    String dateText = StockFormatUtils.formatDate(destFormat, timeMillis);
                    revenue.time = dateText;
                    items.add(revenue);
                }

                callback.showList(items, json.optString("max_stock_single_earn_rate"));
            }
        }

    }

    private void dispatchModelHsIndex(JSONObject json) {
        if (callback != null) {
            ChartDataBuilder builder = new ChartDataBuilder(context);
            JSONArray array = json.optJSONArray("model_hs_index");
            if (array != null) {
                // The first line is built from a_300_earn_rate and the second from earn_rate. The
                // order matters to whatever reads dataLines by position.
                final List<cn.garnobex.androidcharts.c.g<cn.garnobex.androidcharts.c.b>> dataLines = new ArrayList<>(2);
                dataLines.add(builder.buildRevenueLine(array, "a_300_earn_rate"));
                dataLines.add(builder.buildIndexLine(array, "earn_rate"));

                float max1 = builder.maxValue(array, "earn_rate");
                float max2 = builder.maxValue(array, "a_300_earn_rate");

                float min1 = builder.minValue(array, "earn_rate");
                float min2 = builder.minValue(array, "a_300_earn_rate");

                // The axis range covers both series: if earn_rate peaks at 12 and a_300_earn_rate
                // at 8, the maximum is 12, and the minimum is the lower of the two series'
                // minimums.
                final float maxValue = Math.max(max1, max2);
                final float minValue = Math.min(min1, min2);

                final String revenueTotal = json.optString("earn_rate");
                final String increase = json.optString("exceed_hs");
                callback.showChart(dataLines, maxValue, minValue, revenueTotal, increase);
            }
        }
    }

    private void dispatchMarketStatistics(JSONObject json) {
        dispatchTotalRevenue(json);
        dispatchArc(json);
        dispatchHoldStatistics(json);
        dispatchModelHsIndex(json);
    }

    private void dispatchHoldStatistics(JSONObject json) {
        if (callback != null) {
            JSONArray array = json.optJSONArray("statistics_hold");
            if (array != null) {
                final int size = array.length();
                List<DzAverageRevenueVo> items = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.optJSONObject(i);
                    DzAverageRevenueVo revenue = new DzAverageRevenueVo();
                    revenue.stockMarket = item.optString("market_id");
                    revenue.stockName = item.optString("name");
                    revenue.stockCode = item.optString("code");
                    revenue.revenueRate = item.optString("earn_rate");
                    revenue.revenueValue = item.optString("earn");
                    revenue.ranking = item.optString("a_rank");
                    String acount = item.optString("a_count");
                    // a_rank is the current value and a_count the previous one. For example, 20
                    // against 100 gives (100 - 20) / 100 = 0.8 before formatting.
                    revenue.rankingMark = calcDeclineRate(revenue.ranking, acount);
                    revenue.weight = item.optString("hold_percent");
                    revenue.weightNumber = item.optString("num");
                    items.add(revenue);
                }

                // Average 30-day earning per trade. An earn_rate_30day of 1500 over a
                // trade_count_30day of 3 gives 500.
                String revenueRate = calcRate(json.optString("earn_rate_30day"), json.optString("trade_count_30day"));
                callback.showList(items, revenueRate);
            }
        }

    }

    private void dispatchCsStatistics(JSONObject json) {
        dispatchTotalRevenue(json);
        dispatchArc(json);
        dispatchMonthlyStatistics(json);
        dispatchModelHsIndex(json);
    }

    private void dispatchMonthlyStatistics(JSONObject json) {
        if (callback != null) {
            JSONArray array = json.optJSONArray("statistics_month_avg");
            if (array != null) {
                final int size = array.length();
                List<DzMonthlyRevenueVo> items = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.optJSONObject(i);
                    DzMonthlyRevenueVo revenue = new DzMonthlyRevenueVo();
                    revenue.date = item.optString("date");
                    revenue.cost = item.optString("cost");
                    revenue.revenueRate = item.optString("earn_rate");
                    revenue.revenue = item.optString("earn");
                    revenue.grail = item.optString("a_300_earn_rate");
                    revenue.beyondGrail = item.optString("exceed_hs");
                    items.add(revenue);
                }

                callback.showList(items, json.optString("earn_rate_6month_avg"));
            }
        }
    }

    private String calcDeclineRate(String currentCount, String previousCount) {
        double current = NumberUtils.parseDoubleSafe(currentCount);
        double previous = NumberUtils.parseDoubleSafe(previousCount);
        String deline;
        // A zero or unparseable previous value gives "0.0" instead of dividing by zero.
        if(previous != 0) {
            deline = NumberUtils.formatFixed((previous - current ) / previous, 4, true);
        }else{
            deline = "0.0";
        }
        return deline;
    }

    private String calcRate(String revenue, String cost) {
        double rev = NumberUtils.parseDoubleSafe(revenue);
        double price = NumberUtils.parseDoubleSafe(cost);
        // A zero or unparseable divisor is replaced by 1, so the result is simply the revenue. For
        // example, 1500 over 0 yields 1500.
        if(price == 0) {
            price = 1;
        }
        return NumberUtils.formatFixed(rev / price, 4, true);
    }

    private void dispatchSubscribe(JSONObject json) {
        if (callback != null) {
            DzIsSubscribeVo subscribe = new DzIsSubscribeVo();
            subscribe.days = json.optString("days");
            subscribe.remark = json.optString("remark");
            subscribe.type = json.optInt("type");
            // Only an exact 1 counts as subscribed. A missing key reads as 0 through optInt and
            // gives false.
            subscribe.isSubscribe = json.optInt("isSubscribe") == 1;
            callback.showSubscribe(subscribe);
        }
    }
}
