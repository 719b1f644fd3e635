package com.dz.adviser.utils.request;

import hk.android.volley.i;
import hk.android.volley.l;
import hk.android.volley.n;
import hk.android.volley.toolbox.e;
import hk.android.volley.toolbox.k;

import java.io.UnsupportedEncodingException;

public class FormStringRequest extends k<String> {
    public FormStringRequest(String url, String params, n.b<String> listener, n.a errorListener) {
        // 1 = POST
        super(1, url, params, listener, errorListener);
    }

    @Override
    protected n<String> a(i response) {
        String parsed;
        try {
            // Decodes the body with the charset from e.a(response.c). If that charset is
            // unsupported, it falls back to the platform default charset.
            parsed = new String(response.b, e.a(response.c));
        } catch (UnsupportedEncodingException ex) {
            parsed = new String(response.b);
        }
        return n.a(parsed, e.a(response));
    }

    @Override
    public String b() {
        // Produces "application/x-www-form-urlencoded; charset=utf-8", the content type the params
        // string is sent with.
        return String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    }

    @Override
    public l.a c() {
        return l.a.b;
    }
}
