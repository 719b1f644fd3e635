/*
 * Keeps per-market settings and answers time-window questions for quote screens. loadMarkets posts
 * a type-50 request for six market ids. It reduces each returned market to its market, symboltype,
 * showvolumeunit and timezone fields and saves the list as a JSON string in shared preferences.
 * readMarketSetting parses that string again on every call and backs getSymbolType, getVolumeUnit
 * and getTimezone, so those return their defaults until a load has succeeded. isInCallAuction,
 * isAfterAuctionBeforeOpen, isJustOpened and isClearToOpen compare a server time with a trade day,
 * both parsed through DateUtil, against offsets taken from a DzMarketInfoVo or passed in, and they
 * return false if anything throws.
 */
package com.dz.adviser.main.quatation.calc;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.hshome.vo.DzMarketInfoVo;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.request.JsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketUtils {

    /**
     * Results arrive on the listener and are only persisted, not returned; the context is used
     * inside the callback for the preferences write.
     */
    public static void loadMarkets(final Context context) {
        RequestSender.postJson(context, APIConfig.URL_QUOTATION,
                QuoteRequests.marketsQuote(Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(1000), Integer.valueOf(1001), Integer.valueOf(1004), Integer.valueOf(1008)),
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A missing "result" or "market" gives null here, which the loop then
                            // dereferences; the catch below turns that into a logged warning and
                            // leaves the stored list unchanged.
                            JSONObject result = response.optJSONObject("result");
                            JSONArray marketArray = result.optJSONArray("market");
                            // Only the four fields that readMarketSetting later reads are kept,
                            // and optInt stores 0 for any of them that is absent.
                            JSONArray ret = new JSONArray();
                            for (int i = 0; i < marketArray.length(); i++) {
                                JSONObject locationArray = marketArray.optJSONObject(i);
                                JsonBuilder jb = new JsonBuilder();
                                jb.put("market", locationArray.optInt("market"));
                                jb.put("symboltype", locationArray.optInt("symboltype"));
                                jb.put("showvolumeunit", locationArray.optInt("showvolumeunit"));
                                jb.put("timezone", locationArray.optInt("timezone"));
                                ret.put(jb.getJson());
                            }
                            // Overwrites the whole stored list, so a market missing from this
                            // response is dropped.
                            SharedPrefsUtils.putString(context, "sp_markets", "markets", ret.toString());
                        } catch (Exception e) {
                            Loggers.debugLogger.warn("MarketUtils", "\u89e3\u6790\u4e94\u5927\u5e02\u573a\u7684\u4fe1\u606f\u5931\u8d25>>" + response);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        Loggers.debugLogger.warn("MarketUtils",
                                "\u89e3\u6790\u4e94\u5927\u5e02\u573a\u7684\u4fe1\u606f\u5931\u8d25>>" + errorNo + ", " + strMsg);
                    }
                });
    }

    /**
     * Returns 1 when the market is not in the stored list or the list can't be read.
     */
    public static int getSymbolType(Context context, int market) {
        return readMarketSetting(context, market, "symboltype", 1);
    }

    public static int getVolumeUnit(Context context, int market) {
        return readMarketSetting(context, market, "showvolumeunit", 1);
    }

    /**
     * Scans the stored list in order and returns the key from the first entry whose market
     * matches. If that entry lacks the key, optInt gives 0, not defaultValue. defaultValue is used
     * only when no entry matches or when reading and parsing throws, for example before
     * loadMarkets has stored anything.
     */
    private static int readMarketSetting(Context context, int market, String key, int defaultValue) {
        try {
            String markets = SharedPrefsUtils.getString(context, "sp_markets", "markets");
            JSONArray marketArray = new JSONArray(markets);
            for (int i = 0; i < marketArray.length(); i++) {
                JSONObject locationArray = marketArray.optJSONObject(i);
                if (market == locationArray.optInt("market")) {
                    return locationArray.optInt(key);
                }
            }
        } catch (Exception e) {
            Loggers.debugLogger.debug("MarketUtils", "\u63d0\u53d6\u6307\u5b9akey[" + key + "]\u5185\u5bb9\u5931\u8d25\u3002", e);
        }
        return defaultValue;
    }

    /**
     * The two listed codes win over any market value; after that, 0 becomes 1 and 1000 becomes
     * 1001, and every other market passes through. Example: (1000, "399001") gives 1001, (0,
     * "000001") gives 1, and (1000, "399006") gives 1008.
     */
    public static int normalizeMarket(int market, String code) {
        if ("399006".equals(code)) {
            return 1008;
        }
        if ("395003".equals(code)) {
            return 1004;
        }
        if (market == 0) {
            return 1;
        }
        if (market != 1000) {
            return market;
        }
        return 1001;
    }

    /**
     * Markets 0 and 1 map to the SH name; every other value, including unknown ones, maps to SZ.
     */
    public static String marketToExchange(int market) {
        return (market == 1 || market == 0) ? Market.SH.toString() : Market.SZ.toString();
    }

    public static void reset() {
    }

    /**
     * Defaults to 0, unlike the symbol type and volume unit lookups, which default to 1.
     */
    public static int getTimezone(Context context, int market) {
        return readMarketSetting(context, market, "timezone", 0);
    }

    /**
     * True only when the server time falls on the trade day's date and lies in [callAuctionBegin,
     * callAuctionEnd) seconds past the parsed trade day. Example: if tradeDay parses to midnight
     * and the fields are 33300 and 33900, a server time of 09:20:00 (33600 s) is inside and
     * 09:25:00 is not.
     */
    public static boolean isInCallAuction(DzMarketInfoVo vo) {
        boolean result = false;
        try {
            String serverTime = vo.serverTime;
            String tradeDay = vo.day;
            long day = offsetTime(tradeDay, 0L);
            long begin = day + vo.callAuctionBegin * 1000L;
            long end = day + vo.callAuctionEnd * 1000L;
            long ct = offsetTime(serverTime, 0L);
            // The date check takes the text before the first space, so both strings must contain a
            // space; otherwise substring throws and the catch returns false.
            result = (dayPart(serverTime).equals(dayPart(tradeDay)) &&
                    ct >= begin && ct < end);
            Loggers.debugLogger.debug("MarketUtils", "\u96c6\u5408\u7ade\u4ef7\u4e4b\u95f4\uff1a" +
                    "serverTime=" + serverTime +
                    ", tradeDay=" + tradeDay +
                    ", callauction=[" + vo.callAuctionBegin + "," + vo.callAuctionEnd + "]" +
                    ", result=" + result);
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketUtils", "\u89e3\u6790\u3010\u662f\u5426\u5728\u96c6\u5408\u7ade\u4ef7\u4e4b\u95f4\u3011\u5931\u8d25", e);
            result = false;
        }
        return result;
    }

    public static boolean isAfterAuctionBeforeOpen(DzMarketInfoVo vo) {
        boolean result = false;
        try {
            String serverTime = vo.serverTime;
            String tradeDay = vo.day;
            // getFirstOpen is treated as minutes past the trade day (times 60000), while
            // callAuctionEnd is treated as seconds (times 1000).
            long open = vo.getFirstOpen();
            String serverTimeDay = dayPart(serverTime);
            String tradeTimeDay = dayPart(tradeDay);
            long ce = offsetTime(tradeDay, vo.callAuctionEnd * 1000L);
            long o = offsetTime(tradeDay, 60000L * open);
            long ct = offsetTime(serverTime, 0L);
            // The window is [auction end, first open): a time equal to the auction end counts, and
            // one equal to the open does not.
            result = (serverTimeDay.equals(tradeTimeDay) && ct >= ce && ct < o);
            Loggers.debugLogger.debug("MarketUtils", "\u96c6\u5408\u7ade\u4ef7\u4e4b\u540e\u5f00\u76d8\u4e4b\u524d\uff1a" +
                    "serverTime=" + serverTime +
                    ", tradeDay=" + tradeDay +
                    ", open=" + open +
                    ", result=" + result);
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketUtils", "\u89e3\u6790\u3010\u662f\u5426\u662f\u96c6\u5408\u7ade\u4ef7\u65f6\u95f4\u4e4b\u540e\u3011\u5931\u8d25", e);
            result = false;
        }
        return result;
    }

    /**
     * Requires the server time to be on the trade day and between the first open and a later bound
     * derived from toSeconds, with both ends inclusive.
     */
    public static boolean isJustOpened(DzMarketInfoVo vo, int toSeconds) {
        boolean result = false;
        try {
            String serverTime = vo.serverTime;
            String tradeTime = vo.day;
            long open = vo.getFirstOpen();
            String serverTimeDay = dayPart(serverTime);
            String tradeTimeDay = dayPart(tradeTime);
            long o = offsetTime(tradeTime, 60000L * open);
            long ct = offsetTime(serverTime, 0L);
            result = (serverTimeDay.equals(tradeTimeDay) && ct >= o && ct <= 60000 * toSeconds + o);
            Loggers.debugLogger.debug("MarketUtils", "serverTime=" + serverTime +
                    ", tradeDay=" + tradeTime +
                    ", open=" + open +
                    ", offset=" + toSeconds +
                    ", result=" + result);
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketUtils", "\u89e3\u6790\u3010\u662f\u5426\u662f\u521a\u5f00\u76d8\u3011\u5931\u8d25", e);
            result = false;
        }
        return result;
    }

    /**
     * Same window test with explicit inputs: clear is in seconds and open in minutes past
     * tradeTime, giving [clear, open) on the trade day's date. Example: clear 30600 and open 570
     * give 08:30 up to 09:30 when tradeTime is midnight.
     */
    public static boolean isClearToOpen(String serverTime, String tradeTime, long clear, int open) {
        boolean result = false;
        try {
            String serverTimeDay = dayPart(serverTime);
            String tradeTimeDay = dayPart(tradeTime);
            long c_ = offsetTime(tradeTime, 1000L * clear);
            // 60000 * open is computed in int before widening; for minute values within a day (at
            // most 1440 × 60000) it stays well below int overflow.
            long o = offsetTime(tradeTime, 60000 * open);
            long ct = offsetTime(serverTime, 0L);
            result = (serverTimeDay.equals(tradeTimeDay) && ct >= c_ && ct < o);
            Loggers.debugLogger.debug("MarketUtils", "serverTime=" + serverTime +
                    ", tradeDay=" + tradeTime +
                    ", open=" + open +
                    ", clear=" + clear +
                    ", result=" + result);
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketUtils", "\u89e3\u6790\u3010\u662f\u5426\u662f\u6e05\u76d8\u81f3\u5f00\u76d8\u65f6\u95f4\u6bb5\u3011\u5931\u8d25", e);
            result = false;
        }
        return result;
    }

    /**
     * Returns the date at midnight and a clamped minute count. The minutes come from tradeTime
     * when both strings share a date, otherwise from serverTime. Values below 90 or at least 420
     * become 419, and values from 210 to 299 become 209; stockTimeline later raises 209 and 419 to
     * 210 and 420. Example: 150 stays 150, 250 becomes 209, and 30 becomes 419. Unlike the window
     * checks, nothing here is caught.
     */
    public static String[] splitTradeDay(String serverTime, String tradeTime) {
        String dayStamp;
        long minutes;
        String serverTimeDay = dayPart(serverTime);
        String tradeTimeDay = dayPart(tradeTime);
        if (serverTimeDay.equals(tradeTimeDay)) {
            dayStamp = tradeTimeDay + " 00:00:00";
            minutes = DateUtil.minutesBetween(tradeTime, dayStamp);
        } else {
            dayStamp = serverTimeDay + " 00:00:00";
            minutes = DateUtil.minutesBetween(serverTime, dayStamp);
        }
        if (minutes < 90L || minutes >= 420L) {
            minutes = 419L;
        }
        if (minutes >= 210L && minutes < 300L) {
            minutes = 209L;
        }
        return new String[]{dayStamp, String.valueOf(minutes)};
    }

    /**
     * A string without a space makes indexOf return -1, and substring then throws.
     */
    public static String dayPart(String serverTime) {
        return serverTime.substring(0, serverTime.indexOf(32));
    }

    /**
     * A null array gives null. Fewer than two entries give entry 0, which optString returns as ""
     * when the array is empty. With two or more entries, entry 1 is returned when
     * minutesBetween(tradeTime, entry 1) is at least seconds / 60 in integer division, and entry 0
     * otherwise; entries past index 1 are never examined.
     */
    public static String selectTradeTime(String tradeTime, long seconds, JSONArray times) {
        if (times != null) {
            long minutes = seconds / 60L;
            for (int i = 0; i < times.length(); i++) {
                long between = DateUtil.minutesBetween(tradeTime, times.optString(i));
                if (i == 1) {
                    return between >= minutes ? times.optString(1) : times.optString(0);
                }
            }
        }
        return times !=null ? times.optString(0) : null;
    }

    /**
     * Every window bound above is the DateUtil parse of a string, with offset 0, plus a fixed
     * millisecond offset.
     */
    private static long offsetTime(String time, long millis) {
        return DateUtil.parseToMillisWithOffset(time, 0L) + millis;
    }

    public static void ensureLoaded() {
    }
}
