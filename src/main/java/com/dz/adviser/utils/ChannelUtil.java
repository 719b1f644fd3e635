/*
 * Reads the application's CHANNEL meta-data once and caches the text in a static field; later
 * calls skip the package manager.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：取自清单中application的meta-data "CHANNEL"
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "CHANNEL";

    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel == null) {
            String channel = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                    channel = String.valueOf(info.metaData.get(CHANNEL_KEY));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A failed lookup or an absent key caches the empty string, so it is never retried.
            // String.valueOf also turns a number parsed from the manifest into text.
            sChannel = channel;
        }
        return sChannel;
    }
}
