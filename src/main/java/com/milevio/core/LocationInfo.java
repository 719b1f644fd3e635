/*
 * Reports the last known fix of each enabled location provider as an array of provider, latitude,
 * longitude and fix time.
 */
package com.milevio.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各定位来源最后已知的位置；无权限或无位置时为空数组
 */
class LocationInfo {

	@SuppressWarnings("MissingPermission")
	JSONArray toJson() throws JSONException {
		JSONArray array = new JSONArray();
		// Only SecurityException is caught. A denied permission returns whatever was collected
		// before it, possibly an empty array.
		try {
			LocationManager lm = (LocationManager) ContextHolder.context.getSystemService(Context.LOCATION_SERVICE);
			// Providers without a cached fix are skipped, so the array may be empty.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					JSONObject json = new JSONObject();
					json.put("provider", provider);
					json.put("lat", location.getLatitude());
					json.put("lng", location.getLongitude());
					json.put("ts", location.getTime());
					array.put(json);
				}
			}
		} catch (SecurityException e) {
		}
		return array;
	}
}
