/*
 * RelativeLayout that takes every touch event away from its children.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true for every event sends the whole gesture to this layout's own onTouchEvent
     * instead of any child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
