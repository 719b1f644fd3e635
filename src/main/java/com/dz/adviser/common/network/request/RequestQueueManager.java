/*
 * Holds the one Volley RequestQueue the app shares. initialize must run before any getRequestQueue
 * call, which throws IllegalStateException otherwise.
 */
package com.dz.adviser.common.network.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class RequestQueueManager {
    private static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

    /**
     * Requests go through HurlStack with a TLS socket factory. If setup throws, the error is only
     * printed and the queue keeps its previous value, which is null on a first call.
     */
    public static void initialize(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sslContext.init(null, null, new SecureRandom());
            requestQueue = Volley.newRequestQueue(context,
                    new HurlStack(null, sslContext.getSocketFactory()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
