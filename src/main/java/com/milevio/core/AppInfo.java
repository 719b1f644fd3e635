/*
 * Collects app identity as JSON. The package name and version are read from the package manager on
 * each toJson; fingerprint, channel and user are set from inside this package.
 */
package com.milevio.core;

import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息：包名、版本、签名指纹、渠道和用户
 */
class AppInfo {
	private String fingerprint;
	private String channelId;
	private String userId;

	void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		String pkgName = ContextHolder.context.getPackageName();
		json.put("package", pkgName);
		// A failed package lookup is swallowed. The JSON then lacks versionName and versionCode
		// but keeps the other keys.
		try {
			PackageInfo info = ContextHolder.context.getPackageManager().getPackageInfo(pkgName, 0);
			json.put("versionName", info.versionName);
			json.put("versionCode", info.versionCode);
		} catch (Exception e) {
		}
		// Unset values are null, and JSONObject.put with null removes the key, so those fields are
		// simply absent.
		json.put("fingerprint", fingerprint);
		json.put("channelId", channelId);
		json.put("userId", userId);
		return json;
	}
}
