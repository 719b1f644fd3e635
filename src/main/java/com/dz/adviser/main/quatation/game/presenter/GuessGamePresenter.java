/*
 * Sends the guess-game requests for one stock screen and turns each reply into a call on the
 * GuessGameView it was built with. The coin and multiple lists share requestItems, which tags
 * their results 201 and 202. The order, asset and state calls report failures as 203, 204 and 205,
 * and the market-click report only logs. Each reply is handled by a listener created for that
 * call, and every callback checks the view for null before using it.
 */
package com.dz.adviser.main.quatation.game.presenter;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.request.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import dz.log.ILogger;

/**
 * 竞猜游戏的表现类。
 *
 * 【负责请求以及解析协议数据，并将结果反馈给视图。】
 */
public class GuessGamePresenter {

    /**
     * Kept only to build a new GoldApi on each loadAssetAmount call.
     */
    private final Context context;
    /**
     * Receives every result. It is not final, so each callback null-checks it before use.
     */
    private GuessGameView view;

    public GuessGamePresenter(Context context, GuessGameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Builds one Item per JSON entry, in array order. Only the first item is marked checked, so
     * the list opens with a default choice. Example: an array of three entries gives items with
     * isChecked true, false, false.
     */
    private List<DzGuessGameVo.Item> parseItems(JSONArray array, boolean fromGold) {
        int count = array.length();
        List<DzGuessGameVo.Item> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            JSONObject obj = array.optJSONObject(i);

            DzGuessGameVo.Item item = new DzGuessGameVo.Item();
            item.isChecked = i == 0;
            item.id = obj.optString("id");
            // Coin entries have no range, so min and max stay empty and value comes from
            // denomination. A missing denomination becomes "0".
            if (fromGold) {
                // 解析金币接口数据
                item.min = "";
                item.max = "";
                item.value = obj.optString("denomination", "0");
            } else {
                // 解析倍数接口数据
                item.min = obj.optString("lowShelves", "0");
                item.max = obj.optString("highShelves", "0");
                item.value = obj.optString("multiple", "0");
            }
            items.add(item);
        }
        return items;
    }

    /**
     * @param path      请求的后台地址。
     * @param fromGold  请求列表项是否是金币项。
     * @param type      请求的股票类型。
     * @param assetId   股票代码。
     */
    private void requestItems(String path, boolean fromGold, int type, String assetId) {
        // type is always sent. assetId is sent only for the multiple list, so the coin request
        // never carries the stock code.
        QueryBuilder builder = new QueryBuilder();
        builder.append("type", type);
        if (!fromGold) {
            builder.append("assetId", assetId);
        }
        RequestSender.postJsonRequest(APIConfig.getGuessGameUrl(path), builder.build(),
                new ApiResponseListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            // 201：金币列表，202：倍数列表
                            int msgType = fromGold ? 201 : 202;
                            view.onRequestFailed(msgType, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        ILogger guessLogger = Loggers.debugLogger;
                        guessLogger.debug("GuessGame/Presenter", "回包回包>>" + json);

                        // When data is null or missing, no callback reaches the view, so it gets
                        // neither items nor a failure.
                        if (!json.isNull("data")) {
                            JSONArray array = json.optJSONArray("data");
                            if (view != null) {
                                List<DzGuessGameVo.Item> items = parseItems(array, fromGold);
                                int msgType = fromGold ? 201 : 202;
                                view.onItemsLoaded(msgType, items);
                            }
                        }
                    }
                });
    }

    /**
     * 加载资产数据。
     */
    public void loadAssetAmount() {
        // A new GoldApi is built for each call, and its result comes back through dispatch below.
        GoldApi goldApi = new GoldApi(context);
        goldApi.queryTicketPea(new ListResultHandler<AssetAmount>() {
            @Override
            public void dispatch(List<AssetAmount> data, int errorCode, String msg) {
                // Success needs at least one entry and error code 0, and only the first entry is
                // passed on. Anything else goes to the view as failure type 204 with the handler's
                // code and message.
                if (data.size() > 0 && errorCode == 0) {
                    if (view != null) {
                        view.onAssetLoaded(data.get(0));
                    }
                } else {
                    if (view != null) {
                        view.onRequestFailed(204, errorCode, msg);
                    }
                }
            }
        });
    }

    /**
     * 请求倍数数据。
     *
     * @param type      股票类型。
     * @param assetId   股票代码。
     */
    public void queryChooseArea(int type, String assetId) {
        // Sends the given type and assetId, and the results come back to the view tagged 202.
        requestItems("/hq_trade_record/query_choose_area", false, type, assetId);
    }

    /**
     * 请求金币数据。
     *
     * @param assetId   股票代码。
     */
    public void queryGoldConfigure(String assetId) {
        // Always sends type 2. assetId is passed in, but requestItems drops it for coin lists, and
        // the results come back tagged 201.
        requestItems("/hq_trade_record/query_gold_configure", true, 2, assetId);
    }

    /**
     * 请求当前竞猜状态。
     *
     * @param assetId   股票代码。
     */
    public void queryState(String assetId) {
        QueryBuilder builder = new QueryBuilder();
        // Sends the application's session id together with the stock code. A failure is reported
        // as type 205.
        builder.append("sessionCode", DZApplication.getApplication().getSessionId());
        builder.append("assetId", assetId);
        RequestSender.postJsonRequest(APIConfig.getGuessGameUrl(APIConfig.GUESS_API_QUERY_STATE), builder.build(),
                new ApiResponseListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onRequestFailed(205, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // Every field is read with optString, so a missing key becomes an empty
                        // string. type stays a string here, and the controller parses it to an
                        // int.
                        DzGuessGameVo.State state = new DzGuessGameVo.State();
                        state.type = json.optString("type");
                        state.remark = json.optString("remark");
                        state.areaId = json.optString("areaId");
                        state.goldId = json.optString("goldId");
                        state.tip = json.optString("tip");
                        if (view != null) {
                            view.onStateLoaded(state);
                        }
                    }
                });
    }

    /**
     * 请求下单行为。
     *
     * @param assetId   股票代码。
     * @param stockName 股票名称。
     * @param openPrice 开盘价。
     * @param areaId    倍数ID。
     * @param goldId    金币ID。
     */
    public void submitOrder(String assetId, String stockName, double openPrice, int areaId, int goldId) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("sessionCode", DZApplication.getApplication().getSessionId());
        builder.append("assetId", assetId);
        builder.append("stockName", stockName);
        builder.append("shelveid", areaId);
        builder.append("goldid", goldId);
        builder.append("openprice", openPrice);
        // Orders go to the quotation-assist URL, while the list and state queries use the
        // guess-game URL.
        RequestSender.postJsonRequest(APIConfig.getQuotationAssistUrl("/hq_trade_record/order"), builder.build(),
                new ApiResponseListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onRequestFailed(203, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // Any successful response counts as a placed order, because the JSON body
                        // is not inspected.
                        if (view != null) {
                            view.onOrderSuccess();
                        }
                    }
                });
    }

    /**
     * 上报行情点击统计。
     * 1、参数：sessionCode、assetId；
     * 2、当用户点击时上报。
     */
    public void reportMarketClick(String assetId) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("sessionCode", DZApplication.getApplication().getSessionId());
        builder.append("assetId", assetId);
        // Both outcomes are only logged, and the view is never called, so a failed report has no
        // visible effect.
        RequestSender.postJsonRequest(APIConfig.getQuotationAssistUrl("/hq_trade_record/market_click"), builder.build(),
                new ApiResponseListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        ILogger marketClickLogger = Loggers.debugLogger;
                        marketClickLogger.info("GuessGame/Presenter", "行情竞猜统计失败：code=" + code + ", msg=" + message);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        ILogger marketClickLogger = Loggers.debugLogger;
                        marketClickLogger.info("GuessGame/Presenter", "行情竞猜统计回包：" + json);
                    }
                });
    }
}
