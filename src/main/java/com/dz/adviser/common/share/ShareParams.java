/*
 * Mutable holder for share content: title, description, text, image URL or bitmap, and link. It
 * carries an int type fixed at construction and the chosen channel. Most setters return this, so
 * calls can be chained. setChannel returns void, so it must be a separate statement. thumbnail has
 * no setter in this class, so getThumbnail returns null.
 */
package com.dz.adviser.common.share;

import android.graphics.Bitmap;

import com.dz.adviser.common.share.entry.ShareItem;

/**
 * Description: 分享参数封装
 */
public class ShareParams {
    private String    title;
    private String    description;
    private String    content;
    private String    imageUrl;
    private Bitmap    image;
    private Bitmap    thumbnail;
    private String    url;
    private int type;

    /**
     * Starts as ShareItem.EMPTY instead of null. Because setChannel ignores null, getChannel never
     * returns null.
     */
    private ShareItem channel = ShareItem.EMPTY;

    /**
     * The type is assigned only here, since there is no setter for it.
     */
    public ShareParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ShareParams setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setChannel(ShareItem channel) {
        if (channel != null) {
            this.channel = channel;
        }
    }


    public ShareParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareParams setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareParams setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public ShareItem getChannel() {
        return channel;
    }
}
