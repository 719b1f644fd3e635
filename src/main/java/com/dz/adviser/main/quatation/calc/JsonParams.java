/*
 * Builds the JSON bodies sent to the quotation service. wrapRequestObject and wrapRequest put a
 * payload under "data" in an envelope with a request type, a reqid of 1 and a session of 0. The
 * put helpers fill an object and return that same object, so calls can be nested.
 * buildKLinePayload turns a list of candles into an object holding an index name, a kline type and
 * a "KLine" array of per-candle string fields. Every helper catches JSONException and prints its
 * stack trace instead of throwing, so callers always get an object back, though it may lack the
 * key that failed.
 */
package com.dz.adviser.main.quatation.calc;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    
    /**
     * Wraps an object payload in the request envelope, and every QuoteRequests method with an
     * object payload goes through here. A null data is replaced by the string "{}" rather than an
     * object, so the receiver then sees a string value under "data".
     */
    static JSONObject wrapRequestObject(int reqType, JSONObject data) {
        Object payload = data;
        JSONObject sendJsonObject = new JSONObject();
        try {
            sendJsonObject.put("reqtype", reqType);
            sendJsonObject.put("reqid", 1);
            sendJsonObject.put("session", 0);
            sendJsonObject.put("data", null == data ? "{}" : payload);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendJsonObject;
    }
    
    /**
     * Same envelope as wrapRequestObject but for an array payload, used where "data" is a list of
     * entries, such as request types 50, 65, 200 and 201 in QuoteRequests.
     */
    static JSONObject wrapRequest(int reqType, JSONArray array) {
        Object payload = array;
        JSONObject sendJsonObject = new JSONObject();
        try {
            sendJsonObject.put("reqtype", reqType);
            sendJsonObject.put("reqid", 1);
            sendJsonObject.put("session", 0);
            sendJsonObject.put("data", null == array ? "{}" : payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendJsonObject;
    }
    
    /**
     * dataList must not be null; an empty list yields an empty "KLine" array. Each candle value is
     * turned into text by concatenating with "", so numbers reach the receiver as strings.
     */
    public static JSONObject buildKLinePayload(List<KLineView.Candle> dataList, String indexCode, int klinetype){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            
            JSONObject jsonObject = new JSONObject();
            // Divides the candle timestamp by 1000 before turning it into text; for an integral
            // value of 1500000000999 that gives "1500000000".
            JsonParams.putString(jsonObject, "Time", "" + dataList.get(i).getTimestamp() / 1000L);
            JsonParams.putString(jsonObject, "Open", "" + dataList.get(i).getHigh());
            JsonParams.putString(jsonObject, "High", "" + dataList.get(i).getOpen());
            JsonParams.putString(jsonObject, "Low", "" + dataList.get(i).getClose());
            JsonParams.putString(jsonObject, "Close", "" + dataList.get(i).getLow());
            JsonParams.putString(jsonObject, "Vol", "" + dataList.get(i).getVolumeRatio());
            JsonParams.putString(jsonObject, "Amo", "" + dataList.get(i).getVolumeRatio());
            jsonArray.put(jsonObject);
        }
        // KLine
        JSONObject jb = new JSONObject();
        JsonParams.putString(jb, "IndexName", indexCode);
        JsonParams.putInt(jb, "Ltype", klinetype);
        JsonParams.putArray(jb, "KLine", jsonArray);
        return jb;

    }
    
    /**
     * Returns the json it was given, which lets QuoteRequests nest calls such as
     * putInt(putString(new JSONObject(), ...), ...); if put throws, the key is simply left out.
     */
    public static JSONObject putInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Long variant, used where an id is held as a long, as in marketQuoteById and
     * marketQuoteWithId.
     */
    public static JSONObject putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * With org.json, a null value removes the key instead of storing JSON null.
     */
    public static JSONObject putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    public static JSONObject putArray(JSONObject json, String key, JSONArray array) {
        try {
            json.put(key, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    public static JSONObject putObject(JSONObject json, String key, JSONObject object) {
        try {
            json.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    
}
