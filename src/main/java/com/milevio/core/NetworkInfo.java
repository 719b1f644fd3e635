/*
 * Reports whether one kind of network is currently up, as a lowercase type name plus a connected
 * flag.
 */
package com.milevio.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某类网络当前是否可用
 */
class NetworkInfo {
	private final NetworkType type;

	NetworkInfo(NetworkType type) {
		this.type = type;
	}

	@SuppressWarnings("MissingPermission")
	private boolean isConnected() {
		try {
			// Bluetooth counts as connected when an adapter exists and is switched on, whether or
			// not any device is linked.
			if (type == NetworkType.BLUETOOTH) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				return adapter != null && adapter.isEnabled();
			}
			ConnectivityManager cm = (ConnectivityManager) ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Anything but WIFI, that is CELLULAR, maps to the mobile connection type.
			android.net.NetworkInfo info = cm.getNetworkInfo(type == NetworkType.WIFI
					? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The enum name is lowercased: CELLULAR becomes cellular.
		json.put("type", type.name().toLowerCase());
		json.put("connected", isConnected());
		return json;
	}
}
