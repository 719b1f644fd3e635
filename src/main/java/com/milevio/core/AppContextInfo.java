/*
 * Singleton that describes the runtime environment as JSON.
 */
package com.milevio.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 应用运行环境：语言、时区和本进程开始统计的时间
 */
class AppContextInfo {
	private static final AppContextInfo INSTANCE = new AppContextInfo();
	/**
	 * Set once, when the class creates the singleton, so it marks first use in this process.
	 * Locale and time zone are read fresh on every toJson.
	 */
	private final long startTime = System.currentTimeMillis();

	static AppContextInfo get() {
		return INSTANCE;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("language", Locale.getDefault().toString());
		json.put("timezone", TimeZone.getDefault().getID());
		json.put("startTime", startTime);
		return json;
	}
}
