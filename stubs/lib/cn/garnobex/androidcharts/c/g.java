/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): one line of a
 * chart, its points and how it is drawn.
 */
package cn.garnobex.androidcharts.c;

import java.util.List;

public class g<T> {

    private String title;
    private int lineColor;
    private List<T> data;
    private boolean display = true;
    /** 0 = a line only, 1 = a filled area */
    private int type = 0;
    private int pointColor;
    private int startColor;
    private int endColor;

    public g() {
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(int lineColor) {
        this.lineColor = lineColor;
    }

    public void a(List<T> data) {
        this.data = data;
    }

    public void b(int type) {
        this.type = type;
    }

    public void c(int pointColor) {
        this.pointColor = pointColor;
    }

    public void d(int startColor) {
        this.startColor = startColor;
    }

    public void e(int endColor) {
        this.endColor = endColor;
    }

    public List<T> a() {
        return data;
    }

    public int b() {
        return lineColor;
    }

    public boolean c() {
        return display;
    }

    public int d() {
        return type;
    }

    public int e() {
        return pointColor;
    }

    public int f() {
        return startColor;
    }

    public int g() {
        return endColor;
    }
}
