package com.dz.adviser.common.network.request;

import hk.android.volley.n;

import org.json.JSONObject;

/**
 * Implementers turn the inherited callbacks into onSuccess or onFailure calls.
 */
public interface ResponseCallback
extends n.a,
n.b<JSONObject> {
    void onSuccess(JSONObject response);

    void onFailure(int code, String message);
}
