/*
 * Turns Volley replies into onSuccess or onFailure calls for subclasses. Transport errors become
 * onFailure with code -5 and a stock failure text. A reply whose code is 0 goes to onSuccess, and
 * any other code goes to onFailure with the reply's message.
 */
package com.dz.adviser.common.network.request;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class ApiResponseListener
implements ResponseCallback {
    private String message = "";
    private int code = 0;

    @Override
    public void onErrorResponse(VolleyError error) {
        Loggers.debugLogger.warn("VolleyResponseListener", "", error);
        Loggers.debugLogger.debug("VolleyResponseListener", "request take time: " + error.getNetworkTimeMs());
        // The -5 here matches parseCode's default, so a transport failure and a reply without a
        // code look the same to onFailure.
        this.onFailure(-5, DZApplication.getApplication().getResources().getString(R.string.loading_fail));
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject obj;
        if (response == null) {
            // A null reply produces no callback at all.
            return;
        }
        int code = this.parseCode(response);
        this.message = response.optString("message");
        this.code = code;
        JSONObject result = this.parseResult(response);
        int serviceform = response.optInt("serviceform");
        // ResponseDispatcher stamps serviceform 1000 on quotation replies, so those reach
        // onSuccess whole, with code, msg and result at the top level.
        if (code == 0) {
            if (serviceform == 1000) {
                this.onSuccess(response);
                return;
            }
            if (serviceform == 1001) {
                this.onSuccess(response);
                return;
            }
            // Example: {"code":0,"result":[1,2]} has no result object, so onSuccess gets
            // {"data":[1,2]}.
            obj = result == null ? this.wrapArrayResult(response) : result;
            this.onSuccess(obj);
        } else {
            this.onFailure(code, response.optString("message", UiUtils.getString(R.string.loading_fail)));
        }
    }

    public final String getMessage() {
        return this.message;
    }

    private JSONObject wrapArrayResult(JSONObject response) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            Object jsonArray = response.optJSONArray("result");
            if (jsonArray == null) {
                // With no result array either, data holds the literal string "{}" rather than an
                // object.
                jsonArray = "{}";
            }
            obj.put("data", jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // If building fails, onSuccess receives null.
            obj = null;
        }
        return obj;
    }

    protected int parseCode(JSONObject response) {
        return response.optInt("code", -5);
    }

    protected JSONObject parseResult(JSONObject response) {
        return response.optJSONObject("result");
    }
}
