/*
 * Draws a gradient-filled area, or stroked lines, for a window of
 * displayFrom..displayFrom+displayNumber points from the lists in activeLines, with percentage y
 * titles and date or HH:mm x titles. onDraw first rebuilds the y titles, which also recomputes
 * minValue and maxValue from the first line's visible points, then the x titles, then the series.
 * Drawing stores each visible point's screen position back into its point object, and
 * findNearestIndex, d(Canvas) and e(Canvas) read those positions, so the crosshair only works
 * after a draw has run. While T is set, touch moves update V and redraw; the no-argument methods
 * a(), b(), c() and d() scroll or zoom the window by 4 points, clamp it and redraw. The drawing
 * loops index every line with the window bounds, so each list needs at least displayFrom +
 * displayNumber entries.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;
import cn.garnobex.androidcharts.d.c;
import cn.garnobex.androidcharts.d.e;
import cn.garnobex.androidcharts.d.f;
import cn.garnobex.androidcharts.d.i;
import cn.garnobex.androidcharts.d.j;
import cn.garnobex.androidcharts.view.GridChart;

import com.dz.adviser.utils.Loggers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QnHeatChartView extends GridChart implements c,
        e {

    /**
     * Reused buffer for the values under the crosshair, cleared and refilled on each crosshair
     * draw; it stays null until the first one.
     */
    private List<Float> currentYield;

    /**
     * 包含实际Y值的网格线列表
     */
    protected List<g<b>> linesData;
    /**
     * 激活实际显示的网格线列表
     */
    protected List<g<b>> activeLines;
    /**
     * Bottom and top of the y range used to map values to pixels; computeExtremes overwrites both
     * on every draw, so values given through the setters only last until then.
     */
    protected double minValue;
    protected double maxValue;
    /**
     * Index of the first visible point in each line's list.
     */
    protected int displayFrom = 0;
    /**
     * Number of visible points; the zoom methods change it in steps of 4.
     */
    protected int displayNumber = 50;
    /**
     * Lower bound for displayNumber when zooming in with c().
     */
    protected int minDisplayNumber = 20;
    /**
     * Anchor for zooming: 0 moves displayFrom by half the step so the window shrinks or grows
     * around its middle, 1 keeps displayFrom, 2 moves displayFrom by the whole step so the
     * window's end stays put.
     */
    protected int zoomBaseLine = 0;
    protected int dataMultiple = 1;
    protected double scaleFactor = 1000;
    protected int lineWidth = 2;
    /**
     * Top and bottom colors of the vertical gradient used to fill the area under a line.
     */
    protected int beginColor = Color.parseColor("#99ffbf70");
    protected int endColor = Color.parseColor("#00ffbf70");
    protected String axisYDecimalFormat = "#0.00%";
    protected String axisXDateTargetFormat = "MM-dd";
    protected String axisXDateSourceFormat = "yyyyMMdd";
    protected String latitudeFormat = "#0%";
    /**
     * 0 puts points at the centers of equal slots; any other value spreads them so the first and
     * last points touch the plot's edges.
     */
    protected int lineAlignType = 1;
    protected i onZoomGestureListener = new i();
    protected f onSlipGestureListener = new f();
    protected cn.garnobex.androidcharts.d.b chartGestureHelper = new j<>(
            this);
    private boolean zoomAble = true;
    private boolean isRealtimeChart = false;

    protected float offsetX = 0;
    protected float offsetY = 0;

    private Handler handler = new Handler();

    /**
     * Turns on the crosshair and sets U, so the next crosshair draw calls ae.a instead of ae.b,
     * then asks for a redraw from any thread.
     */
    private Runnable showCrossLineRunnable = new Runnable() {
        @Override
        public void run() {
            setShowCrossLine(true);
            U = true;
            postInvalidate();
        }
    };

    public QnHeatChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QnHeatChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Divides through BigDecimal built from the decimal strings of the doubles, so the rounding is
     * decimal HALF_UP at the given scale; e.g. divideScaled(49, 4, 4) gives 12.25. A negative
     * scale throws, and a zero divisor makes BigDecimal throw ArithmeticException.
     */
    private static double divideScaled(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new RuntimeException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 寻找距离指定 positionX 最近的位置.
     * 遍历第一条线的数据点，逐个计算与给定X坐标的距离，返回最近点的下标，找不到时返回-1
     */
    private int findNearestIndex(float positionX) {
        int result = -1;
        if (activeLines == null || activeLines.size() < 1) {
            Loggers.debugLogger.d("LineAreaChart", "linesYieldData is empty.");
        } else if (activeLines.get(0).a() == null
                || activeLines.get(0).a().size() < 1) {
            Loggers.debugLogger.d("LineAreaChart", "line data is empty.");
        } else {
            float tempX = -1;
            List<b> dataList = activeLines.get(0).a();
            // Only the visible window is searched, and points are taken from the first line alone,
            // so the returned index is used for every line.
            for (int i = displayFrom; i < displayFrom + displayNumber && i < dataList.size(); i++) {
                // A point without a stored position means no draw has covered this window yet, so
                // the whole search gives up rather than skipping the point.
                if (dataList.get(i).e() == null) {
                    Loggers.debugLogger.d("LineAreaChart", "empty position");
                    return -1;
                }
                // The strict comparison keeps the earlier index on a tie; tempX == -1 marks that
                // no distance has been recorded yet.
                if (tempX > Math.abs(dataList.get(i).e().x - positionX)
                        || tempX == -1) {
                    tempX = Math.abs(dataList.get(i).e().x - positionX);
                    result = i;
                }
            }
        }

        return result;
    }

    /**
     * A new formatter is built on each call because the pattern depends on isRealtimeChart at that
     * moment.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat format;
        if (isRealtimeChart) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("MM-dd");
        }
        // The zone is fixed to GMT+08, so the labels do not change with the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date(timestamp));
    }

    /**
     * 画label标签的背景框
     */
    private void drawLabelBox(PointF top_left_point, PointF bottom_right_point, String labelText, int textSize, Canvas canvas) {
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAlpha(80);
        whitePaint.setStyle(Paint.Style.FILL);
        //画背景框
        Paint rectPaint = new Paint();
        rectPaint.setColor(M);
        rectPaint.setAntiAlias(true);
        rectPaint.setTextSize(textSize);
        // The box is drawn from the two corners exactly as given; the text is centered
        // horizontally and its baseline sits one textSize below the top edge.
        RectF boxRect = new RectF(top_left_point.x, top_left_point.y, bottom_right_point.x, bottom_right_point.y);
        canvas.drawRoundRect(boxRect, 2, 2, rectPaint);
        //在背景框里画文字
        rectPaint.setColor(N);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        float labelTextX = top_left_point.x + (bottom_right_point.x - top_left_point.x) / 2;//中心线的x值
        // The baseline is measured from the top of the box, so the text fits inside only if the
        // box is at least about textSize tall.
        canvas.drawText(
                labelText,
                labelTextX,
                top_left_point.y + textSize, rectPaint);
    }

    /**
     * 画label标签的背景框
     */
    private void drawLabelBoxClamped(PointF top_left_point, PointF bottom_right_point, String labelText, int textSize, Canvas canvas, int currentIndex) {
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAlpha(80);
        whitePaint.setStyle(Paint.Style.FILL);
        //画背景框
        Paint rectPaint = new Paint();
        rectPaint.setColor(M);
        rectPaint.setAntiAlias(true);
        rectPaint.setTextSize(textSize);
        // The box is computed centered on the point first and then shifted so it stays inside the
        // plot at the two ends.
        float rectWidth = bottom_right_point.x - top_left_point.x;
        float boxTopLeftCornerX = top_left_point.x;
        float boxBottomRightCornerX = bottom_right_point.x;

        // Example: point x 100 with a box 70..130 (width 60): at index 0 the box moves to 100..160
        // and starts at the point. At the list's last index it moves to 40..100. The last index is
        // that of the first line's whole list, not of the visible window.
        if (currentIndex == 0) {
            // 第1个点,label框的x要加上框自身宽度的一半
            boxTopLeftCornerX += rectWidth / 2;
            boxBottomRightCornerX += rectWidth / 2;
        } else if (currentIndex == activeLines.get(0).a().size() - 1) {
            // 最后一个点,label框的x要减去框自身宽度的一半
            boxTopLeftCornerX -= rectWidth / 2;
            boxBottomRightCornerX -= rectWidth / 2;
        }
        RectF boxRect = new RectF(boxTopLeftCornerX, top_left_point.y, boxBottomRightCornerX, bottom_right_point.y);
        canvas.drawRoundRect(boxRect, 2, 2, rectPaint);
        //在背景框里画文字
        rectPaint.setColor(N);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        // The text center follows the shifted box, not the point.
        float labelTextX = rectWidth / 2 + boxTopLeftCornerX;
        canvas.drawText(
                labelText,
                labelTextX,
                top_left_point.y + textSize, rectPaint);
    }

    /**
     * 判断浮点数是否近似为0
     */
    private boolean isZero(double dValue1){
        // Values within 0.000001 of zero count as zero.
        return (dValue1 - 0.0  < 0.000001) &&  (dValue1 - 0.0 > -0.000001);
    }

    /**
     * 判断两个浮点数是否近似相等
     */
    private boolean isEqual(double dValue1,double dValue2){
        return (dValue1 - dValue2  < 0.000001) &&  (dValue1 - dValue2 > -0.000001);
    }

    private List<Double> getCurrentDataYield() {
        return null;
    }

    /**
     * Builds the x label for a crosshair position: the string from super.a is read as a fraction
     * and scaled to a point index. Example: displayNumber 50, fraction 0.5 gives index 25, plus
     * displayFrom. A realtime chart scales by 241 but is still clamped to displayNumber - 1. It
     * returns an empty string when there is no first line, when its c() is false or when its list
     * is null.
     */
    @Override
    public String a(Object value) {
        float percent = Float.valueOf(super.a(value));
        int positionIndex = (int) Math.floor((isRealtimeChart ? 241 : displayNumber) * percent);
        if (positionIndex >= displayNumber) {
            positionIndex = displayNumber - 1;
        } else if (positionIndex < 0) {
            positionIndex = 0;
        }
        // The index so far is relative to the window; adding displayFrom turns it into a list
        // index.
        positionIndex += displayFrom;
        if (activeLines == null) {
            return "";
        }
        g<b> dateLine = activeLines.get(0);
        if (dateLine == null) {
            return "";
        }
        if (!dateLine.c()) {
            return "";
        }
        List<b> listDate = dateLine.a();
        if (listDate == null) {
            return "";
        }
        // The long stored in the point is read as epoch milliseconds by formatTime.
        long date = listDate.get(positionIndex).b();

        return formatTime(date);
    }

    /**
     * Scrolls the window 4 points toward the start, stopping at 0. It then pulls the window back
     * if it runs past the end. Example: 100 points, displayNumber 50: displayFrom 3 becomes 0, and
     * 60 becomes 56 and then 50.
     */
    @Override
    public void a() {
        int dataQuantity = activeLines.get(0).a().size();
        if (displayFrom <= 4) {
            displayFrom = 0;
        } else if (displayFrom > 4) {
            displayFrom -= 4;
        }
        // Keeps the last visible index inside the first line's list.
        if (displayFrom + displayNumber >= dataQuantity) {
            displayFrom = dataQuantity - displayNumber;
        }
        postInvalidate();
    }

    /**
     * Maps a fraction from super.b linearly into [minValue, maxValue]. Example: minValue 0,
     * maxValue 0.06, fraction 0.5 gives 0.03, formatted "3.00%".
     */
    @Override
    public String b(Object value) {
        float percent = Float.valueOf(super.b(value));
        double xlabel = percent;
        xlabel = xlabel * (maxValue - minValue) + minValue;

        // The number of decimals depends on the largest absolute extreme, not on the value being
        // labeled, so all labels drawn with the same extremes share one precision.
        double highestYPercent = Math.max(Math.abs(maxValue), Math.abs(minValue));//最大绝对值

        DecimalFormat format_percent;
        if (highestYPercent < 0.1) {
            //最大绝对值百分比数值小于0.1
            format_percent = new DecimalFormat("#0.00%");
        } else if (highestYPercent >= 0.1 && highestYPercent < 1) {
            //最大绝对值百分比数值大于等于0.1且小于1
            format_percent = new DecimalFormat("#0.0%");
        } else {
            //最大绝对值百分比数值大于等于1
            format_percent = new DecimalFormat("#0%");
        }
        return format_percent.format(xlabel);
    }

    /**
     * Scrolls the window 4 points toward the end, or snaps to the end when fewer than 4 spare
     * points would remain past it. Example: 100 points, displayNumber 50: displayFrom 40 becomes
     * 44, 44 becomes 48, and 48 becomes 50.
     */
    @Override
    public void b() {
        int dataQuantity = activeLines.get(0).a().size();
        if (displayFrom + displayNumber < dataQuantity - 4) {
            displayFrom += 4;
        } else {
            displayFrom = dataQuantity - displayNumber;
        }

        if (displayFrom + displayNumber >= dataQuantity) {
            displayFrom = dataQuantity - displayNumber;
        }
        postInvalidate();
    }

    /**
     * Fills the area under each visible line with the gradient and stores every visible point's
     * screen position, which the crosshair code reads later.
     */
    protected void drawLines(Canvas canvas) {
        if (activeLines == null) {
            return;
        }
        for (int lineIndex = 0; lineIndex < activeLines.size(); lineIndex++) {
            g<b> line = activeLines.get(lineIndex);
            if (line == null || !line.c()) {
                continue;
            }

            // A line whose d() is 0 hands off to drawLineStrokes, which strokes every visible line
            // in activeLines, not only this one.
            if (line.d() == 0)
                drawLineStrokes(canvas);
            else {
                List<b> lineData = line.a();
                if (lineData == null) {
                    continue;
                }
                Paint paint = new Paint();
                paint.setColor(line.b());
                paint.setAntiAlias(true);
                // The gradient runs from the top of the view to its full height, so its colors do
                // not follow the plot's own bounds.
                paint.setShader(new LinearGradient(
                        0, 0, 0, getHeight(), beginColor, endColor, Shader.TileMode.REPEAT
                ));

                // 第一个点(开盘)的x坐标
                float beginX;
                // 点与点的间隔
                float spaceX;

                // 根据是否对齐，定位开盘点的x坐标
                if (lineAlignType == 0) {
                    // Example with slot centers: ah.o() 500 and displayNumber 50 give spaceX 10,
                    // and the first point sits 5 right of ah.k(). A realtime chart always uses 241
                    // slots, whatever displayNumber is.
                    if (isRealtimeChart) {
                        spaceX = ah.o() / 241;
                    } else {
                        spaceX = ah.o() / displayNumber;
                    }

                    beginX = ah.k() + spaceX / 2;
                } else {
                    // Edge-to-edge spacing uses one gap fewer than points: 500 over 49 gaps, so
                    // the last point lands on ah.k() + 500. A realtime chart uses 240 gaps.
                    if (isRealtimeChart) {
                        spaceX = ah.o() / 240;
                    } else {
                        spaceX = ah.o() / (displayNumber - 1);
                    }

                    beginX = ah.k();
                }

                // The path starts at ah.n() under the first point, climbs to it, follows the
                // values and drops back to ah.n() under the last point, so closing it gives a
                // filled area.
                Path path = new Path();
                int index;
                float tempX;
                float tempY;
                float disparity;
                for (int i = displayFrom; i < displayFrom
                        + displayNumber; i++) {
                    index = i;
                    tempX = beginX;
                    // A value at maxValue lands on ah.m() and one at minValue on ah.m() + ah.p().
                    // Example: range 0..0.06 and value 0.03 gives ratio 0.5, so y is ah.m() +
                    // ah.p() / 2.
                    double ratioY = (lineData.get(index).c() - minValue) / (maxValue - minValue);
                    disparity = (float) (ah.p() * (1 - ratioY));//截距
                    tempY = disparity + ah.m();//坐标

                    // With displayNumber 1 only the first branch runs, so the path has no drop
                    // back down.
                    if (i == displayFrom) {
                        path.moveTo(tempX, ah.n());
                        path.lineTo(tempX, tempY);
                    } else if (i == displayFrom + displayNumber - 1) {
                        path.lineTo(tempX, tempY);
                        path.lineTo(tempX, ah.n());
                    } else {
                        path.lineTo(tempX, tempY);
                    }

                    // The stored position is what findNearestIndex, d(Canvas) and the max and min
                    // tracking read; each draw overwrites it.
                    lineData.get(i).a(new PointF(tempX, tempY));

                    // 当前值为最大值,记录最大值点的坐标
                    if (isEqual(lineData.get(i).c(), W)) {
                        ab = lineData.get(i).e().y;
                    }
                    // 当前值为最小值,记录最小值点的坐标
                    if (isEqual(lineData.get(i).c(), aa)) {
                        ac = lineData.get(i).e().y;
                    }

                    beginX += spaceX;
                }
                // Closing joins the last bottom corner to the first, sealing the filled shape.
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Strokes each visible line as segments between consecutive points, using the same x spacing
     * and y mapping as drawLines, and stores every point's position as drawLines does.
     */
    protected void drawLineStrokes(Canvas canvas) {
        if (activeLines == null) {
            return;
        }
        for (int lineIndex = 0; lineIndex < activeLines.size(); lineIndex++) {
            g<b> line = activeLines.get(lineIndex);
            if (line == null || !line.c()) {
                continue;
            }
            List<b> lineData = line.a();

            if (lineData == null) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(line.b());
            paint.setAntiAlias(true);
            paint.setStrokeWidth(lineWidth);

            float beginX;
            float spaceX;
            if (lineAlignType == 0) {
                if (isRealtimeChart) {
                    spaceX = ah.o() / 241;
                } else {
                    spaceX = ah.o() / displayNumber;
                }

                beginX = ah.k() + spaceX / 2;
            } else {
                if (isRealtimeChart) {
                    spaceX = ah.o() / 240;
                } else {
                    spaceX = ah.o() / (displayNumber - 1);
                }

                beginX = ah.k();
            }

            float tempX;
            float tempY;
            PointF prePoint = null;
            for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
                tempX = beginX;
                double ratioY = (lineData.get(i).c() - minValue) / (maxValue - minValue);
                float disparity = (float) (ah.p() * (1 - ratioY));//截距
                tempY = disparity + ah.m();//坐标
                // Segments start at the second visible point, each joining it to the previous
                // point.
                if (i > displayFrom && prePoint != null) {
                    canvas.drawLine(prePoint.x, prePoint.y, tempX, tempY,
                            paint);
                }
                prePoint = new PointF(tempX, tempY);
                lineData.get(i).a(prePoint);

                // 当前值为最大值,记录最大值点的坐标
                if (isEqual(lineData.get(i).c(), W)) {
                    ab = lineData.get(i).e().y;
                }
                // 当前值为最小值,记录最小值点的坐标
                if (isEqual(lineData.get(i).c(), aa)) {
                    ac = lineData.get(i).e().y;
                }

                beginX += spaceX;
            }
        }
    }

    /**
     * Zooms in by showing 4 fewer points, only while zoomAble is set and displayNumber is above
     * minDisplayNumber. Example: zoomBaseLine 0, displayNumber 50, displayFrom 10 gives 46 points
     * from 12.
     */
    @Override
    public void c() {
        if (zoomAble && displayNumber > minDisplayNumber) {
            if (this.zoomBaseLine == 0) {
                displayNumber -= 4;
                displayFrom += 2;
            } else if (this.zoomBaseLine == 1) {
                displayNumber -= 4;
            } else if (this.zoomBaseLine == 2) {
                displayNumber -= 4;
                displayFrom += 4;
            }

            // With displayNumber 22 and a minimum of 20, the step of 4 would give 18, so it is
            // raised back to 20.
            if (displayNumber < minDisplayNumber) {
                displayNumber = minDisplayNumber;
            }

            // Shifting displayFrom right can push the window past the end; it is pulled back so it
            // ends at the list's last index.
            if (displayFrom + displayNumber >= activeLines.get(0).a().size()) {
                displayFrom = activeLines.get(0).a().size() - displayNumber;
            }

            postInvalidate();
        }
    }

    /**
     * Zooms out by showing 4 more points, only while zoomAble is set, and never past one fewer
     * than the first line's point count.
     */
    @Override
    public void d() {
        if (zoomAble) {
            int dataQuantity = activeLines.get(0).a().size();
            if (displayNumber < dataQuantity - 1) {
                // Example with 100 points: displayNumber 96 would reach 100, so it is set to 99
                // and the window restarts at 0; displayNumber 90 simply grows to 94.
                if (displayNumber + 4 > dataQuantity - 1) {
                    displayNumber = dataQuantity - 1;
                    displayFrom = 0;
                } else {
                    if (this.zoomBaseLine == 0) {
                        displayNumber += 4;
                        if (displayFrom > 2) {
                            displayFrom -= 2;
                        } else {
                            displayFrom = 0;
                        }
                    } else if (this.zoomBaseLine == 1) {
                        displayNumber += 4;
                    } else if (this.zoomBaseLine == 2) {
                        displayNumber += 4;
                        if (displayFrom > 4) {
                            displayFrom -= 4;
                        } else {
                            displayFrom = 0;
                        }
                    }
                }

                // When growing overruns the end, the count is cut instead of moving the start.
                // Example: 100 points, displayFrom 60, displayNumber 44 becomes 40.
                if (displayFrom + displayNumber >= dataQuantity) {
                    displayNumber = dataQuantity - displayFrom;
                }

                postInvalidate();
            }
        }
    }

    /**
     * 在手指触摸所在的坐标点绘制标记
     */
    @Override
    protected void d(Canvas canvas) {
        // 十字线是否可见
        if (!T) {
            return;
        }

        // 是否设置显示纵向十字线
        if (!x_2) {
            return;
        }

        if (!Q) {
            return;
        }
        //十字线位置
        if (V == null || V.x <= 0) {
            // A V with x at or below 0 is treated as no position, so nothing is drawn.
            return;
        }
        if (activeLines == null || activeLines.size() == 0 || activeLines.get(0).a() == null || activeLines.get(0).a().size() == 0) {
            return;
        }

        //画X轴标签
        Paint p = new Paint();
        p.setColor(M);
        p.setStrokeWidth(L);
        // The vertical crosshair and its label sit below ah.d() + q.
        float longitudeY = ah.d() + q;
        // The crosshair snaps to the nearest stored point instead of following the finger exactly.
        int nearestIndex = findNearestIndex(V.x);
        if (nearestIndex != -1) {
            float longitudeX = activeLines.get(0).a().get(nearestIndex).e().x;

            drawLabelBoxClamped(new PointF(longitudeX - I * 3.0f / 2, longitudeY + c_ + 6)
                    , new PointF(longitudeX + I * 3.0f / 2, longitudeY + c_ + w + 6)
                    , a(Float.valueOf(longitudeX)), I, canvas, nearestIndex);
            //画十字线的纵线
            canvas.drawLine(longitudeX, this.c_, longitudeX, longitudeY, p);

            // The same list object is reused, so callers holding it from getCurrentYield see it
            // change on every crosshair draw.
            if (currentYield == null) {
                currentYield = new ArrayList<>();
            }
            currentYield.clear();

            // 画圆点
            for (int i = activeLines.size() - 1; i > -1; i--) {
                // Lines are walked from last to first, so the first line's dots are painted on top
                // and currentYield lists values in reverse line order. Every line must have a
                // stored position at nearestIndex.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(activeLines.get(i).e());
                canvas.drawCircle(activeLines.get(i).a().get(nearestIndex).e().x, activeLines.get(i).a().get(nearestIndex).e().y, 15, paint);

                Paint mP = new Paint();
                mP.setAntiAlias(true);
                mP.setColor(activeLines.get(i).b());
                mP.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.SOLID));
                canvas.drawCircle(activeLines.get(i).a().get(nearestIndex).e().x, activeLines.get(i).a().get(nearestIndex).e().y, 8, mP);

                // The value collected here is the point's raw value, not the formatted label.
                currentYield.add(activeLines.get(i).a().get(nearestIndex).c());
            }

            // U is true only for the first crosshair draw after showCrossLineRunnable runs, so
            // ae.a is called once and ae.b on each later draw.
            if (ae != null) {
                if (U) {
                    ae.a(currentYield, V);
                    U = false;
                } else {
                    ae.b(currentYield, V);
                }
            }
        }
    }

    /**
     * 计算目前所显示数据的上下限的实际值
     */
    protected void computeExtremes() {
        // If the first line has no points, these sentinels become W and aa and feed maxValue and
        // minValue unchanged.
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        g<b> line = activeLines.get(0);
        if (line == null || line.a().size() <= 0) {
            max = Double.MIN_VALUE;
            min = Double.MAX_VALUE;
        } else {
            // Only the visible window of the first line is scanned, so the y range follows
            // scrolling and zooming, and other lines are not considered.
            for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
                b point = line.a().get(j);
                if (point.c() < min) {
                    min = point.c();
                }
                if (point.c() > max) {
                    max = point.c();
                }
            }
        }
        // The raw extremes go to W and aa, which the drawing loops compare against to find the y
        // of the highest and lowest points.
        W = max;
        aa = min;
        // 涨跌幅度
        maxValue = 3 * max / 2;
        minValue = min;
    }

    /**
     * 绘制水平坐标数据标记框及线.横跨y轴的框和线
     */
    @Override
    protected void e(Canvas canvas) {
        // 十字线是否可见
        if (!T) {
            return;
        }
        // 是否设置显示横向十字线
        if (!z) {
            return;
        }
        if (!R) {
            return;
        }
        //十字线位置
        if (V == null) {
            return;
        }
        if (activeLines == null || activeLines.size() == 0 || activeLines.get(0).a() == null || activeLines.get(0).a().size() == 0) {
            return;
        }
        //画Y轴标签
        Paint p = new Paint();
        p.setColor(M);
        p.setStrokeWidth(L);

        // The horizontal line reaches ah.c() + q minus the right padding.
        float latitudeEndX = ah.c() + q
                - getDataQuadrantPaddingRight();
        float latitudeY = V.y;

        // ab and ac hold the pixel y of the highest and lowest points, and -1 means one of them
        // has not been recorded. The clamp keeps the horizontal crosshair between them.
        if (ab != -1 && ac != -1) {
            // 如果触摸点落在最大值与最小值的Y轴区间外,则纠正为最值点的Y坐标.
            if (latitudeY > Math.max(ab, ac)) {
                latitudeY = Math.max(ab, ac);
            }
            if (latitudeY < Math.min(ab, ac)) {
                latitudeY = Math.min(ab, ac);
            }
        }
        // When s is 4 the label sits at the left, starting at c_, and the line starts after it.
        // Otherwise the label sits flush against the right edge at getWidth() - c_, and the line
        // starts at c_.
        if (s == 4) {
            //画横标签
            //抵消Y轴左边空余的,竖边左边的坐标，矩形框top边的y坐标，矩形框bottom边的y坐标
            drawLabelBox(new PointF(this.c_, latitudeY - K / 2.0f - 2)
                    , new PointF(this.c_ + v, latitudeY + K / 2.0f + 2)
                    , b(Float.valueOf(latitudeY)), K, canvas);

            //横线的线条
            float lineX = this.c_;
            canvas.drawLine(lineX + v, latitudeY, this.c_ + v + latitudeEndX, latitudeY, p);
        } else {
            //画横标签
            //抵消Y轴左边空余的,竖边左边的坐标，矩形框top边的y坐标，矩形框bottom边的y坐标
            drawLabelBox(new PointF(super.getWidth() - this.c_ - v, latitudeY - K / 2.0f - 2)
                    , new PointF(super.getWidth() - this.c_, latitudeY + K / 2.0f + 2)
                    , b(Float.valueOf(latitudeY)), K, canvas);
            //横线的线条
            float lineX = this.c_;
            canvas.drawLine(lineX, latitudeY, this.c_ + latitudeEndX, latitudeY, p);
        }

    }

    /**
     * computeExtremes reads the first active line without checks, so it is only called when at
     * least one line exists.
     */
    protected void ensureExtremes() {
        if (activeLines != null && activeLines.size() > 0) {
            computeExtremes();
        }
    }

    /**
     * Builds getLatitudeNum() evenly spaced y titles from minValue upward, plus one for maxValue,
     * so there is one title more than getLatitudeNum(). Example: range 0..0.06 with 3 gives "0%",
     * "2%", "4%" and "6%".
     */
    protected void updateLatitudeTitles() {
        ensureExtremes();

        List<String> titles = new ArrayList<String>();
        // The step is computed in float, so titles can differ from exact decimal steps in the last
        // digit.
        float space = (float) (maxValue - minValue) / (float) (this
                .getLatitudeNum());

        for (int i = 0; i < this.getLatitudeNum(); i++) {
            double value = minValue + space * i;
            String valueStr;
            // Near-zero values are formatted as 0 so a tiny negative prints "0%" rather than
            // "-0%". j(Canvas) relies on that exact text to find the zero row.
            if (isZero(value)) {
                valueStr = new DecimalFormat(latitudeFormat).format(0);
            } else {
                valueStr = new DecimalFormat(latitudeFormat).format(value);
            }

            // 单位数字和百位数字右对齐
            if (valueStr.length() < this.getLatitudeMaxTitleLength()) {
                // Titles are left-padded with spaces to getLatitudeMaxTitleLength() so that digits
                // line up on the right.
                while (valueStr.length() < this.getLatitudeMaxTitleLength()) {
                    valueStr = " " + valueStr;
                }
            }

            titles.add(valueStr);
        }
        // The top title uses the exact maxValue instead of minValue + space times the count, so
        // the float step cannot shift it.
        String maxValueStr = new DecimalFormat(latitudeFormat).format(maxValue);
        if (maxValueStr.length() < this.getLatitudeMaxTitleLength()) {
            while (maxValueStr.length() < this.getLatitudeMaxTitleLength()) {
                maxValueStr = " " + maxValueStr;
            }
        }

        titles.add(maxValueStr);

        super.setLatitudeTitles(titles);
    }

    public String getAxisXDateSourceFormat() {
        return axisXDateSourceFormat;
    }

    public String getAxisXDateTargetFormat() {
        return axisXDateTargetFormat;
    }

    public String getAxisYDecimalFormat() {
        return axisYDecimalFormat;
    }

    /**
     * Returns the live list that d(Canvas) clears and refills, not a copy.
     */
    public List<Float> getCurrentYield() {
        return currentYield;
    }

    public int getDataMultiple() {
        return dataMultiple;
    }

    public int getDisplayFrom() {
        return displayFrom;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public int getEndColor() {
        return endColor;
    }

    public boolean getIsRealtimeChart() {
        return isRealtimeChart;
    }

    public int getLineAlignType() {
        return lineAlignType;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public List<g<b>> getLinesData() {
        return linesData;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getMinDisplayNumber() {
        return minDisplayNumber;
    }

    public double getMinValue() {
        return minValue;
    }

    @Override
    public f getOnSlipGestureListener() {
        return onSlipGestureListener;
    }

    @Override
    public i getOnZoomGestureListener() {
        return onZoomGestureListener;
    }

    public boolean getZoomAble() {
        return zoomAble;
    }

    public int getZoomBaseLine() {
        return zoomBaseLine;
    }

    public int getbeginColor() {
        return beginColor;
    }

    /**
     * 寻找每个主刻度线对应的经度标题(X轴)
     */
    protected void updateLongitudeTitles() {
        // Produces the x titles: fixed time strings for a realtime chart, otherwise dates read
        // from points of the first line's visible window.
        List<String> titles = new ArrayList<String>();
        // A realtime chart ignores the data and always shows the same five titles.
        if (isRealtimeChart) {
            titles.add("09:30");
            titles.add("10:30");
            titles.add("11:30-13:00");
            titles.add("14:00");
            titles.add("15:00");
            super.setLongitudeTitles(titles);
            return;
        }
        if (activeLines != null && activeLines.size() > 0) {

            // Example: displayNumber 50 and getLongitudeNum() 4 give 12.25, so titles come from
            // window offsets 0, 12, 25 and 37 (rounded), plus 49 added after the loop.
            double indexSpace = divideScaled(displayNumber - 1,
                    this.getLongitudeNum(), 4);
            int minOffsetIndex = this.getLatitudeNum();
            // Evenly spaced titles are used only when at least getLatitudeNum() points are
            // visible; with fewer, every visible point gets its own title.
            if (displayNumber >= minOffsetIndex) {
                for (int i = 0; i < this.getLongitudeNum(); i++) {
                    // The clamp keeps rounding from stepping past the last visible point.
                    int index = (int) Math.round(i * indexSpace);
                    if (index > displayNumber - 1) {
                        index = displayNumber - 1;
                    }

                    index += displayFrom;
                    long date = activeLines.get(0).a().get(index).b();

                    titles.add(formatTime(date));
                }

                // The final title always comes from the last visible point, so the list ends
                // exactly at the window's right edge.
                long date = activeLines.get(0).a()
                        .get(displayFrom + displayNumber - 1).b();
                titles.add(formatTime(date));
            } else {
                for (int i = 0; i < displayNumber; i++) {
                    int index = i + displayFrom;
                    long date = activeLines.get(0).a().get(index).b();

                    titles.add(formatTime(date));
                }
            }
        }
        super.setLongitudeTitles(titles);
    }

    /**
     * 绘制纵向网格线
     */
    @Override
    protected void h(Canvas canvas) {
        if (O == null) {
            return;
        }
        if (!D) {
            return;
        }
        if (activeLines == null || activeLines.size() == 0 || activeLines.get(0).a() == null || activeLines.get(0).a().size() == 0) {
            return;
        }

        // One vertical line is drawn for each entry of O after the first, from c_ down to ah.d().
        int size = O.size();
        float bottomY = ah.d();

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(t);
        p.setStrokeWidth(y);
        p.setAntiAlias(true);

        if (E) {
            p.setPathEffect(H);
        }

        // i() divides by O.size() - 1, so it is called only when that is at least 1.
        if (size > 1) {
            float space = this.i();
            float offset = this.j();
            for (int i = 0; i < size; i++) {
                // The first position is skipped, so no vertical line is drawn at the left edge.
                if (i == 0) {
                    continue;
                }

                Path path = new Path();
                // Positions come from i() and j(), which use the same slot layout as the point x
                // values, so the grid lines fall on points.
                path.moveTo(space * i + offset, this.c_);
                path.lineTo(space * i + offset, bottomY);

                canvas.drawPath(path, p);
            }
        }
    }

    /**
     * 计算经线(X轴主刻度线)之间的间隔
     */
    @Override
    public float i() {
        // Spacing of the vertical grid lines, matching the spacing of the plotted points.
        float result = 0;
        if (lineAlignType == 0) {
            // With slot centers, lines span from the first slot center to the last. Example:
            // ah.o() 500, displayNumber 50 and 5 entries in O give (500 - 10) / 4 = 122.5. Edge
            // alignment gives 500 / 4 = 125.
            float moduleSpacing = ah.o() / displayNumber;
            result = (ah.o() - moduleSpacing)
                    / (O.size() - 1);
        } else {
            result = ah.o() / (O.size() - 1);
        }

        return result;
    }

    /**
     * 计算第一条经线的X坐标
     */
    @Override
    public float j() {
        // x of the first vertical grid line, chosen to match beginX in drawLines.
        float result;
        if (lineAlignType == 0) {
            // Half a slot right of ah.k(): with ah.o() 500 and displayNumber 50 this is ah.k() +
            // 5.
            result = ah.o() / displayNumber
                    / 2 + ah.k();
        } else {
            result = ah.k();
        }

        return result;
    }


    /**
     * 绘制横向网格线
     */
    @Override
    protected void j(Canvas canvas) {
        // Draws horizontal grid lines at the heights of the y titles in P, spaced by ah.p() over
        // the gaps between them.
        if (!F) {
            return;
        }
        if (activeLines == null || activeLines.size() == 0 || activeLines.get(0).a() == null || activeLines.get(0).a().size() == 0) {
            return;
        }
        // The lines reach to ah.c() minus the right padding, measured from their start x.
        float rightX = ah.c()
                - getDataQuadrantPaddingRight();
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(u);
        p.setStrokeWidth(A);
        p.setAntiAlias(true);

        if (G) {
            p.setPathEffect(H);
        }

        Paint textPaint = new Paint();
        textPaint.setColor(J);
        textPaint.setTextSize(K);
        textPaint.setAntiAlias(true);

        // One gap fewer than titles; with a single title this divides by zero.
        float space = ah.p()
                / (P.size() - 1);
        // Rows are measured upward from a bottom y derived from the view height, c_, w, q and
        // ah.g().
        float bottomY = super.getHeight() - this.c_ - w
                - q - ah.g();
        if (s == 4) {
            //竖向左标签,抵消Y轴左边空余的,悬浮左边到原地偏移位置
            float startX = this.c_ + v;
            //实线起始x坐标
            float startRightX = startX + q;
            // With s at 4 every interior row gets a line; the first and last are skipped.
            for (int i = 0; i < P.size(); i++) {
                if (i == 0 || i == P.size() - 1) {
                    continue;
                }
                Path path = new Path();
                path.moveTo(startRightX, bottomY - i * space);
                path.lineTo(startRightX + rightX, bottomY - i * space);
                canvas.drawPath(path, p);
            }
        } else {
            //抵消Y轴左边空余的,悬浮左边到原地偏移位置
            float startX = this.c_;
            //实线起始x坐标
            float startRightX = startX;

            for (int i = 0; i < P.size(); i++) {
                // Otherwise only the row whose title reads "0%" gets a line. The padding spaces
                // added in updateLatitudeTitles are stripped before comparing.
                if (TextUtils.equals(P.get(i).replaceAll(" ", ""), "0%")) {
                    Path path = new Path();
                    path.moveTo(startRightX, bottomY - i * space);
                    path.lineTo(startRightX + rightX, bottomY - i * space);
                    canvas.drawPath(path, p);
                }
            }
        }
    }

    /**
     * The order matters: the y titles recompute the extremes that drawLines maps values against,
     * and drawLines stores point positions before super.onDraw runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        updateLatitudeTitles();
        updateLongitudeTitles();
        if (activeLines != null) {
            // The series are drawn before super.onDraw, so whatever the parent draws appears on
            // top of them.
            drawLines(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting the finger clears T, redraws without the crosshair and calls ae.a() when ae is
        // set.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            T = false;
            postInvalidate();
            if (ae != null)
                ae.a();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves update the crosshair position only while T is already set; otherwise they are
            // only passed on to ad.
            if (T) {
                if (V == null) {
                    V = new PointF(event.getX(), event.getY());
                } else {
                    V.x = event.getX();
                    V.y = event.getY();
                }
                postInvalidate();
            }
        }

        // Every event is also passed to ad. Returning true claims the whole gesture, so the view
        // keeps receiving later events in it.
        ad.onTouchEvent(event);
        return true;
    }

    public void setAxisXDateSourceFormat(String axisXDateSourceFormat) {
        this.axisXDateSourceFormat = axisXDateSourceFormat;
    }

    public void setAxisXDateTargetFormat(String axisXDateTargetFormat) {
        this.axisXDateTargetFormat = axisXDateTargetFormat;
    }

    public void setAxisYDecimalFormat(String axisYDecimalFormat) {
        this.axisYDecimalFormat = axisYDecimalFormat;
    }

    public void setBeginColor(int beginColor) {
        this.beginColor = beginColor;
    }

    public void setCurrentYield(List<Float> currentYield) {
        this.currentYield = currentYield;
    }

    public void setDataMultiple(int dataMultiple) {
        this.dataMultiple = dataMultiple;
    }

    /**
     * No bounds check here; the window must stay within the data or the drawing loops go past the
     * list's end.
     */
    public void setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setIsRealtimeChart(boolean isRealtimeChart) {
        this.isRealtimeChart = isRealtimeChart;
    }

    public void setLineAlignType(int lineAlignType) {
        this.lineAlignType = lineAlignType;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * activeLines is set to the same list object as linesData, so changes made through either
     * field show in both.
     */
    public void setLinesData(List<g<b>> linesData) {
        this.linesData = linesData;
        this.activeLines = linesData;

    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setOnSlipGestureListener(f onSlipGestureListener) {
        this.onSlipGestureListener = onSlipGestureListener;
    }

    public void setOnZoomGestureListener(i onZoomGestureListener) {
        this.onZoomGestureListener = onZoomGestureListener;
    }

    public void setZoomAble(boolean zoomAble) {
        this.zoomAble = zoomAble;
    }

    /**
     * Only 0, 1 and 2 change displayFrom during zoom; with any other value c() and d() change
     * nothing, though both still clamp and redraw when their conditions hold.
     */
    public void setZoomBaseLine(int zoomBaseLine) {
        this.zoomBaseLine = zoomBaseLine;
    }

}
