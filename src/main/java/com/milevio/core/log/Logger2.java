/*
 * Writes to the Android log under one shared, reassignable tag. info and error return early when
 * disabled is true.
 */
package com.milevio.core.log;

import android.util.Log;

public class Logger2 {

	public static String tag = "TDLOG";
	public static boolean disabled = false;
	
    public static void info(String msg) {
    	if (disabled) return;
        Log.i(tag, msg);
    }

    public static void error(String msg) {
    	if (disabled) return;
        Log.e(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(tag, msg);
    }
}
