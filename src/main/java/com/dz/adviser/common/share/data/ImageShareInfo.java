/*
 * Share payload used by the WeChat session strategy. Besides the common fields, it carries a text
 * value, a thumbnail bitmap and a full image bitmap, each empty or null until set.
 */
package com.dz.adviser.common.share.data;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 关于微信分享链接
 */

public class ImageShareInfo extends ShareInfo {
    private String text = "";
    private Bitmap thumb = null;
    private Bitmap image = null;

    public ImageShareInfo(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getText() {
        return text;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
