package com.zscf.api.ndk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's native technical-indicator library (a JNI .so behind this class),
 * which is not served. It computes the standard indicators in Java from the candles it is given:
 * MA (5/10/20), VOL (volume, MAVOL 5/10), MACD (12/26/9), KDJ (9/3/3) and RSI (6/12/24).
 * <p>
 * Request: {"IndexName":name,"Ltype":period,"KLine":[{"Time","Open","High","Low","Close","Vol",
 * "Amo"}]} with every value a string. Answer: {"IndexName":name,"Lines":[{"LName","LType",
 * "DStyle","LColor","LThick","ValueNum","EData","Data":[{"Value1":..}]}]}, one line per output
 * series, one Data item per candle, every value a string. Index names whose formula is not one of
 * the above answer with no lines.
 */
public class TechIndexLibHelper {

    private static boolean loaded = false;

    /**
     * Where the native library would be loaded. Nothing needs loading here.
     */
    public static void load(Context context) {
        loaded = true;
    }

    public static boolean isLoadOk() {
        return loaded;
    }

    /**
     * An unreadable request throws IllegalArgumentException.
     */
    public static String computeTechIndex(String json) {
        try {
            return compute(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String compute(JSONObject request) throws JSONException {
        String indexName = request.optString("IndexName");
        JSONArray kline = request.optJSONArray("KLine");
        int n = kline == null ? 0 : kline.length();
        double[] high = new double[n];
        double[] low = new double[n];
        double[] close = new double[n];
        double[] vol = new double[n];
        for (int i = 0; i < n; i++) {
            JSONObject candle = kline.optJSONObject(i);
            high[i] = number(candle, "High");
            low[i] = number(candle, "Low");
            close[i] = number(candle, "Close");
            vol[i] = number(candle, "Vol");
        }

        JSONArray lines = new JSONArray();
        if ("MA".equals(indexName)) {
            lines.put(line("MA5", ma(close, 5), "#F5A623"));
            lines.put(line("MA10", ma(close, 10), "#4A90E2"));
            lines.put(line("MA20", ma(close, 20), "#BD10E0"));
        } else if ("VOL".equals(indexName)) {
            lines.put(line("VOLUME", vol, "#999999"));
            lines.put(line("MAVOL5", ma(vol, 5), "#F5A623"));
            lines.put(line("MAVOL10", ma(vol, 10), "#4A90E2"));
        } else if ("MACD".equals(indexName)) {
            double[] ema12 = ema(close, 12);
            double[] ema26 = ema(close, 26);
            double[] dif = new double[n];
            for (int i = 0; i < n; i++) {
                dif[i] = ema12[i] - ema26[i];
            }
            double[] dea = ema(dif, 9);
            double[] macd = new double[n];
            for (int i = 0; i < n; i++) {
                macd[i] = 2 * (dif[i] - dea[i]);
            }
            lines.put(line("DIF", dif, "#F5A623"));
            lines.put(line("DEA", dea, "#4A90E2"));
            lines.put(line("MACD", macd, "#E64340"));
        } else if ("KDJ".equals(indexName)) {
            double[] k = new double[n];
            double[] d = new double[n];
            double[] j = new double[n];
            double prevK = 50;
            double prevD = 50;
            for (int i = 0; i < n; i++) {
                int from = Math.max(0, i - 8);
                double hh = high[from];
                double ll = low[from];
                for (int x = from + 1; x <= i; x++) {
                    hh = Math.max(hh, high[x]);
                    ll = Math.min(ll, low[x]);
                }
                double rsv = hh == ll ? 0 : (close[i] - ll) / (hh - ll) * 100;
                k[i] = (2 * prevK + rsv) / 3;
                d[i] = (2 * prevD + k[i]) / 3;
                j[i] = 3 * k[i] - 2 * d[i];
                prevK = k[i];
                prevD = d[i];
            }
            lines.put(line("K", k, "#F5A623"));
            lines.put(line("D", d, "#4A90E2"));
            lines.put(line("J", j, "#BD10E0"));
        } else if ("RSI".equals(indexName)) {
            lines.put(line("RSI6", rsi(close, 6), "#F5A623"));
            lines.put(line("RSI12", rsi(close, 12), "#4A90E2"));
            lines.put(line("RSI24", rsi(close, 24), "#BD10E0"));
        }

        JSONObject answer = new JSONObject();
        answer.put("IndexName", indexName);
        answer.put("Lines", lines);
        return answer.toString();
    }

    private static double number(JSONObject candle, String key) {
        if (candle == null) {
            return 0;
        }
        try {
            return Double.parseDouble(candle.optString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Simple moving average. The first period-1 points average the candles seen so far.
     */
    private static double[] ma(double[] values, int period) {
        double[] out = new double[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
            }
            out[i] = sum / Math.min(i + 1, period);
        }
        return out;
    }

    /**
     * Exponential moving average with weight 2/(period+1), seeded with the first value.
     */
    private static double[] ema(double[] values, int period) {
        double[] out = new double[values.length];
        double alpha = 2.0 / (period + 1);
        for (int i = 0; i < values.length; i++) {
            out[i] = i == 0 ? values[0] : alpha * values[i] + (1 - alpha) * out[i - 1];
        }
        return out;
    }

    /**
     * Relative strength: smoothed gains over smoothed absolute moves (weight 1/period), times 100.
     * No move at all gives 0.
     */
    private static double[] rsi(double[] close, int period) {
        double[] out = new double[close.length];
        double up = 0;
        double all = 0;
        for (int i = 0; i < close.length; i++) {
            double diff = i == 0 ? 0 : close[i] - close[i - 1];
            if (i == 0) {
                up = Math.max(diff, 0);
                all = Math.abs(diff);
            } else {
                up = (Math.max(diff, 0) + (period - 1) * up) / period;
                all = (Math.abs(diff) + (period - 1) * all) / period;
            }
            out[i] = all == 0 ? 0 : up / all * 100;
        }
        return out;
    }

    private static JSONObject line(String name, double[] values, String color) throws JSONException {
        JSONArray data = new JSONArray();
        for (double value : values) {
            JSONObject item = new JSONObject();
            item.put("Value1", String.valueOf(value));
            data.put(item);
        }
        JSONObject line = new JSONObject();
        line.put("LName", name);
        line.put("LType", "0");
        line.put("DStyle", "0");
        line.put("LColor", color);
        line.put("LThick", "1");
        line.put("ValueNum", "1");
        line.put("EData", "");
        line.put("Data", data);
        return line;
    }
}
