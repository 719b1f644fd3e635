/*
 * Builds the JSON bodies for the warning endpoint, posts them with RequestSender, and turns the
 * responses into ListResultHandler calls. Every body has an "en" field and a "cmd" object carrying
 * the function name, the push client id as token, and the user id. Save, update and remove all go
 * through postWarning as the same "set" command and differ only in which thresholds the config
 * enables. The query uses "query" and parses the returned warns array into WarningConfig objects.
 */
package com.dz.adviser.main.warning.api;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.BaseResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.request.JsonBuilder;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningRequest {
    /**
     * Computed once when the class loads, and shared by every request.
     */
    private static final String warningUrl = APIConfig.getWarningUrl("/warn");
    private Context context;

    /**
     * Package-private, so instances are created only by code in this package, such as
     * WarningManager.
     */
    WarningRequest(Context ctx) {
        context = ctx;
    }

    private JsonBuilder buildBaseParams() {
        JsonBuilder jb = new JsonBuilder();
        jb.put("en", 0);
        return jb;
    }

    /**
     * Writes one warns item: marketid from alertType and code from stockName. Each threshold is
     * included only when its enabled flag is set, so a missing key means off, which is the same
     * rule parseWarns reads back through its sentinels.
     */
    private JSONObject buildWarnParams(WarningConfig config) {
        JsonBuilder jb = buildBaseParams();
        JsonBuilder psBuilder = new JsonBuilder();
        JSONArray settings = new JSONArray();
        jb.put("cmd", psBuilder.getJson());

        psBuilder.put("md", "08");
        psBuilder.put("token",
                PushManager.getInstance().getClientid(context));
        psBuilder.put("fc", "set");
        psBuilder.put("userid", DZApplication.getApplication().getUserId());
        psBuilder.put("warns", settings);

        JsonBuilder psItem = new JsonBuilder();
        psItem.put("marketid", config.alertType);
        psItem.put("code", config.stockName);
        if (config.upperEnabled) {
            psItem.put("pricemax", NumberUtils.formatFixed(config.upperLimit, 2, true));
        }
        if (config.lowerEnabled) {
            psItem.put("pricemin", NumberUtils.formatFixed(config.lowerLimit, 2, true));
        }
        if (config.changeUpEnabled) psItem.put("risemax", NumberUtils.formatFixed(config.changeUpLimit, 2, true));
        if (config.changeDownEnabled) psItem.put("fallmax", NumberUtils.formatFixed(config.changeDownLimit, 2, true));
        settings.put(psItem.getJson());
        return jb.getJson();
    }

    /**
     * Converts each server entry into a WarningConfig. For example,
     * {"marketid":1,"code":"X","pricemax":12.5} yields upperEnabled true with upperLimit 12.5, and
     * the other three thresholds disabled with limit 0.
     */
    private void parseWarns(JSONArray jsonArray, ListResultHandler<WarningConfig> callback) {
        if (callback != null) {
            int arrayLength = jsonArray.length();
            List<WarningConfig> warns = callback.newList(arrayLength);
            for (int i = 0; i < arrayLength; i++) {
                // A non-object entry gives null here, and the optInt call then throws.
                // queryWarnings catches that and reports failure code -1.
                JSONObject warn = jsonArray.optJSONObject(i);
                WarningConfig wc = new WarningConfig();
                wc.alertType = warn.optInt("marketid");
                wc.stockName = warn.optString("code");
                // a missing threshold falls back to a sentinel value, which marks it as disabled
                double upMax = warn.optDouble("pricemax", -1);
                double downMin = warn.optDouble("pricemin", -1);
                double riseMax = warn.optDouble("risemax", 10000);
                double fallMax = warn.optDouble("fallmax", -10000);
                if (upMax != -1) {
                    wc.upperEnabled = true;
                    wc.upperLimit = upMax;
                } else {
                    wc.upperEnabled = false;
                    wc.upperLimit = 0;
                }
                if (downMin != -1) {
                    wc.lowerEnabled = true;
                    wc.lowerLimit = downMin;
                } else {
                    wc.lowerEnabled = false;
                    wc.lowerLimit = 0;
                }
                // A server value equal to its sentinel, such as risemax 10000 or pricemax -1, is
                // read as disabled.
                if (riseMax != 10000) {
                    wc.changeUpEnabled = true;
                    wc.changeUpLimit = riseMax;
                } else {
                    wc.changeUpEnabled = false;
                    wc.changeUpLimit = 0;
                }
                if (fallMax != -10000) {
                    wc.changeDownEnabled = true;
                    wc.changeDownLimit = fallMax;
                } else {
                    wc.changeDownEnabled = false;
                    wc.changeDownLimit = 0;
                }
                warns.add(wc);
            }
            // Code 0 with an empty message is the success form, the same one postWarning uses.
            callback.dispatch(warns, 0, "");
        }
    }

    /**
     * On failure the callback gets an empty list with the transport code and message. On success
     * it gets a one-element list holding the raw response, with code 0.
     */
    private void postWarning(WarningConfig config, final ListResultHandler<JSONObject> callback) {
        JSONObject object = buildWarnParams(config);
        RequestSender.postJson(context, warningUrl, object, new BaseResponseListener() {
            @Override
            public void onFailure(final int code, String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    List<JSONObject> result = callback.newList(1);
                    result.add(response);
                    callback.dispatch(result, 0, "");
                }
            }
        });
    }

    public void removeWarning(final int alertType, final String stockName, final ListResultHandler<JSONObject> callback) {
        // sends the stock without any threshold set
        WarningConfig config = new WarningConfig();
        config.alertType = alertType;
        config.stockName = stockName;
        postWarning(config, callback);
    }

    /**
     * Sends the query command, which carries no warns array.
     */
    public void queryWarnings(final ListResultHandler<WarningConfig> callback) {
        JsonBuilder jb = buildBaseParams();
        JsonBuilder psBuilder = new JsonBuilder();
        psBuilder.put("md", "08");
        psBuilder.put("fc", "query");
        psBuilder.put("token", PushManager.getInstance().getClientid(context));
        psBuilder.put("userid", DZApplication.getApplication().getUserId());
        jb.put("cmd", psBuilder.getJson());
        RequestSender.postJson(context, warningUrl, jb.getJson(), new BaseResponseListener() {
            @Override
            public void onFailure(final int code, final String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray warns = data.optJSONArray("warns");
                    // An empty warns array is treated as a failure. A missing data or warns object
                    // throws as well, and the catch below turns either case into onFailure(-1,
                    // message).
                    if (warns.length() != 0) {
                        parseWarns(warns, callback);
                    } else {
                        throw new RuntimeException("no data!");
                    }
                } catch (Exception e) {
                    onFailure(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Identical to updateWarning; the server decides between create and change from the posted
     * code and market.
     */
    public void saveWarning(WarningConfig config, final ListResultHandler<JSONObject> callback) {
        postWarning(config, callback);
    }

    public void updateWarning(WarningConfig config, final ListResultHandler<JSONObject> callback) {
        postWarning(config, callback);
    }
}
