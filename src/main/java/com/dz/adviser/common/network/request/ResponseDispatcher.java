/*
 * Sits between Volley and a ResponseCallback, with one dispatcher per reply. handleResponse logs
 * the reply, and for any requestType other than 1 it stores login session data and may show the
 * forced-logout dialog. It then passes the reply to the callback's onResponse, reshaping it first
 * when the url contains the quotation URL. The login and logout steps run even when the callback
 * is null. Errors go through onRequestError to onErrorResponse.
 */
package com.dz.adviser.common.network.request;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.my.activity.DialogActivity;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.main.quatation.calc.JsonParams;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.TextHelper;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ResponseDispatcher {
    private ResponseCallback listener;

    ResponseDispatcher(ResponseCallback listener) {
        this.listener = listener;
    }

    void onRequestError(String url, VolleyError error) {
        Loggers.debugLogger.debug("\u54cd\u5e94Post\u56de\u5305error>>" + TextHelper.nullToEmpty(url) + "\n" + error.toString());
        if (this.listener != null) {
            this.listener.onErrorResponse(error);
        }
    }

    void handleResponse(String url, String param, int requestType, JSONObject response) {
        JSONObject resultObj;
        String datetime = DateUtil.formatDateWithPattern(System.currentTimeMillis(), "MM-dd HH:mm:ss");
        Loggers.debugLogger.info("\u54cd\u5e94\u65f6\u95f4 " + datetime + "\n\u54cd\u5e94\u7ed3\u679c " + url + "\n" + param + "\n" + response);
        switch (requestType) {
            case 1: {
                break;
            }
            default: {
                // Any url containing "login" is matched, but saveLoginSession only acts when code
                // is 0 and the result parses.
                if (url.contains("login")) {
                    this.saveLoginSession(response);
                }
                this.handleForcedLogout(DZApplication.getApplication(), response, url);
            }
        }
        if (this.listener == null) return;
        // If reshaping throws, the raw reply is delivered instead, so the callback still gets one
        // onResponse call.
        if (url.contains(APIConfig.URL_QUOTATION)) {
            try {
                resultObj = this.buildQuotationResult(response);
                this.listener.onResponse(resultObj);
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        resultObj = response;
        this.listener.onResponse(resultObj);
    }

    // Maps a quotation service reply onto the common code/msg/result layout.
    private JSONObject buildQuotationResult(JSONObject response) {
        // Example: {"status":0,"msg":"ok","data":{...}} becomes code 0, msg "ok", servertime "",
        // reqtype 0, result {...} and serviceform 1000, which ApiResponseListener passes to
        // onSuccess whole. A missing status reads as 0.
        JSONObject resultObj = new JSONObject();
        int code = response.optInt("status");
        String message = response.optString("msg");
        String servertime = response.optString("servertime");
        int reqtype = response.optInt("reqtype");
        JSONObject result = response.optJSONObject("data");
        JsonParams.putInt(resultObj, "code", code);
        JsonParams.putString(resultObj, "msg", message);
        JsonParams.putString(resultObj, "servertime", servertime);
        JsonParams.putInt(resultObj, "reqtype", reqtype);
        JsonParams.putObject(resultObj, "result", result);
        JsonParams.putInt(resultObj, "serviceform", 1000);
        return resultObj;
    }

    private void handleForcedLogout(Context context, JSONObject response, String url) {
        // The dialog is shown only for code 3011, a url other than the logout call itself, and an
        // app in the foreground. The reply's message becomes the dialog text.
        if (response.optInt("code") == 3011 && url != null && !url.contains("/customer/logout") && AppUtil.isAppInForeground(context)) {
            DialogActivity.show(context, response.optString("message"));
        }
    }

    private void saveLoginSession(JSONObject response) {
        if (response.optInt("code") == 0) {
            // The result field is read as a string and mapped to QnUserLoginRstVo. Its session id
            // and user id are stored on the application, and JsonParamBuilder.wrapParams reads
            // that session id for later requests.
            QnUserLoginRstVo loginRstVo = JsonUtils.getInstance().fromJson(response.optString("result"), QnUserLoginRstVo.class);
            if (loginRstVo != null) {
                DZApplication.getApplication().setSessionId(loginRstVo.getSessionId());
                DZApplication.getApplication().setUserId(loginRstVo.getUserId());
            }
        }
    }
}
