/*
 * Fetches strategy allotment and route data from the strategy server and hands the results to a
 * ListResultHandler. requestLongAggressive, requestLongPrudent and requestLongDefensive each
 * choose a Gson list type and optional query keys, then share requestAllotment, which posts to
 * /strategy/allotment. On success it wraps the parsed ticks and the per-item model_hs_index arrays
 * in one map, so a caller always gets either one element with code 0 or an empty list with an
 * error code. requestRoute posts the nine comma-joined strategy codes and returns one count
 * string.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.strategy.ddpg.vo.BurstDataTick;
import com.dz.adviser.main.strategy.ddpg.vo.ProfitDataTick;
import com.dz.adviser.main.strategy.ddpg.vo.StableDataTick;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.request.QueryBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllotmentDataLoader {
    /**
     * Joins the nine codes with commas and no trailing comma, so the server gets one string of
     * nine names separated by eight commas.
     */
    private String getStrategyCodes() {
        StringBuilder builder = new StringBuilder();
        builder.append("long_aggressive_1").append(',')
                .append("long_aggressive_2").append(',')
                .append("long_aggressive_3").append(',')

                .append("long_prudent_1").append(',')
                .append("long_prudent_2").append(',')
                .append("long_prudent_3").append(',')

                .append("long_defensive_1").append(',')
                .append("long_defensive_2").append(',')
                .append("long_defensive_3");
        return builder.toString();
    }

    private void requestAllotment(final ListResultHandler<Map<String, Object>> handler, String strategyCode, int departureType, int monthType, final Type type) {
        Loggers.debugLogger.debug("test",("多多配股>>"+type.getClass().getName()));
        QueryBuilder query = new QueryBuilder();
        query.putString("type", "2001");
        query.putInt("modelType", 2003);
        query.putString("strategy_code", strategyCode);
        // Only these exact values add the keys: long_aggressive passes 0 for both and sends
        // neither, long_prudent passes 2002 and sends departureType, long_defensive passes 2011
        // and sends monthType.
        if (departureType == 2002) {
            query.putInt("departureType", departureType);
        }
        if (monthType == 2011) {
            query.putInt("monthType", monthType);
        }

        String url = APIConfig.getStrategyUrl("/strategy/allotment");
        RequestSender.postString(url, query.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                if (handler != null) {
                    List<Map<String, Object>> data = handler.newList(0);
                    handler.dispatch(data, error, message);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && !json.isNull("data")) {
                    JSONArray arcInfo = json.optJSONArray("data");
                    JSONArray array = json.optJSONArray("data");
                    // Holds each data item's model_hs_index array in the same order as data, so
                    // entry i lines up with tick i in the parsed list; an item without that key
                    // adds a null entry.
                    List<JSONArray> arcRevenues = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        JSONArray revenues = item.optJSONArray("model_hs_index");
                        arcRevenues.add(revenues);
                    }

                    if (handler != null) {
                        List<Map<String, Object>> data = handler.newList(1);
                        // arg1: parsed ticks, arg2: per-item index series
                        Map<String, Object> arcData = new HashMap<>(2);
                        // Gson parses the whole data array into the list type the caller chose,
                        // such as List<BurstDataTick> for long_aggressive.
                        List data1 = JsonUtils.getInstance().fromJson(arcInfo.toString(), type);
                        arcData.put("arg1", data1);
                        arcData.put("arg2", arcRevenues);
                        data.add(arcData);
                        handler.dispatch(data, 0, getMessage());
                    }
                } else {
                    // A missing or JSON-null data field is reported as an empty list with code -1
                    // rather than as a network failure.
                    if (handler != null) {
                        List<Map<String, Object>> data = handler.newList(0);
                        handler.dispatch(data, -1, getMessage());
                    }
                }
            }
        });

    }

    public void requestRoute(final ListResultHandler<String> handler) {
        QueryBuilder query = new QueryBuilder();
        query.putInt("type", 2012);
        query.putString("strategy_code", getStrategyCodes());
        String url = APIConfig.getStrategyUrl("/strategy/route");
        RequestSender.postString(url, query.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int error, String message) {
                if (handler != null) {
                    List<String> data = handler.newList(0);
                    handler.dispatch(data, error, message);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (handler != null && json != null) {
                    // A missing or null earn_person_count becomes "0", so the single dispatched
                    // element is never empty for that reason.
                    String person_count = json.isNull("earn_person_count") ? "0" : json.optString("earn_person_count");
                    List<String> data = handler.newList(1);
                    data.add(person_count);
                    handler.dispatch(data, 0, getMessage());
                }
            }
        });
    }

    public void requestLongAggressive(ListResultHandler<Map<String, Object>> handler) {
        Type type = new TypeToken<List<BurstDataTick>>() {
        }.getType();
        requestAllotment(handler, "long_aggressive", 0, 0, type);
    }

    public void requestLongPrudent(ListResultHandler<Map<String, Object>> handler) {
        Type type = new TypeToken<List<StableDataTick>>() {
        }.getType();
        requestAllotment(handler, "long_prudent", 2002, 0, type);
    }

    public void requestLongDefensive(ListResultHandler<Map<String, Object>> handler) {
        Type type = new TypeToken<List<ProfitDataTick>>() {
        }.getType();
        requestAllotment(handler, "long_defensive", 0, 2011, type);
    }
}
