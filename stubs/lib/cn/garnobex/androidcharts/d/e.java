/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): a chart whose
 * window can be slid along its data.
 */
package cn.garnobex.androidcharts.d;

public interface e {

    /** move the window toward older data */
    void a();

    /** move the window toward newer data */
    void b();

    f getOnSlipGestureListener();
}
