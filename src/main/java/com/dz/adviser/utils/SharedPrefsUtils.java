/*
 * Wraps SharedPreferences so each read or write is one static call naming the file, the key and
 * the value. Every call reopens the named file in private mode. Writes use apply, which updates
 * memory at once and writes to disk in the background without reporting failure. The short forms
 * of getLong and getString default to -1 and null.
 */
package com.dz.adviser.utils;

import android.content.Context;

public class SharedPrefsUtils {
    public static void putInt(Context context, String spName, String key, int value) {
        // Each put opens its own editor for a single key, so several related puts become separate
        // writes.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String spName, String key, long value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defvalue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defvalue);
    }

    public static long getLong(Context context, String spName, String key) {
        return getLong(context, spName, key, -1L);
    }

    public static long getLong(Context context, String spName, String key, long defvalue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, defvalue);
    }

    public static String getString(Context context, String spName, String key) {
        return getString(context, spName, key, null);
    }

    public static String getString(Context context, String spName, String key, String defvalue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defvalue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defvalue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defvalue);
    }

    public static void remove(Context context, String spName, String key) {
        // Removing a missing key has no effect; after a removal, get returns the caller's default.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
