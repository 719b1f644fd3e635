/*
 * Loads the quotation home page's hot boards (concept and industry sections with their stocks,
 * three ranking lists, index quotes and K-line series) by posting JSON built by QuoteRequests to
 * one quotation URL. Results are handed to a StockListCallback, or to a JsonCallback for K-line
 * data. Each loader registers an anonymous ApiResponseListener that unwraps the "result" object,
 * reads its "symbol" or "kline" array and picks a callback method. Failures carry either the
 * server's code or a fixed negative code per loader. Concept and industry loads run in two steps:
 * the first response supplies sections, then fetchSectionStocks fetches one stock per section.
 * startPolling begins a repeating Handler task that reruns five loaders on an executor until
 * stopPolling, and destroy detaches the list listener.
 */
package com.dz.adviser.main.quatation.hshome.data;

import android.content.Context;
import android.os.Handler;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.ClientInfo;
import com.dz.adviser.main.quatation.calc.JsonParams;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.hshome.listener.JsonCallback;
import com.dz.adviser.main.quatation.hshome.listener.StockListCallback;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotBoardPresenter {
    private Context context;
    private StockListCallback listener;
    private JsonCallback klineListener;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the presenter; that thread must have a Looper, as the main thread does.
     */
    private Handler handler = new Handler();
    /**
     * Board-type flags passed to QuoteRequests.tradeCodeQuote and compared in fetchSectionStocks:
     * 0 marks concept sections, whose merged data arrives through onJsonAppended, and 1 marks
     * industry sections, which arrive through onJsonRefreshed.
     */
    private int conceptType = 0;
    private int industryType = 1;
    /**
     * Each run starts a background refresh and reposts itself 3000 ms later. After startPolling's
     * first 2000 ms delay, refreshes fire at about 2 s, 5 s, 8 s and so on until stopPolling
     * removes the task.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            HotBoardPresenter.this.refreshAsync();
            HotBoardPresenter.this.handler.postDelayed(this, 3000L);
        }
    };

    public HotBoardPresenter(Context context, StockListCallback listener) {
        this(context, listener, null, "SZ");
    }

    public HotBoardPresenter(Context context, StockListCallback listener, JsonCallback klineListener) {
        this(context, listener, klineListener, "SZ");
    }

    /**
     * The market string is only written to the debug log and is not stored, so it changes no
     * request; the two shortcut constructors pass "SZ".
     */
    private HotBoardPresenter(Context context, StockListCallback listener, JsonCallback klineListener, String market) {
        this.context = context;
        this.listener = listener;
        this.klineListener = klineListener;
        Loggers.debugLogger.info(getClass().getSimpleName(), "Market:" + market);
    }

    public HotBoardPresenter(Context context, StockListCallback listener, String market) {
        this(context, listener, null, market);
    }

    // Copies every element except the first one.
    private JSONArray skipFirstColumn(JSONArray array) {
        // Builds a new array and leaves the input untouched, unlike the remove(0) path. Each
        // element is read with optJSONArray, so rows are expected to be arrays. Serves as the
        // pre-KitKat fallback where JSONArray.remove does not exist.
        JSONArray mapped = new JSONArray();
        for (int i = 1; i < array.length(); i++) {
            mapped.put(array.optJSONArray(i));
        }
        return mapped;
    }

    /**
     * Shared failure path for most loaders: an attached listener gets the section name with either
     * the server's code or the loader's own negative parse code. The error is logged whether or
     * not a listener is still attached.
     */
    private void notifyError(String name, int errorCode, String message) {
        if (this.listener != null) {
            this.listener.onLoadFailed(name, errorCode, message);
        }
        Loggers.debugLogger.error(getClass().getSimpleName(), name + ", " + errorCode + ", " + message);
    }

    /**
     * Second stage of the concept and industry loads; null or empty ids send nothing. One quote
     * request covers all section ids, and the reply is matched by position: data[i] is stored
     * under "stock" inside ids[i]. The section objects from the first response are therefore
     * modified in place before being collected into mapped.
     */
    private void fetchSectionStocks(final JSONArray ids, final int boardType) {
        if (ids != null && ids.length() > 0) {
            JSONObject json = QuoteRequests.tradeCodeQuote(ids, boardType);
            String url = APIConfig.URL_QUOTATION;
            RequestSender.postJson(this.context, url, json, new ApiResponseListener() {
                public void onFailure(int code, String tip) {
                    HotBoardPresenter.this.notifyError("领涨股", code, tip);
                }

                public void onSuccess(JSONObject result) {
                    try {
                        result = result.optJSONObject("result");
                        JSONArray mapped = new JSONArray();
                        JSONArray data = result.optJSONArray("symbol");
                        // When the reply has no symbol array, nothing is delivered and no error is
                        // reported. A missing result object throws on the line above and lands in
                        // the catch with code -207.
                        if (data != null) {
                            int i = 0;
                            // The loop walks every section first, and only when i reaches
                            // ids.length does it pick a callback by board type and return. For
                            // example, three concept ids with boardType 0 yield three merged
                            // objects passed together to onJsonAppended.
                            while (true) {
                                if (i < ids.length()) {
                                    JSONObject section = ids.optJSONObject(i);
                                    JsonParams.putObject(section, "stock", data.optJSONObject(i));
                                    mapped.put(section);
                                    i++;
                                } else if (boardType == HotBoardPresenter.this.conceptType) {
                                    if (HotBoardPresenter.this.listener != null) {
                                        HotBoardPresenter.this.listener.onJsonAppended(mapped);
                                        return;
                                    }
                                    return;
                                } else if (HotBoardPresenter.this.listener != null) {
                                    HotBoardPresenter.this.listener.onJsonRefreshed(mapped);
                                    return;
                                } else {
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        HotBoardPresenter.this.notifyError("商品行情", -207, e.getMessage() + "");
                    }
                }
            });
        }
    }

    /**
     * Prepends a header item of section type 8 to the parsed rows. With no rows the header is
     * skipped too, and an empty list still reaches onListLoaded, so the listener is called even
     * for an empty ranking.
     */
    private void publishRiseSection(JSONObject result) throws JSONException {
        JSONArray array = result.optJSONArray("symbol");
        List<QnHotStkVo> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            List<QnHotStkVo> temp = parseStocks(array, 0);
            QnHotStkVo vo = new QnHotStkVo();
            vo.setSection(true);
            vo.setSectionTitle("涨幅榜");
            vo.setSectionType(8);
            list.add(vo);
            list.addAll(temp);
        }
        if (this.listener != null) {
            this.listener.onListLoaded(list);
        }
    }

    /**
     * Parse type follows the list: every caller uses 0 for 涨幅榜 lists, 1 for 跌幅榜 and 2 for 振幅榜.
     */
    private List<QnHotStkVo> parseStocks(JSONArray array, int type) {
        return StockFormatUtils.parseHotStocks(array, type);
    }

    /**
     * Same shape as publishRiseSection, but with parse type 2, header type 9 and delivery through
     * onListRefreshed.
     */
    private void publishAmplitudeSection(JSONObject result) {
        JSONArray array = result.optJSONArray("symbol");
        List<QnHotStkVo> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            List<QnHotStkVo> temp = parseStocks(array, 2);
            QnHotStkVo vo = new QnHotStkVo();
            vo.setSection(true);
            vo.setSectionTitle("振幅榜");
            vo.setSectionType(9);
            list.add(vo);
            list.addAll(temp);
        }
        if (this.listener != null) {
            this.listener.onListRefreshed(list);
        }
    }

    /**
     * Uses header type 7 and parse type 1, and delivers through onListAppended. Each ranking has
     * its own callback method, so the listener can tell them apart by method rather than by
     * content.
     */
    private void publishFallSection(JSONObject result) {
        JSONArray array = result.optJSONArray("symbol");
        List<QnHotStkVo> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            List<QnHotStkVo> temp = parseStocks(array, 1);
            QnHotStkVo vo = new QnHotStkVo();
            vo.setSection(true);
            vo.setSectionTitle("跌幅榜");
            vo.setSectionType(7);
            list.add(vo);
            list.addAll(temp);
        }
        if (this.listener != null) {
            this.listener.onListAppended(list);
        }
    }

    /**
     * One polling cycle of five independent requests whose responses may arrive in any order.
     * Arguments are positional: loadHotConcept(1, 0, 10) means marketIndex 1, dataType 0, pageNo
     * 10, and loadFallRanking(0, 10) means marketIndex 0, pageNo 10.
     */
    private void refreshAll() {
        loadHotConcept(1, 0, 10);
        loadHotIndustry(1, 0, 10);
        loadRiseRanking(0, 10);
        loadFallRanking(0, 10);
        loadAmplitudeRanking(1, 0, 10);
    }

    /**
     * After this, success paths that check listener stop delivering, and notifyError only logs.
     * Pending requests are cancelled using this presenter as the key. klineListener is kept, and
     * the polling task is removed only by stopPolling.
     */
    public void destroy() {
        this.listener = null;
        RequestSender.cancelRequests(this);
    }

    public void loadFallRanking(int marketIndex, int pageNo) {
        JSONObject json = QuoteRequests.klineSeries(marketIndex, pageNo);
        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, json, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("跌幅榜", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    // A missing result object makes publishFallSection throw, which is printed and
                    // reported with code -202.
                    result = result.optJSONObject("result");
                    HotBoardPresenter.this.publishFallSection(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    HotBoardPresenter.this.notifyError("跌幅榜", -202, e.getMessage() + "");
                }
            }
        });
    }

    public void loadAmplitudeRanking(int order, int marketType, int pageNo) {
        JSONObject json = QuoteRequests.typedKline(order, marketType, pageNo);
        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, json, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("振幅榜", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    // A missing result object is printed and reported with code -203.
                    result = result.optJSONObject("result");
                    HotBoardPresenter.this.publishAmplitudeSection(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    HotBoardPresenter.this.notifyError("振幅榜", -203, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * marketType and orderType select both the request and a code, and that code is then reused as
     * a selector for error title, parse type and callback. For example, marketType 0 with
     * orderType 1 gives -301 and marketSummaryDesc, so rows parse with type 0 and go to
     * onListLoaded. marketType 0 with orderType 0 gives -302, type 1 and onListAppended. Any
     * non-zero marketType gives -303, type 2 and onListRefreshed.
     */
    public void loadConceptRanking(final int marketIndex, int marketType, int orderType, int pageNo) {
        final int errorCode;
        JSONObject params;

        if (marketType == 0) {
            if (orderType == 0) {
                errorCode = -302;
                params = QuoteRequests.marketSummary(marketIndex, pageNo);
            } else {
                errorCode = -301;
                params = QuoteRequests.marketSummaryDesc(marketIndex, pageNo);
            }
        } else {
            errorCode = -303;
            params = QuoteRequests.typedMarketSummary(marketIndex, pageNo);
        }

        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, params, new ApiResponseListener() {

            // Unlike notifyError, this does not log and does nothing without a listener. The title
            // follows the selector code, not the failure code passed in.
            private void reportError(int code, String tip) {
                if (HotBoardPresenter.this.listener != null) {
                    switch (errorCode) {
                        case -303:
                            HotBoardPresenter.this.listener.onLoadFailed("成份股振幅榜", code, tip);
                            break;
                        case -302:
                            HotBoardPresenter.this.listener.onLoadFailed("成份股跌幅榜", code, tip);
                            break;
                        case -301:
                            HotBoardPresenter.this.listener.onLoadFailed("成份股涨幅榜", code, tip);
                            break;
                    }
                }
            }

            public void onFailure(int code, String tip) {
                reportError(code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    result = result.optJSONObject("result");
                    JSONArray array = result.optJSONArray("symbol");
                    // An empty or missing symbol array delivers nothing and reports no error, and
                    // unlike the publish methods no section header is added.
                    if (array != null && array.length() > 0) {
                        List<QnHotStkVo> list;
                        switch (errorCode) {
                            case -303:
                                list = parseStocks(array, 2);
                                if (listener != null) {
                                    listener.onListRefreshed(list);
                                    return;
                                }
                                return;
                            case -302:
                                list = parseStocks(array, 1);
                                if (listener != null) {
                                    listener.onListAppended(list);
                                    return;
                                }
                                return;
                            case -301:
                                list = parseStocks(array, 0);
                                if (listener != null) {
                                    listener.onListLoaded(list);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                } catch (Exception e) {
                    // On a parse failure the selector itself is passed as the error code, so the
                    // listener sees -301, -302 or -303.
                    reportError(errorCode, e.getMessage() + "");
                }
            }
        });
    }

    public void loadShenzhen300Index(Context context, int klineType) {
        // Uses the caller's context rather than the stored one, and always requests symbol
        // "399300" with the fixed arguments shown. Data goes to klineListener, while failures go
        // through notifyError to the list listener.
        JSONObject params = QuoteRequests.indicatorKlineDefault(1000, "399300", klineType, "", 0, ClientInfo.getSymbolType());
        RequestSender.postJson(context, APIConfig.URL_QUOTATION, params, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("沪深300指数", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    JSONArray klineData;
                    result = result.optJSONObject("result");
                    JSONArray kline = result.optJSONArray("kline");
                    // The first kline element is dropped only when more than one exists, so a
                    // one-element or null array passes through unchanged. On KitKat and later,
                    // JSONArray.remove edits the response array in place; older releases lack it,
                    // so skipFirstColumn copies instead.
                    if (kline != null && kline.length() > 1) {
                        if (UiUtils.isKitKatOrAbove()) {
                            kline.remove(0);
                            klineData = kline;
                        } else {
                            klineData = HotBoardPresenter.this.skipFirstColumn(kline);
                        }
                    } else {
                        klineData = kline;
                    }
                    if (HotBoardPresenter.this.klineListener != null) {
                        HotBoardPresenter.this.klineListener.onBottomJson(klineData);
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("沪深300指数", -300, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * Uses the caller's context. Parsing happens only while a listener is attached, so after
     * destroy the response is dropped unparsed. A missing result object is reported with -208.
     */
    public void loadHotStocks(Context context, int marketIndex, int heatLevel, int v, long updateId, int limit) {
        JSONObject params = QuoteRequests.marketQuoteWithId(marketIndex, heatLevel, v, updateId, limit);
        RequestSender.postJson(context, APIConfig.URL_QUOTATION, params, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("热门成份股", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    if (HotBoardPresenter.this.listener != null) {
                        result = result.optJSONObject("result");
                        List<QnHotStkVo> stocks = StockFormatUtils.parseStockList(result.optJSONArray("symbol"));
                        HotBoardPresenter.this.listener.onListEmpty(stocks);
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("热门成份股", -208, e.getMessage() + "");
                }
            }
        });
    }

    public void loadHotTrend(Context context, int reqPeriod, int offset, String symbolId, String symbolType) {
        JSONObject params = QuoteRequests.indicatorKlineDefault(offset, symbolId, reqPeriod, "", 0, symbolType);
        RequestSender.postJson(context, APIConfig.URL_QUOTATION, params, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("热门走势", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    JSONArray klineData;
                    result = result.optJSONObject("result");
                    JSONArray kline = result.optJSONArray("kline");
                    // Same trimming as loadShenzhen300Index, except the threshold is one element,
                    // so a one-element kline becomes empty. The data goes to onTopJson instead of
                    // onBottomJson.
                    if (kline != null && kline.length() >= 1) {
                        if (UiUtils.isKitKatOrAbove()) {
                            kline.remove(0);
                            klineData = kline;
                        } else {
                            klineData = HotBoardPresenter.this.skipFirstColumn(kline);
                        }
                    } else {
                        klineData = kline;
                    }
                    if (HotBoardPresenter.this.klineListener != null) {
                        HotBoardPresenter.this.klineListener.onTopJson(klineData);
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("热门走势", -209, e.getMessage() + "");
                }
            }
        });
    }

    public void startPolling() {
        // Only schedules the task. Calling it twice without stopPolling queues refreshTask twice,
        // and each copy keeps reposting itself, so refreshes run twice as often.
        this.handler.postDelayed(this.refreshTask, 2000L);
    }

    public void loadRiseRanking(int marketIndex, int pageNo) {
        JSONObject json = QuoteRequests.klinePage(marketIndex, pageNo);
        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, json, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("涨幅榜", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    result = result.optJSONObject("result");
                    // A missing result object is printed and reported with code -201.
                    HotBoardPresenter.this.publishRiseSection(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    HotBoardPresenter.this.notifyError("涨幅榜", -201, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * First stage of the industry board: the section list from historyKline is handed to
     * fetchSectionStocks with industryType. An empty or missing list is turned into an exception,
     * so it is reported like a parse failure with code -204 and message "no data".
     */
    public void loadHotIndustry(int marketIndex, int dataType, int pageNo) {
        JSONObject params = QuoteRequests.historyKline(marketIndex, pageNo, dataType);
        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, params, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("热门行业", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    result = result.optJSONObject("result");
                    JSONArray array = result.optJSONArray("symbol");
                    if (array != null && array.length() > 0) {
                        HotBoardPresenter.this.fetchSectionStocks(array, HotBoardPresenter.this.industryType);
                    } else {
                        throw new RuntimeException("no data");
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("热门行业", -204, e.getMessage() + "");
                }
            }
        });
    }

    public void stopPolling() {
        // Drops every pending post of refreshTask, including duplicates, but a refresh already
        // handed to the executor still runs.
        this.handler.removeCallbacks(this.refreshTask);
    }

    /**
     * Same two-stage flow as loadHotIndustry, but with historyKlineExt, conceptType and code -205,
     * so concept sections end in onJsonAppended.
     */
    public void loadHotConcept(int marketIndex, int dataType, int pageNo) {
        JSONObject params = QuoteRequests.historyKlineExt(marketIndex, pageNo, dataType);
        String url = APIConfig.URL_QUOTATION;
        RequestSender.postJson(this.context, url, params, new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("热门概念", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    result = result.optJSONObject("result");
                    JSONArray array = result.optJSONArray("symbol");
                    if (array != null && array.length() > 0) {
                        HotBoardPresenter.this.fetchSectionStocks(array, HotBoardPresenter.this.conceptType);
                    } else {
                        throw new RuntimeException("no data");
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("热门概念", -205, e.getMessage() + "");
                }
            }
        });
    }

    public void refreshAsync() {
        // Moves refreshAll off the calling thread; under polling, that is the Handler's thread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            public void run() {
                HotBoardPresenter.this.refreshAll();
            }
        });
    }

    public void loadMajorIndices() {
        String url = APIConfig.URL_QUOTATION;
        // The symbol array is passed on unparsed. A missing array is skipped silently, while a
        // missing result object is reported with code -206.
        RequestSender.postJson(this.context, url, QuoteRequests.indexQuotes(), new ApiResponseListener() {
            public void onFailure(int code, String tip) {
                HotBoardPresenter.this.notifyError("三大指数", code, tip);
            }

            public void onSuccess(JSONObject result) {
                try {
                    result = result.optJSONObject("result");
                    JSONArray array = result.optJSONArray("symbol");
                    if (HotBoardPresenter.this.listener != null && array != null) {
                        HotBoardPresenter.this.listener.onJsonLoaded(array);
                    }
                } catch (Exception e) {
                    HotBoardPresenter.this.notifyError("三大指数", -206, e.getMessage() + "");
                }
            }
        });
    }

    public void onResume() {
        // The lifecycle hooks only touch MarketUtils; they do not start or stop polling or cancel
        // requests.
        MarketUtils.ensureLoaded();
    }

    public void onPause() {
        MarketUtils.reset();
    }
}
