/*
 * Checks two chart views built in code, with no layout file. Each test gives a chart data from
 * line(), lays it out and hooks a listener through listen(), and draws it once to read the texts
 * put on the canvas. It then touches the chart and compares what the listener was told with the
 * values of the touched point. drawn() relies on Robolectric's legacy graphics, whose canvas
 * shadow keeps a history of drawn text.
 */
package com.dz.adviser.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;
import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.LineAreaChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class ChartViewsTest {

    /** The yield chart a layout holds draws its lines' range, dates and area, and a touch reads every line's value at the point. */
    @Test
    public void lineAreaChartDrawsItsLinesAndReadsTheTouchedPoint() {
        LineAreaChart chart = new LineAreaChart(RuntimeEnvironment.getApplication(), null);
        List<g<b>> lines = Arrays.asList(line(0.049f, 1), line(-0.009f, 0));
        chart.setLinesData(lines);
        List<List<Float>> told = listen(chart);
        List<String> texts = drawn(chart);
        // The points run from 0 to 4.9% and from 0 to -0.9%, and the expected labels widen that
        // range to the whole percents -1% and 5%. The first and last dates are 2018-12-01 and 49
        // days on, 2019-01-19.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("-1%", "0%", "5%", "12.01", "01.19")));
        // The touch goes to the x taken from point 10 of the first line, so both lines are read at
        // point 10. The expected list puts the second line's value first.
        touch(chart, lines.get(0).a().get(10).e().x);
        assertEquals(Arrays.asList(lines.get(1).a().get(10).c(), lines.get(0).a().get(10).c()), told.get(0));
    }

    /** The heat chart a layout holds scales to its line with room above, draws its dates, and a touch reads the value at the point. */
    @Test
    public void heatChartDrawsItsLineAndReadsTheTouchedPoint() {
        QnHeatChartView chart = new QnHeatChartView(RuntimeEnvironment.getApplication(), null);
        List<g<b>> lines = Arrays.asList(line(0.049f, 1));
        chart.setLinesData(lines);
        List<List<Float>> told = listen(chart);
        List<String> texts = drawn(chart);
        // With values from 0 to 4.9%, the expected top label is 7%, and this chart writes its
        // dates with dashes where the line chart uses dots.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0%", "7%", "12-01", "01-19")));
        touch(chart, lines.get(0).a().get(30).e().x);
        assertEquals(Arrays.asList(lines.get(0).a().get(30).c()), told.get(0));
    }

    /** Lays the chart out at 600 x 400 and collects what it tells its listener when a cross line appears. */
    static List<List<Float>> listen(GridChart chart) {
        final List<List<Float>> told = new ArrayList<>();
        // Only a(values, point) records; the other two callbacks are left empty. Each report is
        // copied, so a later change to the list the chart passed cannot alter what was recorded.
        chart.setOnTouchEventListener(new cn.garnobex.androidcharts.d.g() {
            @Override
            public void a(List<Float> values, PointF point) {
                told.add(new ArrayList<>(values));
            }

            @Override
            public void b(List<Float> values, PointF point) {
            }

            @Override
            public void a() {
            }
        });
        // A fixed measure and layout give the view the width and height drawn() needs, since a
        // bitmap of zero size cannot be created.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        return told;
    }

    /** A finger put down at x, and the frame drawn after it. */
    static void touch(View chart, float x) {
        // y 200 is the middle of the 400-pixel height set by listen(), so only x picks the point.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 200, 0);
        chart.dispatchTouchEvent(down);
        drawn(chart);
    }

    /** A line of 50 daily points from 2018-12-01 (Beijing) rising evenly to the last value; type 1 fills its area. */
    static g<b> line(float last, int type) {
        List<b> points = new ArrayList<>();
        long day = 1543593600000L; // 2018-12-01 00:00 +08:00
        for (int i = 0; i < 50; i++) {
            // Point i holds last * i / 49 in both value places, so i 0 gives 0 and i 49 gives
            // last. With last 0.049, point 10 holds 0.01. Each point is one day (86,400,000 ms)
            // after the one before.
            points.add(new b(last * i / 49, day + i * 86400000L, last * i / 49));
        }
        g<b> line = new g<>();
        line.a(points);
        line.a(Color.RED);
        line.b(type);
        return line;
    }

    static List<String> drawn(View view) {
        // The bitmap takes the view's laid-out size, so the view must be laid out before this is
        // called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            // Texts are trimmed so that labels drawn with padding spaces still match the expected
            // strings.
            out.add(shadow.getDrawnTextEvent(i).text.trim());
        }
        return out;
    }
}
