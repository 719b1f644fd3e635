/*
 * Payment counts as disabled only when the config PAY_SWITCH value is exactly "0"; null or any
 * other value means enabled.
 */
package com.dz.adviser.utils;

import com.dz.adviser.application.DZApplication;

public class PaySwitchUtil {

    public static boolean isPayDisabled() {
        DZApplication application = DZApplication.getApplication();
        return isPayDisabled(application);
    }

    public static boolean isPayDisabled(DZApplication application) {
        return "0".equals(application.getUrlDataConfig().getPAY_SWITCH());
    }
}
