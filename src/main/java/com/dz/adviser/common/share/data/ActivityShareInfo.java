/*
 * Share payload for the QQ strategy. On top of the common title, link and description, it adds a
 * caption and a target URL, which can only be set.
 */
package com.dz.adviser.common.share.data;

import android.app.Activity;
import android.content.Context;

/**
 * 关于QQ分享
 */

public class ActivityShareInfo extends ShareInfo {

    private String text = "";
    private Activity activity = null;
    private String caption = "";
    private String targetUrl;
    private String subtitle = "";

    public ActivityShareInfo(Context context) {
        super(context);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
