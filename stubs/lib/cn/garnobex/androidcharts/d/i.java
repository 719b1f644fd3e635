/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): what a pinch
 * gesture does to a chart.
 */
package cn.garnobex.androidcharts.d;

public class i {

    public i() {
    }

    /** a pinch: above 0 spreads the fingers (zoom in), below 0 brings them together */
    public void a(c chart, int direction) {
        if (direction > 0) {
            chart.c();
        } else if (direction < 0) {
            chart.d();
        }
    }
}
