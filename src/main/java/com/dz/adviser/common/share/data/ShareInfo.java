/*
 * Base share payload holding the context passed at construction plus title, URL and description
 * strings. The strings are empty rather than null until set. Share strategies read these values
 * when they build their requests.
 */
package com.dz.adviser.common.share.data;

import android.content.Context;

public class ShareInfo {
    protected Context context = null;
    protected String title = "";
    protected String url = "";
    protected String description = "";

    public ShareInfo(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
