/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): what a slide
 * gesture does to a chart.
 */
package cn.garnobex.androidcharts.d;

public class f {

    public f() {
    }

    /** a slide by the given direction: below 0 toward older data, above 0 toward newer */
    public void a(e chart, int direction) {
        if (direction < 0) {
            chart.a();
        } else if (direction > 0) {
            chart.b();
        }
    }
}
