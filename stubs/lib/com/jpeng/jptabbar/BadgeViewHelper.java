/*
 * Stand-in for JPTabBar's badge settings (com.jpeng:JPTabBar, not served).
 */
package com.jpeng.jptabbar;

/**
 * The look of one tab's badge: background colour and padding. Changes are applied to the badge at
 * once. The drag flag is kept; this stand-in does not drag badges.
 */
public class BadgeViewHelper {

    private final JPTabItem item;
    private int badgeBgColor = 0xFFFF0000;
    private int badgePaddingDp = 4;
    private boolean dragable = false;

    BadgeViewHelper(JPTabItem item) {
        this.item = item;
    }

    public void setBadgeBgColorInt(int color) {
        badgeBgColor = color;
        item.applyBadgeStyle();
    }

    public void setBadgePaddingDp(int paddingDp) {
        if (paddingDp >= 0) {
            badgePaddingDp = paddingDp;
            item.applyBadgeStyle();
        }
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    public int getBadgeBgColor() {
        return badgeBgColor;
    }

    public int getBadgePaddingDp() {
        return badgePaddingDp;
    }
}
