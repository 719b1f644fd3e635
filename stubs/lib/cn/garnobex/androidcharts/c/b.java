/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): a dated value of a
 * line, with the position the chart drew it at.
 */
package cn.garnobex.androidcharts.c;

import android.graphics.PointF;

public class b {

    private final float value;
    private final long date;
    private final double rawValue;
    private PointF position;

    public b(float value, long date, double rawValue) {
        this.value = value;
        this.date = date;
        this.rawValue = rawValue;
    }

    /** the value drawn */
    public float c() {
        return value;
    }

    /** the date, in milliseconds */
    public long b() {
        return date;
    }

    /** the value as given, before it was made a float */
    public double d() {
        return rawValue;
    }

    /** where the chart last drew this point, or null */
    public PointF e() {
        return position;
    }

    public void a(PointF position) {
        this.position = position;
    }
}
