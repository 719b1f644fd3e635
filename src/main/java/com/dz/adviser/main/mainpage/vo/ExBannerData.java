/*
 * Banner entry that adds a jump flag, order number and user type to BannerData; it is filled from
 * an ActiveAdData or from JSON, written back to JSON, and mapped to a local file for its picture.
 * getJSONObject and fillData use the same five keys, so a saved entry reads back with name, link,
 * picture, orderNo and jumpFlag only.
 */
package com.dz.adviser.main.mainpage.vo;

import android.content.Context;

import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.widget.banner.vo.BannerData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ExBannerData extends BannerData {
	
	public String jumpFlag;
	public long orderNo;
	public int userType;

	public static String getCachePath(){
		return ErrorHandler.getReleaseDir(null, "picture");
	}
	

	/**
	 * Keeps the text after the last '/', so orderNo 3 and ".../img/a.png" give banner_3_a.png; a
	 * URL without '/' is used whole, and a null URL makes the caught exception return null.
	 */
	private String getName(String url) {
		String result = null;
		try {
			result = "banner_" + orderNo + "_" + url.substring(url.lastIndexOf('/') + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void copy(ActiveAdData adData) {
		if(adData != null) {
			picture = adData.getActivityLogo();
			link = adData.getActivityUrl();
			name = adData.getActivityTitle();
			remark = adData.getActivityRemark();
			type = String.valueOf(adData.getActivityType());
			orderNo = adData.getOrderNo();
			userType = adData.getUserType();
			jumpFlag = adData.getJumpFlag();
		}
	}
	
	/**
	 * optString gives an empty string and optLong 0 for an absent key, so missing fields are
	 * overwritten rather than kept.
	 */
	public void fillData(JSONObject jobj) {
		try {
			name = jobj.optString("name");
			link = jobj.optString("link");
			picture = jobj.optString("picture");
			orderNo = jobj.optLong("orderNo");
			jumpFlag = jobj.optString("jumpFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Creates the cache directory if it is absent, then appends the name built by getName.
	 */
	public String getFilePath(Context context){
		String path = getCachePath();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path += getName();
		return path;
	}

	public JSONObject getJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("name", name);
			object.put("link", link);
			object.put("picture", picture);
			object.put("orderNo", orderNo);
			object.put("jumpFlag", jumpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getName() {
		return getName(picture);
	}

}
