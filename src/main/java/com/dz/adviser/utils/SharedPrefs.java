/*
 * Wraps reads and writes of string values in one named private SharedPreferences file, swallowing
 * every exception.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefs {

    protected final String prefsName;
    protected final Context context;

    /**
     * An empty name throws NullPointerException at construction, so later calls always have a
     * name.
     */
    public SharedPrefs(Context context, String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            throw new NullPointerException("name must not be null");
        }
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Returns null for an empty key, a missing key or any failure.
     */
    public String getString(String key) {
        String value = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                value = sp.getString(key, null);
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * Skips empty keys and empty values, so it cannot store or clear an empty string. commit
     * writes synchronously, and any failure is ignored.
     */
    public void putString(String key, String value) {
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception ignore) {
        }
    }

}
