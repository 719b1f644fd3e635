package com.dz.adviser.common.js;

import android.text.TextUtils;

import com.dz.adviser.utils.Loggers;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Js通讯数据解析
 */
public class JsNativeParser {
    private String command;
    private String content;
    private JSONObject params;

    public JsNativeParser(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.command = jsonObject.optString("command");
            this.content = jsonObject.optString("content");
            this.params = jsonObject.optJSONObject("params");
        } catch (Exception e) {
            Loggers.debugLogger.debug("JSNativeParser", "解析JSON数据失败。", e);
        }
    }

    public int getInt(String key, int fallenValue) {
        if (params != null) {
            return params.optInt(key, fallenValue);
        }
        return fallenValue;
    }

    public String getCommand() {
        return command;
    }

    public String getString(String key, String fallenValue) {
        if (params != null) {
            return params.optString(key, fallenValue);
        }
        return fallenValue;
    }

    public boolean isCommand(String scheme) {
        return getUri().equalsIgnoreCase(scheme);
    }

    public boolean getBoolean(String key, boolean fallenValue) {
        if (params != null) {
            return params.optBoolean(key, fallenValue);
        }
        return fallenValue;
    }

    public String getUri() {
        return command + "://" + content;
    }

    public String getUrl() {
        return buildUrl();
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isUrl() {
        // The match is case-insensitive, so "URL" also counts.
        return !TextUtils.isEmpty(command) && "url".equalsIgnoreCase(command);
    }

    /**
     * Returns null for non-url commands. Otherwise every params entry is appended as a query pair,
     * unescaped, in JSONObject key order. Example: content "page.html" with params {"a":1,"b":"x"}
     * gives "page.html?a=1&b=x".
     */
    public String buildUrl() {
        try {
            if (!isUrl()) {
                return null;
            }
            if (params != null) {
                Iterator<String> keys = params.keys();
                StringBuilder stringBuilder = new StringBuilder();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append("?").append(key).append("=").append(params.optString(key));
                    } else {
                        stringBuilder.append("&").append(key).append("=").append(params.optString(key));
                    }
                }
                return content + stringBuilder.toString();
            }
        } catch (Exception e) {
            Loggers.debugLogger.debug("JSNativeParser", "获取H5地址失败。", e);
        }

        // Reached when there are no params or building failed, so the bare content is returned.
        return content;
    }
}
