/*
 * Handles replies that carry a status field and a message field: status 0 calls onSuccess with the
 * whole reply, and anything else calls onFailure with code -5.
 */
package com.dz.adviser.common.network.request;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class BaseResponseListener implements ResponseCallback {
    @Override
    public void onErrorResponse(VolleyError error) {
        onFailure(-5, UiUtils.getString(R.string.loading_fail));
    }

    @Override
    public void onResponse(JSONObject response) {
        String[] keys = getStatusKeys();
        // A subclass's getStatusKeys may return null or a short array, which falls back to status
        // and msg. A missing status reads as -1, which means failure.
        if (keys == null || keys.length < 2) {
            keys = new String[]{"status", "msg"};
        }
        if (response.optInt(keys[0], -1) == 0) {
            onSuccess(response);
        } else {
            onFailure(-5, response.optString(keys[1]));
        }
    }

    protected String[] getStatusKeys() {
        return new String[]{"status", "msg"};
    }
}
