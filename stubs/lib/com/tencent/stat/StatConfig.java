/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat, not served): nothing is reported.
 */
package com.tencent.stat;

public class StatConfig {

    /**
     * Ignores the flag, unlike Tencent MTA, where it turns debug logging on or off.
     */
    public static void setDebugEnable(boolean enable) {
    }
}
