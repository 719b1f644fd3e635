/*
 * Share payload for the WeChat timeline strategy. Besides the common fields, it holds text, a
 * thumbnail, an image bitmap and an image file path. The file path is the last image source the
 * timeline strategy falls back to.
 */
package com.dz.adviser.common.share.data;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 关于微信分享链接
 */

public class WebShareInfo extends ShareInfo {
    private String text = "";
    private Bitmap thumb = null;
    private Bitmap image = null;
    private String imagePath = null;

    public WebShareInfo(Context context) {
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

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }
}
