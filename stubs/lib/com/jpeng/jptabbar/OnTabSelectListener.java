/*
 * Stand-in for JPTabBar's tab listener (com.jpeng:JPTabBar, not served).
 */
package com.jpeng.jptabbar;

import android.view.View;

/**
 * Told when a tab becomes the selected one, and when the middle button is clicked (this stand-in
 * has no middle button, so onClickMiddle is never called).
 */
public interface OnTabSelectListener {

    void onTabSelect(int index);

    void onClickMiddle(View middleBtn);
}
