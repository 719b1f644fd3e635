/*
 * Wraps a JSONObject with put overloads that catch JSONException and print its stack trace instead
 * of throwing. A failed put leaves that key unset and the caller carries on. getJson returns the
 * live object, so puts made after it is fetched still appear in it.
 */
package com.dz.adviser.utils.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	private JSONObject json = null;
	
	private String version = "2.0";
	
	public JsonBuilder(){
		json = new JSONObject();
	}
	
	/**
	 * Equivalent to the empty constructor followed by put(key, value).
	 */
	public JsonBuilder(String key,String value){
		json = new JSONObject();
		this.put(key, value);
	}
	
	public JSONObject getJson(){
		return json;
	}
	
	public void put(String key, int value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(String key,Object value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(String key,String value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(String key,boolean value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
