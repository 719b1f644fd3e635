/*
 * Callback contract: Volley's reply and error listeners, plus onSuccess and onFailure(code,
 * message) for the parsed outcome.
 */
package com.dz.adviser.common.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

public interface ResponseCallback
extends Response.ErrorListener,
Response.Listener<JSONObject> {
    void onSuccess(JSONObject response);

    void onFailure(int code, String message);
}
