/*
 * Turns a "jqiniu" URI into an explicit Intent for an activity in this app's own package, or
 * returns null. Only host "0" is handled: the path names the activity class, and typed query
 * parameters become intent extras through buildExtrasFromQuery. The intent is returned only if the
 * package manager can resolve that activity.
 */
package com.dz.adviser.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.adviser.common.log.Logger2;

import java.util.Set;

public class UriBridge {

    public static Intent buildIntentFromUri(Context context, String schema) {
        Logger2.debug("UriBridge", "Schema:" + schema);

        Intent intent = null;
        Uri uri = Uri.parse(schema);
        // For any other scheme the intent stays null, so null is returned with no warning logged.
        if ("jqiniu".equals(uri.getScheme())) {
            String type = uri.getHost();
            if ("0".equals(type)) {
                String clsName = uri.getPath();
                if (TextUtils.isEmpty(clsName)) {
                    return null;
                } else {
                    // All leading slashes are removed, so "//x" and "/x" both give "x".
                    while (clsName.startsWith("/"))
                        clsName = clsName.substring(1);

                    intent = new Intent();
                    intent.setComponent(new ComponentName(context, context.getPackageName() + clsName));
                    if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                        Logger2.warn("UriBridge", "Specific intent not found");
                        return null;
                    }

                    Set<String> queries = uri.getQueryParameterNames();
                    if (queries != null && queries.size() > 0) {
                        Bundle bundle = buildExtrasFromQuery(uri);
                        intent.putExtras(bundle);
                    }
                }
            } else {
                Logger2.warn("UriBridge", "Unknown type:" + type);
                return null;
            }
        }

        return intent;
    }

    //key以ll_、l_、f_、d_、i_、s_、b_开头，后面跟着的就是key，后面的value就是val
    private static Bundle buildExtrasFromQuery(Uri uri) {
        // The key prefix picks the extra's type, and the prefix is stripped: i_count=3 puts int
        // "count" = 3, and ll_ and l_ both give longs. Empty keys, empty values and unknown
        // prefixes are skipped. A number that fails to parse is logged and left out. For b_, the
        // Uri API reads "false" or "0" as false and any other value as true.
        Bundle extras = new Bundle();

        Set<String> queries = uri.getQueryParameterNames();
        if (queries != null && queries.size() > 0) {
            for (String key : queries) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // For a repeated key, getQueryParameter returns only the first value, decoded.
                String val = uri.getQueryParameter(key);
                if (TextUtils.isEmpty(val)) {
                    continue;
                }

                if (key.startsWith("ll_")) {
                    try {
                        extras.putLong(key.substring(3), Long.parseLong(val));
                    } catch (NumberFormatException e) {
                        Logger2.warnWithThrowable("UriBridge", e);
                    }
                } else if (key.startsWith("l_")) {
                    try {
                        extras.putLong(key.substring(2), Long.parseLong(val));
                    } catch (NumberFormatException e) {
                        Logger2.warnWithThrowable("UriBridge", e);
                    }
                } else if (key.startsWith("f_")) {
                    try {
                        extras.putFloat(key.substring(2), Float.parseFloat(val));
                    } catch (NumberFormatException e) {
                        Logger2.warnWithThrowable("UriBridge", e);
                    }
                } else if (key.startsWith("d_")) {
                    try {
                        extras.putDouble(key.substring(2), Double.parseDouble(val));
                    } catch (NumberFormatException e) {
                        Logger2.warnWithThrowable("UriBridge", e);
                    }
                } else if (key.startsWith("i_")) {
                    try {
                        extras.putInt(key.substring(2), Integer.parseInt(val));
                    } catch (NumberFormatException e) {
                        Logger2.warnWithThrowable("UriBridge", e);
                    }
                } else if (key.startsWith("s_")) {
                    extras.putString(key.substring(2), val);
                } else if (key.startsWith("b_")) {
                    extras.putBoolean(key.substring(2), uri.getBooleanQueryParameter(key, false));
                }
            }
        }

        return extras;
    }
}
