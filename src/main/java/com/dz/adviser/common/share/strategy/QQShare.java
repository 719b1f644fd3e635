/*
 * QQ share strategy built on ShareBase. getShareInfo creates an ActivityShareInfo in the inherited
 * parameters field for callers to fill, and share reads it back into shareInfo before calling
 * prepare.
 */
package com.dz.adviser.common.share.strategy;

import android.content.Context;
import android.os.Bundle;

import com.dz.adviser.common.share.ShareBase;
import com.dz.adviser.common.share.data.ActivityShareInfo;
import com.dz.adviser.common.share.data.ShareInfo;

/**
 * QQ分享
 */

public class QQShare extends ShareBase {

    private Bundle extras = new Bundle();
    private ActivityShareInfo shareInfo = null;

    private void prepare() {

    }


    @Override
    public ShareInfo getSupportParameters(Context context) {
        return getShareInfo(context);
    }

    /**
     * Creates the payload only when none exists, so later calls don't replace what a caller
     * already filled in.
     */
    public ActivityShareInfo getShareInfo(Context context) {
        if (parameters == null)
            parameters = new ActivityShareInfo(context);
        return (ActivityShareInfo) requireParameters();
    }

    @Override
    public void share() {
        shareInfo = (ActivityShareInfo) requireParameters();
        prepare();

    }
}
