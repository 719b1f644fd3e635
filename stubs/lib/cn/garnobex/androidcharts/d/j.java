/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): turns a
 * one-finger horizontal drag into slides and a two-finger pinch into zooms of the chart.
 */
package cn.garnobex.androidcharts.d;

import android.view.MotionEvent;

public class j<T> implements b {

    /** pixels a finger or a pinch must move before one step is taken */
    private static final float STEP = 20f;

    private final T chart;
    private float lastX;
    private float lastDistance;
    private boolean pinching;

    public j(T chart) {
        this.chart = chart;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                pinching = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event);
                    pinching = true;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (Math.abs(d - lastDistance) >= STEP && chart instanceof c) {
                        c zoomable = (c) chart;
                        zoomable.getOnZoomGestureListener().a(zoomable, d > lastDistance ? 1 : -1);
                        lastDistance = d;
                    }
                } else if (!pinching) {
                    float dx = event.getX() - lastX;
                    if (Math.abs(dx) >= STEP && chart instanceof e) {
                        e slipable = (e) chart;
                        // dragging to the right brings older data into view
                        slipable.getOnSlipGestureListener().a(slipable, dx > 0 ? -1 : 1);
                        lastX = event.getX();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
