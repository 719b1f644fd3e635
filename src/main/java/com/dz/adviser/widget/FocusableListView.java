/*
 * A ListView that claims every touch gesture at ACTION_DOWN, so its child views do not receive the
 * events that follow.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FocusableListView extends ListView {

    public FocusableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always intercepts ACTION_DOWN, while still letting the list process it
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // super still sees the DOWN so the list records where the touch started; returning
            // true then sends the rest of the gesture to this list's onTouchEvent.
            super.onInterceptTouchEvent(ev);
            isIntercept = true;
        } else {
            isIntercept = super.onInterceptTouchEvent(ev);
        }
        return isIntercept;
    }
}
