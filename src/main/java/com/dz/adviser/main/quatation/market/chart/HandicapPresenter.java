/*
 * Fetches quote snapshots, finance details and up/down counts for one stock or index over JSON
 * POST requests, and turns them into handicap beans. loadBasic asks for a one-item snapshot; with
 * deepLoad it chains into loadFinance, which combines the finance result with that snapshot before
 * parsing. Results go two ways: to a per-call ListResultHandler as a list with a code (0 on
 * success), and to the long-lived HandicapListener, which detach clears. The shared stockBean
 * supplies market, type and code for each request, and the parsers write name, code and market
 * back into it.
 */
package com.dz.adviser.main.quatation.market.chart;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.JsonMerger;
import com.dz.adviser.main.quatation.calc.MarketCodes;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.listener.HandicapListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockAHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.market.vo.StockIndexHandicapBean;
import com.dz.adviser.main.quatation.market.vo.UpDownEven;
import com.dz.adviser.utils.Loggers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandicapPresenter {
    private Context context;
    /**
     * Nullable: the two-argument constructor leaves it null and detach resets it, which is why
     * every callback checks it before use.
     */
    private HandicapListener listener;
    /**
     * Held by reference from the caller and changed here: parseStockA and parseIndex overwrite its
     * code, market and name with the server's values, and later requests read them.
     */
    private StockBaseBean stockBean;

    public HandicapPresenter(Context context, HandicapListener listener, StockBaseBean stockBaseBean) {
        this.context = context;
        this.listener = listener;
        this.stockBean = stockBaseBean;
    }

    public HandicapPresenter(Context context, StockBaseBean stockBaseBean) {
        this(context, null, stockBaseBean);
    }

    /**
     * Picks the parser by stock type. A market type gives a StockAHandicapBean with valuation
     * fields, and a rising type gives a StockIndexHandicapBean. Anything else gives a new
     * StockAHandicapBean that is not filled from the response, so the result is never null.
     * isMarketType is tested first, so a type that passes both checks is parsed as a stock.
     */
    private BaseHandicapBean parseHandicap(JSONObject response, int typeId) {
        BaseHandicapBean result = null;
        if (QuotationUtils.isMarketType(typeId)) {
            result = parseStockA(response);
        } else if (QuotationUtils.isRisingType(typeId)) {
            result = parseIndex(response);
        } else {
            result = new StockAHandicapBean();
        }

        return result;
    }

    /**
     * Fills a stock bean from one snapshot or merged JSON object; a null response gives an
     * unfilled bean. Prices missing from the JSON become NaN and show as "--". The exception is
     * lastclose, which defaults to 0 and is always written as a number.
     */
    private StockAHandicapBean parseStockA(JSONObject response) {
        StockAHandicapBean stockAHandicapBean = new StockAHandicapBean();
        if (response != null) {
            String stkName = response.optString("name");
            String stockCode = response.optString("code");
            int market = response.optInt("market");

            stockAHandicapBean.setStkName(stkName);
            stockAHandicapBean.setStkCode(stockCode);
            stockAHandicapBean.setStkMarket(String.valueOf(market));
            stockAHandicapBean.setMarketid(market);

            // Writes the server's identity fields back into the shared stockBean, so later
            // loadBasic and lookup calls use them.
            stockBean.setStkCode(stockCode);
            stockBean.setStkMarket(String.valueOf(market));
            stockBean.setStkName(stkName);

            double now = response.optDouble("now", Double.NaN);
            double high = response.optDouble("high", Double.NaN);
            double low = response.optDouble("low", Double.NaN);
            double open = response.optDouble("open", Double.NaN);
            double lastclose = response.optDouble("lastclose", 0);

            stockAHandicapBean.setNowPrice(Double.isNaN(now) ? "--" : now + "");
            stockAHandicapBean.setHightPrice(Double.isNaN(high) ? "--" : high + "");
            stockAHandicapBean.setLowPrice(Double.isNaN(low) ? "--" : low + "");
            stockAHandicapBean.setOpenPrice(Double.isNaN(open) ? "--" : open + "");
            stockAHandicapBean.setClosePrice(lastclose + "");
            long volume = response.optLong("volume", 0);
            stockAHandicapBean.setTotalAmount(response.optLong("amount", 0) + "");
            stockAHandicapBean.setTotalVolume(volume + "");

            // Change and change percentage are set before now is replaced below, so a missing
            // price still shows "--" here rather than a value computed from the previous close.
            stockAHandicapBean.setChange(Double.isNaN(now) ? "--" : PriceMath.difference(now, lastclose) + "");

            stockAHandicapBean.setChangePct(Double.isNaN(now) ? "--" : PriceMath.changeRate(now, lastclose) + "");
            stockAHandicapBean.setStkType(MarketCodes.toMarketId(response.optInt("market", 0)));

            stockAHandicapBean.circcapital = response.optDouble("circcapital", 0);
            stockAHandicapBean.allcapital = response.optDouble("allcapital", 0);
            stockAHandicapBean.perincome = response.optDouble("perincome", 0);
            stockAHandicapBean.perpureasset = response.optDouble("perpureasset", 0);

            // From here a missing price falls back to the previous close for the valuation fields.
            // Example: with now absent, lastclose 10 and allcapital 1000000, the total market
            // value becomes PriceMath.multiply(10, 1000000) rather than "--".
            if (Double.isNaN(now)) {
                now = lastclose;
            }
            // Turnover needs both circulating capital and volume; if either is 0 the field shows
            // "--" and volumeRatio is not called.
            stockAHandicapBean.setHsl(stockAHandicapBean.circcapital == 0 || volume == 0 ? "--" : PriceMath.volumeRatio(volume, stockAHandicapBean.circcapital) + "");
            stockAHandicapBean.setTotalMarketValue(stockAHandicapBean.allcapital == 0 ? "--" :
                    PriceMath.multiply(now, stockAHandicapBean.allcapital) + "");

            // A zero per-share income or net asset shows "--"; otherwise pe uses safeRatio and pb
            // uses ratioUnchecked, each with the current or fallback price.
            stockAHandicapBean.setPe(stockAHandicapBean.perincome == 0 ? "--" : PriceMath.safeRatio(now, stockAHandicapBean.perincome) + "");
            stockAHandicapBean.setPb(stockAHandicapBean.perpureasset == 0 ? "--" : PriceMath.ratioUnchecked(now, stockAHandicapBean.perpureasset) + "");

            // Amplitude needs both high and low and passes lastclose as the base to
            // changeRateByBase; if either is missing it shows "--".
            stockAHandicapBean.setAmplitude(!Double.isNaN(high) && !Double.isNaN(low) ? PriceMath.changeRateByBase(high, low, lastclose) + "" : "--");
            stockAHandicapBean.setCmv(stockAHandicapBean.circcapital == 0 ? "--" :
                    PriceMath.multiply(now, stockAHandicapBean.circcapital) + "");

            stockAHandicapBean.setBuyVolume(response.optString("buyvolume", "0"));
            stockAHandicapBean.setSellVolume(response.optString("sellvolume", "0"));

            // The limits stay NaN when the keys are absent, which triggers the fallback below.
            stockAHandicapBean.setRiseLimit(response.optDouble("riselimit", Double.NaN));
            stockAHandicapBean.setFallLimit(response.optDouble("falllimit", Double.NaN));

            // A missing or zero limit from the server is replaced through
            // QuotationUtils.getLimitPrices, using market, name and the already formatted close
            // price and change percentage; element 0 becomes the rise limit and element 1 the fall
            // limit. If that call returns null, the server values (NaN or 0) are kept.
            if (Double.isNaN(stockAHandicapBean.getFallLimit()) || Double.isNaN(stockAHandicapBean.getRiseLimit()) || stockAHandicapBean.getFallLimit() == 0 || stockAHandicapBean.getRiseLimit() == 0) {
                double[] stopBorders = QuotationUtils.getLimitPrices(market, stkName, stockAHandicapBean.getClosePrice(), stockAHandicapBean.getChangePct());

                if (stopBorders != null) {
                    stockAHandicapBean.setRiseLimit(stopBorders[0]);
                    stockAHandicapBean.setFallLimit(stopBorders[1]);
                }
            }
        }

        return stockAHandicapBean;
    }

    /**
     * Second stage of a deep load. It requests stock info for marketId and code, combines the
     * result with the snapshot via JsonMerger.mergeMissing, and parses the merged object with
     * parseHandicap. response and servertime come from the loadBasic snapshot that triggered the
     * call.
     */
    private void loadFinance(JSONObject response, String servertime, int marketId, String code, int typeId, final ListResultHandler<BaseHandicapBean> handler) {
        JSONObject json = QuoteRequests.stockInfo(marketId, code);

        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(context, url, json, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    // A null or absent result ends the call with no callback, so neither the
                    // handler nor the listener hears anything.
                    if (!responseBody.isNull("result")) {
                        responseBody = responseBody.optJSONObject("result");
                        responseBody = JsonMerger.mergeMissing(responseBody, response);
                        BaseHandicapBean result = parseHandicap(responseBody, typeId);
                        // Stocks get both listener calls, and onFinanceLoaded receives the merged
                        // JSON with the snapshot's server time. Indexes get only onHandicapLoaded.
                        // Any other type is parsed but delivered to neither the handler nor the
                        // listener.
                        if (QuotationUtils.isMarketType(typeId)) {
                            if (handler != null) {
                                List<BaseHandicapBean> resultLi = new ArrayList<>(1);
                                resultLi.add(result);
                                handler.dispatch(resultLi, 0, "个股合并财务数据完成");
                            }
                            if (null != listener && null != result) {
                                listener.onHandicapLoaded(result, QuotationUtils.getPriceColor(result), false);
                                listener.onFinanceLoaded(responseBody, QuotationUtils.getPriceColor(result), servertime);
                            }

                        } else if (QuotationUtils.isRisingType(typeId)) {
                            if (handler != null) {
                                List<BaseHandicapBean> resultLi = new ArrayList<>(1);
                                resultLi.add(result);
                                handler.dispatch(resultLi, 0, "指数合并财务数据完成");
                            }

                            if (null != listener && null != result) {
                                listener.onHandicapLoaded(result, QuotationUtils.getPriceColor(result), false);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception while merging or parsing sends an empty list with code -1 to
                    // the handler and the same code to the listener.
                    Loggers.debugLogger.error("LISI", "--zhangsan 获取财务数据2---" + e.toString());
                    if (null != handler) {
                        handler.dispatch(new ArrayList<BaseHandicapBean>(0), -1, e.getMessage());
                    }

                    if (null != listener) {
                        listener.onError(-1, e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A network failure passes the request's own error code to both receivers.
                Loggers.debugLogger.error("LISI", "--zhangsan 获取财务数据3---" + message);
                if (null != handler) {
                    handler.dispatch(new ArrayList<BaseHandicapBean>(0), errorCode, message);
                }

                if (null != listener) {
                    listener.onError(errorCode, message);
                }

            }
        });
    }

    /**
     * Index counterpart of parseStockA with the same NaN-to-"--" rules. It has no capital,
     * valuation, buy/sell volume or limit fields, and now never falls back to lastclose.
     */
    private StockIndexHandicapBean parseIndex(JSONObject response) {

        StockIndexHandicapBean indexHandicapBean = new StockIndexHandicapBean();

        if (response != null) {
            String stkName = response.optString("name");
            String stockCode = response.optString("code");
            String market = response.optInt("market") + "";
            indexHandicapBean.setStkName(stkName);
            indexHandicapBean.setStkCode(stockCode);
            indexHandicapBean.setStkMarket(market);

            stockBean.setStkCode(stockCode);
            stockBean.setStkMarket(market);
            stockBean.setStkName(stkName);

            double now = response.optDouble("now", Double.NaN);
            double high = response.optDouble("high", Double.NaN);
            double low = response.optDouble("low", Double.NaN);
            double open = response.optDouble("open", Double.NaN);
            double lastclose = response.optDouble("lastclose", 0);

            indexHandicapBean.setNowPrice(Double.isNaN(now) ? "--" : now + "");
            indexHandicapBean.setHightPrice(Double.isNaN(high) ? "--" : high + "");
            indexHandicapBean.setLowPrice(Double.isNaN(low) ? "--" : low + "");
            indexHandicapBean.setOpenPrice(Double.isNaN(open) ? "--" : open + "");
            indexHandicapBean.setClosePrice(Double.isNaN(lastclose) ? "--" : lastclose + "");
            indexHandicapBean.setTotalAmount(response.optLong("amount", 0) + "");
            indexHandicapBean.setTotalVolume(response.optLong("volume", 0) + "");

            indexHandicapBean.setChange(Double.isNaN(now) ? "--" : PriceMath.difference(now, lastclose) + "");
            indexHandicapBean.setChangePct(Double.isNaN(now) ? "--" : PriceMath.changeRate(now, lastclose) + "");


            indexHandicapBean.setAmplitude(!Double.isNaN(high) && !Double.isNaN(low) ? PriceMath.changeRateByBase(high, low, lastclose) + "" : "--");
        }

        return indexHandicapBean;

    }

    /**
     * Clears the listener first, so callbacks that still arrive find it null, then passes this
     * presenter to RequestSender.cancelRequests.
     */
    public void detach() {
        listener = null;
        RequestSender.cancelRequests(this);
    }

    /**
     * Requests up/down/even counts for the stock's normalized market and maps each element of
     * result.res to an UpDownEven, sizing the list through the handler's newList. An empty res
     * array yields an empty list with code 0, while a missing result or res throws inside the try
     * and is reported as -1. Only the network-failure path also informs the listener.
     */
    void loadUpDown(final ListResultHandler<UpDownEven> handler) {
        JSONObject json = QuoteRequests.stockLookup(String.valueOf(MarketUtils.normalizeMarket(stockBean.getMarketid(), stockBean.getStkCode())));

        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(context, url, json, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    if (handler != null) {
                        JSONArray array = responseBody.optJSONObject("result").optJSONArray("res");

                        int len = array.length();
                        List<UpDownEven> result = handler.newList(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.optJSONObject(i);
                            UpDownEven one = new UpDownEven();
                            one.up = obj.optInt("up");
                            one.down = obj.optInt("down");
                            one.even = obj.optInt("even");
                            one.market = obj.optInt("market");

                            result.add(one);
                        }

                        handler.dispatch(result, 0, "");
                    }
                } catch (Exception e) {
                    handler.dispatch(handler.newList(0), -1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (handler != null) {
                    handler.dispatch(handler.newList(0), errorCode, errorMsg);
                }

                if (null != listener) {
                    listener.onError(errorCode, errorMsg);
                }

            }
        });
    }

    public void loadBasic(final boolean deepLoad, final ListResultHandler<BaseHandicapBean> handler) {
        // These are read once here and captured by the callback, so a later change to stockBean
        // does not alter this request's follow-up finance call.
        final int marketId = stockBean.getMarketid();
        final int typeId = stockBean.getStkType();
        final String code = stockBean.getStkCode();

        List<SimpleStock> codeList = new ArrayList<>();

        SimpleStock s = new SimpleStock(code, marketId);

        codeList.add(s);

        // The snapshot request carries exactly one stock, which is why only element 0 of
        // result.symbol is read below.
        JSONObject json = QuoteRequests.stockSnapshots(codeList);

        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(context, url, json, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    // servertime sits at the top level of the response, so it must be read before
                    // responseBody is reassigned to the nested result.
                    String servertime = responseBody.optString("servertime");

                    responseBody = responseBody.optJSONObject("result");
                    JSONArray array = responseBody.optJSONArray("symbol");

                    responseBody = array.optJSONObject(0);

                    // With deepLoad, the handler and listener hear from loadFinance instead.
                    // Without it, only the handler gets the bare snapshot and the listener is not
                    // told of success. Parsing, with its write-back into stockBean, happens only
                    // when a handler exists.
                    if (deepLoad) {
                        loadFinance(responseBody, servertime, marketId, code, typeId, handler);
                    } else {
                        if (handler != null) {
                            BaseHandicapBean barebone = parseHandicap(responseBody, typeId);
                            List<BaseHandicapBean> result = new ArrayList<>(1);
                            result.add(barebone);

                            handler.dispatch(result, 0, "个股/指数基本数据");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Missing result or symbol keys surface here as exceptions and are reported as
                    // code -1.
                    if (handler != null) {
                        handler.dispatch(new ArrayList<BaseHandicapBean>(0), -1, e.getMessage());
                    }

                    if (null != listener) {
                        listener.onError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The handler receives -1 here, while the listener receives the request's
                // errorCode.
                if (handler != null) {
                    handler.dispatch(new ArrayList<BaseHandicapBean>(0), -1, errorMsg);
                }


                if (null != listener) {
                    listener.onError(errorCode, errorMsg);
                }

            }
        });
    }

    /**
     * Runs a deep load with a handler that only logs the outcome, so results reach the app through
     * the HandicapListener alone; QuotePoller calls this every 15 seconds.
     */
    void loadBasicDefault() {
        loadBasic(true, new ListResultHandler<BaseHandicapBean>() {
            @Override
            public void dispatch(List<BaseHandicapBean> result, int code, String msg) {
                Loggers.debugLogger.info(HandicapPresenter.class.getSimpleName(), "size=" + result.size() + ", code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * Sends the same lookup request as loadUpDown but hands the unparsed JSON to
     * listener.onRawData. Nothing is delivered when the listener is null or detached, and there is
     * no handler to notify. QuotePoller calls this every 5 seconds.
     */
    public void loadHandicap() {
        JSONObject json = QuoteRequests.stockLookup(String.valueOf(MarketUtils.normalizeMarket(stockBean.getMarketid(), stockBean.getStkCode())));

        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(context, url, json, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                if (responseBody != null && null != listener) {
                    listener.onRawData(responseBody);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }
}
