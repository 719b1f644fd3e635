/*
 * Builds device JSON from Build fields and two hardware identifiers. Hardware catches every
 * exception, including a null context or a denied permission, and reports an empty string instead.
 */
package com.milevio.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息；读不到的硬件标识（无权限等）为空串
 */
class DeviceInfo {
	private final Hardware hardware = new Hardware();

	Hardware getHardware() {
		return hardware;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("brand", Build.BRAND);
		json.put("model", Build.MODEL);
		json.put("osVersion", Build.VERSION.RELEASE);
		json.put("sdkInt", Build.VERSION.SDK_INT);
		json.put("imei", hardware.getImei());
		json.put("mac", hardware.getMacAddress());
		return json;
	}

	static class Hardware {

		/**
		 * The lint warning is suppressed. Without the phone-state permission, getDeviceId throws
		 * SecurityException, which the catch turns into an empty string.
		 */
		@SuppressWarnings("MissingPermission")
		String getImei() {
			try {
				TelephonyManager tm = (TelephonyManager) ContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				return imei != null ? imei : "";
			} catch (Exception e) {
				return "";
			}
		}

		@SuppressWarnings("MissingPermission")
		String getMacAddress() {
			try {
				WifiManager wm = (WifiManager) ContextHolder.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// A null manager or null connection info also lands in the catch and gives an
				// empty string.
				String mac = wm.getConnectionInfo().getMacAddress();
				return mac != null ? mac : "";
			} catch (Exception e) {
				return "";
			}
		}
	}
}
