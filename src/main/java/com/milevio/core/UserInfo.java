/*
 * Keeps a random per-install id and a first-use time in private shared preferences. load must run
 * before toJson, or the id is null and the time is 0.
 */
package com.milevio.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 统计用户：本机安装时生成并保存的标识和首次使用时间
 */
class UserInfo {
	private static final String PREFS = "talkingdata_file_prefence";
	private String installId;
	private long firstUseTime;

	void load() {
		SharedPreferences prefs = ContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		installId = prefs.getString("INSTALL_ID", null);
		firstUseTime = prefs.getLong("FIRST_USE_TIME", 0);
		// Only a missing id triggers creation, so both values are written together once and reused
		// on every later load.
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			firstUseTime = System.currentTimeMillis();
			// commit writes synchronously, so the values are stored before load returns.
			prefs.edit().putString("INSTALL_ID", installId).putLong("FIRST_USE_TIME", firstUseTime).commit();
		}
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("installId", installId);
		json.put("firstUseTime", firstUseTime);
		return json;
	}
}
