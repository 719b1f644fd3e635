/*
 * Push message data filled by Gson from the payload, plus four public fields decoded later from
 * infoExdata. It is Serializable so it can travel as an intent extra.
 */
package com.dz.adviser.common.getui;

import android.text.TextUtils;
import android.util.Base64;

import com.dz.adviser.utils.Loggers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo implements Serializable {
	private String infoTitle;
	private String infoTime;
	private String infoContent;
	private int infoType;
	private String infoExdata;
	private String infoURL;

	/**
	 * -1 and null mean the extra data gave no value.
	 */
	public int market = -1;
	public String code = null;
	public int modelId = -1;
	public String modelCode = null;

	public String getInfoContent() {
		return infoContent;
	}

	public String getInfoExdata() {
		return infoExdata;
	}

	public String getInfoTime() {
		return infoTime;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public int getInfoType() {
		return infoType;
	}

	public String getInfoURL() {
		return infoURL;
	}

	// 解析Base64编码的JSON扩展数据
	void handleInfoExData() {
		// Null or empty infoExdata leaves all four public fields at their defaults.
		if (!TextUtils.isEmpty(infoExdata)) {
			// Malformed Base64 raises IllegalArgumentException, which is not caught here.
			byte[] data = Base64.decode(infoExdata, Base64.DEFAULT);
			String jsonStr = new String(data);
			try {
				// If the text is not a JSON object, this constructor throws before any assignment,
				// so all four fields keep their defaults.
				JSONObject json = new JSONObject(jsonStr);
				// Each opt call returns the given default when its key is missing.
				market = json.optInt("m", -1);
				code = json.optString("c", null);
				modelId = json.optInt("id", -1);
				modelCode = json.optString("c", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Loggers.debugLogger.info("PushInfo", "decode infoExdata=" + jsonStr);
		}
	}

	/**
	 * True only for a non-null, non-empty URL.
	 */
	public boolean hasJumpUrl() {
		return !TextUtils.isEmpty(infoURL);
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public void setInfoExdata(String infoExdata) {
		this.infoExdata = infoExdata;
	}

	public void setInfoTime(String infoTime) {
		this.infoTime = infoTime;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setInfoURL(String infoURL) {
		this.infoURL = infoURL;
	}

}
