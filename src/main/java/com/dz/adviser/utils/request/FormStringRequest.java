/*
 * A Volley POST request that sends a ready-made string, such as QueryBuilder output, as a UTF-8
 * form body and delivers the raw response text. Passing params through the JsonRequest constructor
 * makes that string the body. getBodyContentType replaces the JSON content type with the form
 * type.
 */
package com.dz.adviser.utils.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class FormStringRequest extends JsonRequest<String> {
    /**
     * params is the whole body, for example a=1&b=2, not a JSON document.
     */
    public FormStringRequest(String url, String params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(Request.Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes the body with the charset from the response headers. If that charset is
            // unsupported, it falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException ex) {
            parsed = new String(response.data);
        }
        // Cache headers are parsed from the response, so Volley's normal caching rules apply to
        // it.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        return String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }
}
