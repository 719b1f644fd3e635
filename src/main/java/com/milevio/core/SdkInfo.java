/*
 * Fixed JSON that names the platform and this module's version constant.
 */
package com.milevio.core;

import org.json.JSONException;
import org.json.JSONObject;

class SdkInfo {
	static final String VERSION = "1.0";

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("platform", "Android");
		json.put("version", VERSION);
		return json;
	}
}
