/*
 * Public-field holder for a system tip dialog: id, title, guide message, jump type and flag,
 * button title, and a link's title and URL.
 */
package com.dz.adviser.main.mainpage.vo;

public class SystemDialogData {

    public int tipId;
    public String tipTitle;
    public String guideMsg;
    public int jumpType;
    public String jumpFlag;
    public String buttonTitle;
    public String linkTitle;
    public String linkUrl;

    /**
     * Prints every field as name=value pairs joined by commas, with buttonTitle placed before
     * jumpFlag and jumpType.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("tipId=").append(tipId).append(", ");
        sb.append("tipTitle=").append(tipTitle).append(", ");
        sb.append("guideMsg=").append(guideMsg).append(", ");
        sb.append("buttonTitle=").append(buttonTitle).append(", ");
        sb.append("jumpFlag=").append(jumpFlag).append(", ");
        sb.append("jumpType=").append(jumpType).append(", ");
        sb.append("linkTitle=").append(linkTitle).append(", ");
        sb.append("linkUrl=").append(linkUrl);
        return sb.toString();
    }
}
