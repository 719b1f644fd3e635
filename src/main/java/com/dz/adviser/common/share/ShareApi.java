/*
 * Defines the share contract: a caller obtains the parameter object through getSupportParameters,
 * fills it in, then calls share. It also lists the share targets and the broadcast action strings
 * used to signal target choice and share results.
 */
package com.dz.adviser.common.share;

import android.content.Context;

import com.dz.adviser.common.share.data.ShareInfo;

/**
 * 第三方分享api
 */
public interface ShareApi {
    /**
     * 分享平台的可分享的类型
     */
    public enum ShareTarget {
        NONE,
        SHARED_TO_QQ_FRIENDS,
        SHARED_TO_MM_FRIENDS,
        SHARED_TO_MM_ZONE;
    }

    /**
     * Interface fields are implicitly public static final. The package-name prefix gives actions
     * such as "com.dz.adviser.common.share.BROADCAST_MM_ZONE".
     */
    static final String packageName = ShareApi.class.getPackage().getName();

    static final String actionMmFriends = packageName + ".BROADCAST_MM_FRIENDS";
    static final String actionMmZone = packageName + ".BROADCAST_MM_ZONE";
    static final String actionShareResultOk =  packageName + ".BROADCAST_SHARE_RESULT_OK";
    static final String actionShareResultCancel =  packageName + ".BROADCAST_SHARE_RESULT_CANCEL";
    static final String actionShareResultDenied =  packageName + ".BROADCAST_SHARE_RESULT_DENIED";

    <T extends ShareInfo> T getSupportParameters(Context context);

    /**
     * 执行分享
     */
    void share();
}
