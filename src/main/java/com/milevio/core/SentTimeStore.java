/*
 * Persists the time of the last network-info send in private shared preferences, with 0 when
 * nothing has been stored. prefs is opened during class initialization, so ContextHolder.context
 * must already be set by then.
 */
package com.milevio.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SentTimeStore{
	private static final String LAST_SENT_TIME = "LAST_SENT_TIME";
	private static final String TD_SHAREDPREFERENCE_NAME = "talkingdata_file_prefence";
	private static SharedPreferences prefs = ContextHolder.context.getSharedPreferences(TD_SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
	
	public static long getLastSentTime(){
		return prefs.getLong(LAST_SENT_TIME, 0);
	}
	
	public static void setLastSentTime(long time){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(LAST_SENT_TIME, time);
		editor.commit();
	}
}
