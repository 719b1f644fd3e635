/*
 * Formats the current wall-clock time through DateUtil, and every public method returns a fresh
 * string from that same call.
 */
package com.dz.adviser.main.quatation.calc;

import com.dz.adviser.utils.DateUtil;

/**
 * The time sent as time0/time1 of the K-line request 150: the current time as
 * "yyyy-MM-dd HH:mm:ss". The K-line then ends at this moment.
 */
public class ClientInfo {

    public static String current() {
        return DateUtil.formatFullDateTime(System.currentTimeMillis());
    }

    /**
     * Like the three getters below, this only delegates to current(), so calls made a second apart
     * return different strings.
     */
    public static String getClientId() {
        return current();
    }

    public static String getRequestKey() {
        return current();
    }

    public static String getSymbolType() {
        return current();
    }

    public static String getInfo() {
        return current();
    }
}
