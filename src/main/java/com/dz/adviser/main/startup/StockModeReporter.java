/*
 * Reports a share of a stock to the payment activity endpoint along with the current session id.
 * Failures pass the transport code and message with an empty list. Any successful response is
 * logged and returned as the single list item with code 0, without reading the server's own result
 * fields.
 */
package com.dz.adviser.main.startup;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.request.QueryBuilder;

import java.util.List;

import org.json.JSONObject;

/**
 * 上报分享统计
 */
public class StockModeReporter {

    /**
     * The request is sent even when callback is null; only the result handling is skipped.
     */
    public void reportShare(String stockCode,
                            final ListResultHandler<JSONObject> callback) {
        String url =
                APIConfig.getPaymentUrl("/activity/save_share");
        QueryBuilder query = new QueryBuilder();
        query.append("stockCode", stockCode);
        query.append("sessionCode",
                DZApplication.getApplication().getSessionId());
        RequestSender.sendJson(url, query.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                Loggers.debugLogger.debug("StatisticsPresenter", "统计分享结果：" +
                        responseObj);
                if (callback != null) {
                    List<JSONObject> list = callback.newList(1);
                    list.add(responseObj);
                    callback.dispatch(list, 0, "");
                }
            }
        });
    }

}
