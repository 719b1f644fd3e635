/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat, not served): nothing is reported.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

    public static void setContext(Context context) {
    }

    /**
     * Registers nothing, unlike Tencent MTA, which hooks the activity lifecycle to track page
     * views.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void onPause(Context context) {
    }
}
