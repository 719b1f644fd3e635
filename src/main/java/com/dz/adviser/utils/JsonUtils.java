/*
 * All three getters return the same Gson, created once when the class loads, so callers share one
 * instance.
 */
package com.dz.adviser.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例
 */
public class JsonUtils {

    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }

    public static Gson getInstance() {
        return sGson;
    }

    public static Gson getParser() {
        return sGson;
    }
}
