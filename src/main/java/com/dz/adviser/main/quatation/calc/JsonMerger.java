/*
 * Copies into target each src key that target lacks, coercing values with optDouble so non-numeric
 * ones become 0. Existing target keys win, and target itself is modified and returned.
 */
package com.dz.adviser.main.quatation.calc;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {

	public static JSONObject mergeMissing(JSONObject src, JSONObject target) throws JSONException {

		for (Iterator<String> keys = src.keys(); keys.hasNext();) {
			String key = keys.next();
			Double value  = Double.valueOf(src.optDouble(key, 0));
			if (!target.has(key)) {
				target.put(key, value);
			}
		}
		return target;
	}
}
