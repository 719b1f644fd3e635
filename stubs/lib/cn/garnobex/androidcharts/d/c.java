/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): a chart that can
 * be zoomed.
 */
package cn.garnobex.androidcharts.d;

public interface c {

    /** zoom in: fewer points shown */
    void c();

    /** zoom out: more points shown */
    void d();

    i getOnZoomGestureListener();
}
