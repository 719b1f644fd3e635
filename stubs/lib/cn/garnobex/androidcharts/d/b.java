/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): a detector that
 * a chart hands its touch events to.
 */
package cn.garnobex.androidcharts.d;

import android.view.MotionEvent;

public interface b {

    boolean onTouchEvent(MotionEvent event);
}
