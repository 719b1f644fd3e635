/*
 * Analytics event made of a name and JSON parameters. toJson is package-private, so only this
 * package serialises it.
 */
package com.milevio.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件：名称和参数
 */
public class ActionModel {
	private final String name;
	private final JSONObject params;

	public ActionModel(String name, JSONObject params) {
		this.name = name;
		this.params = params;
	}

	/**
	 * 名称为空时返回null
	 */
	JSONObject toJson() {
		if (CommonUtils.isEmpty(name)) return null;
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			// Missing params become an empty object, so the output always has a params key.
			json.put("params", params != null ? params : new JSONObject());
		} catch (JSONException e) {
			return null;
		}
		return json;
	}
}
