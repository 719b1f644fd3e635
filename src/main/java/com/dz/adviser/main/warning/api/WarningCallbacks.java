/*
 * Callback types: one gets a status code and message, the other a loaded warning list or a load
 * error.
 */
package com.dz.adviser.main.warning.api;

import com.dz.adviser.main.warning.alert.WarningConfig;

import java.util.List;

public interface WarningCallbacks {
    interface ErrorCallback {
        void onError(int errCode, String msg);
    }

    interface WarningCallback {
        void onLoaded(List<WarningConfig> list);

        void onError2(int errCode, String msg);
    }
}
