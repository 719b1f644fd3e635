/*
 * Callback for the down, move and up phases of a touch gesture.
 */
package com.dz.adviser.widget.banner;

import android.view.MotionEvent;

/**
 * 触摸事件回调
 */
public interface TouchListener {
    void onTouchDown(MotionEvent event);

    void onTouchUp(MotionEvent event);

    void onTouchMove(MotionEvent event);
}
