/*
 * Serializable holder for one broadcast line: its text and an int type. AutoVerticalScrollTextView
 * displays the text and passes the whole object to its click listener.
 */
package com.dz.adviser.main.mainpage.vo;

import java.io.Serializable;

public class InstantBroadcast implements Serializable {
    private String broadContent;
    private int broadType;

    public String getBroadContent() {
        return broadContent;
    }

    public int getBroadType() {
        return broadType;
    }

    public void setBroadContent(String broadContent) {
        this.broadContent = broadContent;
    }

    public void setBroadType(int broadType) {
        this.broadType = broadType;
    }

    /**
     * Yields text such as type:2, value:Hello.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type:").append(broadType).append(", ");
        sb.append("value:").append(broadContent);
        return sb.toString();
    }

}
