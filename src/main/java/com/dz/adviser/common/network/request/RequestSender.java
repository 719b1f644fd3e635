/*
 * Static entry points that POST a JSON object or string body through the shared queue. Each send
 * checks that the app is online, refuses a null body, logs the url, body and time, and builds a
 * Volley request whose listeners hand the reply to a new ResponseDispatcher. It then sets a retry
 * policy and tag and queues the request. An offline send reports EVENT_NETWORK_OFFLINE to
 * onFailure and returns null. RequestQueueManager.initialize must already have run.
 */
package com.dz.adviser.common.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.Constant;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.request.FormStringRequest;

import dz.fyt.adviser.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {
    public static Request<?> postJson(Context context, String url, JSONObject obj, ResponseCallback listener) {
        // requestType 0 keeps Volley's default headers and lets the dispatcher run its login and
        // forced-logout checks. Retry is on and no tag is set.
        return RequestSender.sendJsonRequest(context, url, obj, 0, listener, null, true);
    }

    /**
     * Posts a ready-made string body through FormStringRequest, with retry on and no tag.
     */
    public static Request<?> postString(String url, String obj, ResponseCallback listener) {
        return RequestSender.postStringRequest(url, obj, listener, null, true);
    }

    // Other names the callers use for postString.
    public static Request<?> sendJson(String url, String obj, ResponseCallback listener) {
        return RequestSender.postString(url, obj, listener);
    }

    public static Request<?> postJsonRequest(String url, String obj, ResponseCallback listener) {
        return RequestSender.postString(url, obj, listener);
    }

    public static Request<?> postStringRequest(String url, String obj, ResponseCallback responseCallback, Object tag, boolean retry) {
        FormStringRequest request = null;
        if (!DZApplication.getApplication().isNetworkOnline()) {
            // With a null callback an offline send is silent, and in either case null is returned.
            if (responseCallback != null) {
                responseCallback.onFailure(Constant.EVENT_NETWORK_OFFLINE, UiUtils.getString(R.string.network_offline));
            }
        } else if (obj == null) {
            Loggers.debugLogger.error("post obj param is null");
        } else {
            String datetime;
            // Only the logging depends on url; a null url still goes on to build the request.
            if (url != null) {
                datetime = DateUtil.formatDateWithPattern(System.currentTimeMillis(), "MM-dd HH:mm:ss");
                Loggers.debugLogger.debug("\u8bf7\u6c42url" + url);
                Loggers.debugLogger.debug("\u8bf7\u6c42\u53c2\u6570" + obj);
                Loggers.debugLogger.debug("\u8bf7\u6c42\u65f6\u95f4" + datetime);
            }
            request = RequestSender.createStringRequest(url, obj, responseCallback);
            RequestSender.addToQueue(tag, request, retry);
        }
        return request;
    }

    /**
     * requestType drives both the headers and the dispatcher. 0 keeps the default headers, any
     * other value sends JSON headers, and 2 also adds Keep-Alive. Only 1 skips the login and
     * logout handling.
     */
    private static Request<?> sendJsonRequest(Context context, String url, JSONObject obj, int requestType, ResponseCallback responseCallback, Object tag, boolean retry) {
        JsonObjectRequest request = null;
        if (!DZApplication.getApplication().isNetworkOnline()) {
            if (responseCallback != null) {
                responseCallback.onFailure(Constant.EVENT_NETWORK_OFFLINE, UiUtils.getString(R.string.network_offline));
            }
        } else if (obj == null) {
            Loggers.debugLogger.error("post obj param is null");
        } else {
            String datetime;
            if (url != null) {
                datetime = DateUtil.formatDateWithPattern(System.currentTimeMillis(), "MM-dd HH:mm:ss");
                Loggers.debugLogger.debug("\u8bf7\u6c42url" + url);
                Loggers.debugLogger.debug("\u8bf7\u6c42\u53c2\u6570" + obj.toString());
                Loggers.debugLogger.debug("\u8bf7\u6c42\u65f6\u95f4" + datetime);
            }
            request = RequestSender.createJsonRequest(url, obj, requestType, responseCallback);
            RequestSender.addToQueue(tag, request, retry);
        }
        return request;
    }

    public static String sanitizeUrl(String url) {
        if (TextUtils.isEmpty(url) || RequestSender.isUrl(url) || url.contains("/") && url.contains(".") && url.contains(":") && url.contains("?")) {
            url = "";
        }
        return url;
    }

    private static boolean isUrl(String url) {
        Pattern patt = Pattern.compile("^(https|http|ftp|rtsp|mms)://[\\w\\.\\-]+(?:/|(?:/[\\w\\.\\-]+)*)?$");
        if (patt.matcher(url).matches()) {
            return true;
        }
        patt = Pattern.compile("^(([0-9]{1,3}\\.){3}[0-9]{1,3})(:[0-9]{1,4})?(.*?)$");
        return patt.matcher(url).matches();
    }

    /**
     * Cancels queued or running requests that carry this tag. The public send methods here set no
     * tag, so their requests are not matched.
     */
    public static void cancelRequests(Object tag) {
        RequestQueueManager.getRequestQueue().cancelAll(tag);
    }

    private static void addToQueue(Object tag, Request<?> request, boolean retry) {
        // Both policies use a 10-second timeout and a backoff multiplier of 1.0. Retry allows
        // three more attempts, which makes up to four tries of 10 seconds each.
        if (!retry) {
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        }
        if (tag != null) {
            request.setTag(tag);
        }
        RequestQueueManager.getRequestQueue().add(request);
    }

    private static JsonObjectRequest createJsonRequest(final String url, final JSONObject param, final int requestType, final ResponseCallback responseCallback) {
        return new JsonObjectRequest(1, url, param, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                new ResponseDispatcher(responseCallback).handleResponse(url, param != null ? param.toString() : "", requestType, response);
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                new ResponseDispatcher(responseCallback).onRequestError(url, error);
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // For type 0 the headers come from the parent request, so nothing extra is added.
                if (requestType != 0) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    if (requestType == 2) {
                        headers.put("Connection", "Keep-Alive");
                    }
                    return headers;
                }
                return super.getHeaders();
            }
        };
    }

    private static FormStringRequest createStringRequest(final String url, final String param, final ResponseCallback responseCallback) {
        return new FormStringRequest(url, param, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                ResponseDispatcher dispatcher = new ResponseDispatcher(responseCallback);
                Loggers.debugLogger.verbose("\u54cd\u5e94>>" + response);
                JSONObject jsonObject = null;
                try {
                    // A body that is not a JSON object is replaced by an empty object, so the
                    // callback still runs. ApiResponseListener then reads code -5 and fails with
                    // its fallback text.
                    jsonObject = new JSONObject(response);
                }
                catch (JSONException e) {
                    jsonObject = new JSONObject();
                    Loggers.debugLogger.info("\u89e3\u6790response\u6210JSONObject\u7c7b\u578b\u5f02\u5e38\u3002", e);
                }
                // String sends always use requestType 0, so the login and forced-logout handling
                // applies.
                dispatcher.handleResponse(url, param, 0, jsonObject);
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                new ResponseDispatcher(responseCallback).onRequestError(url, error);
            }
        });
    }

}
