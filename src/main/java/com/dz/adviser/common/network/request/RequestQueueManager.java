package com.dz.adviser.common.network.request;

import android.content.Context;

import hk.android.volley.m;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class RequestQueueManager {
    private static m requestQueue;

    public static m getRequestQueue() {
        // initialize must have succeeded before any request is queued; otherwise this throws.
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

    public static void initialize(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sslContext.init(null, null, new SecureRandom());
            requestQueue = hk.android.volley.toolbox.m.a(context,
                    new hk.android.volley.toolbox.g(null, sslContext.getSocketFactory()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
