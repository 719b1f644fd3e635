/*
 * Two quotation queries. loadStockConfig stores the data array of the stock config response as a
 * JSON string in PreferencesConfig.SearchRecommend, ignoring failures and responses without that
 * array. queryVolatility maps one response object into a DzStockVolatilityVo and hands it to the
 * callback as a single-item list.
 */
package com.dz.adviser.main.startup;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.PreferencesConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.hshome.vo.DzStockVolatilityVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索推荐配置缓存与波动信号查询
 */
public class NewStockRepository {
    private final Context context;

    public NewStockRepository(Context context) {
        this.context = context;
    }

    /**
     * Sends an empty body; the cache is overwritten only when "data" is a JSON array, so a failed
     * or malformed response keeps the previous cache.
     */
    public void loadStockConfig() {
        String url = APIConfig.getQuotationAssistUrl(
                "/hq_trade_record/stockt_config");
        RequestSender.sendJson(url, "", new ApiResponseListener() {

            @Override
            public void onSuccess(JSONObject responseObj) {
                JSONArray data = responseObj.optJSONArray("data");
                if (data != null) {
                    PreferencesConfig.SearchRecommend cache =
                            new PreferencesConfig.SearchRecommend(context);
                    cache.write(data.toString());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Missing fields fall back to 0.0 or empty strings through optDouble and optString. Any
     * exception while building the object is reported as code -1 with an empty list and the
     * exception message, and nothing is dispatched when the callback is null.
     */
    public void queryVolatility(final ListResultHandler<
            DzStockVolatilityVo> callback) {
        String url = APIConfig.getThirdInterfaceUrl("/yxg/query_sign");
        RequestSender.sendJson(url, "", new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(new ArrayList<DzStockVolatilityVo>(0),
                            code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                if (callback != null) {
                    try {
                        DzStockVolatilityVo volatility =
                                new DzStockVolatilityVo();
                        volatility.value = responseObj.optDouble("fValue", 0.0);
                        volatility.date = responseObj.optString("date");
                        volatility.shortDescText =
                                responseObj.optString("sShortDescTest");
                        volatility.typeText = responseObj.optString("sTypeText");
                        volatility.descText = responseObj.optString("sDescText");
                        List<DzStockVolatilityVo> data =
                                new ArrayList<>(1);
                        data.add(volatility);
                        callback.dispatch(data, 0, "");
                    } catch (Exception e) {
                        callback.dispatch(
                                new ArrayList<DzStockVolatilityVo>(0),
                                -1, e.getMessage());
                    }
                }
            }
        });
    }
}
