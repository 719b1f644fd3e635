/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): told where the
 * cross line stands and the values of the lines there.
 */
package cn.garnobex.androidcharts.d;

import android.graphics.PointF;

import java.util.List;

public interface g {

    /** the cross line has just appeared */
    void a(List<Float> values, PointF point);

    /** the cross line has moved */
    void b(List<Float> values, PointF point);

    /** the cross line is gone */
    void a();
}
