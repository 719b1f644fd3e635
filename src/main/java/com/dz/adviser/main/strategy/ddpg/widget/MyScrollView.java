/*
 * ScrollView that reports its vertical scroll offset to a single listener on every touch event,
 * and keeps reporting after the finger lifts until the offset stops changing.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;
    private int lastScrollY;

    public MyScrollView(Context context) {
        super(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The offset is read before ScrollView handles the event, so each report reflects the
        // position before this event's scroll.
        if (scrollListener != null) {
            lastScrollY = this.getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger starts polling 20ms later so a fling is followed to its end.
                scrollHandler.sendMessageDelayed(scrollHandler
                        .obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    /** 抬起手指后持续检测滚动位置，直到停止滚动 */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            // Re-polls every 5ms while the offset changes; once two reads match, polling stops
            // after one last report. lastScrollY is shared with onTouchEvent.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }
    };
}
