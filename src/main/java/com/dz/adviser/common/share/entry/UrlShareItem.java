/*
 * Share entry that pairs a value with a URL, both set by the constructor.
 */
package com.dz.adviser.common.share.entry;

public class UrlShareItem extends ShareItem {
    public String url;

    public UrlShareItem(String value, String url) {
        this.value = value;
        this.url = url;
    }
}
