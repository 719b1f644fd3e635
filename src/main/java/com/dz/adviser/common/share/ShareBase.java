/*
 * Abstract base for share implementations. It keeps the parameter object that subclasses read
 * through requireParameters, and sends ShareApi action strings as local broadcasts.
 */
package com.dz.adviser.common.share;

import android.content.Context;

import com.dz.adviser.common.share.data.ShareInfo;
import com.dz.adviser.utils.AppUtil;

/**
 * 第三方分享能力的定义和上层API
 */
public abstract class ShareBase implements ShareApi {
    protected ShareInfo parameters = null;

    /**
     * 获得各个分享所支持的参数信息，存在 parameters 中
     */
    @SuppressWarnings("unchecked")
    protected <T extends ShareInfo> T requireParameters() {
        // Throws IllegalArgumentException until something stores parameters. Because the cast is
        // unchecked, a mismatched type surfaces as a ClassCastException at the caller's
        // assignment.
        if (parameters == null) {
            throw new IllegalArgumentException("you need call getSupportParameters first" +
                    " and to setting it");
        }
        return (T) parameters;
    }

    /**
     * 发出action广播
     */
    public final void launchApp(Context context, String action) {
        AppUtil.sendLocalBroadcast(context, action);
    }
}
