/*
 * Wraps request parameters in an envelope, {"version":"2.0","params":{...}}, and adds the app's
 * session id as sessionCode unless the caller already set one.
 */
package com.dz.adviser.common.network.request;

import com.dz.adviser.application.DZApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamBuilder {
    public static JSONObject wrapParams(JSONObject params) {
        JSONObject param = new JSONObject();
        try {
            // params is changed in place, so the caller's own object gains sessionCode too.
            if (!params.has("sessionCode")) {
                params.put("sessionCode", DZApplication.getApplication().getSessionId());
            }
            param.put("version", "2.0");
            param.put("params", params);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns the same object it was given so calls can be chained. A JSONException is only
     * printed.
     */
    public static JSONObject putParam(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
