/*
 * Draws a line/area chart of percentage values over a sliding window of data points, with a
 * crosshair that snaps to the nearest point. The window is displayFrom and displayNumber over
 * displayedLines. Slip methods a() and b() move the window by 4, zoom methods c() and d() shrink
 * or grow it by 4, and each ends with postInvalidate. Each onDraw rebuilds the y range and axis
 * titles, then draws the filled areas or plain lines, storing each visible point's screen position
 * through a(PointF). d(Canvas) and e(Canvas) then draw the crosshair and its labels at the touch
 * point V.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.c.g;
import cn.garnobex.androidcharts.d.c;
import cn.garnobex.androidcharts.d.e;
import cn.garnobex.androidcharts.d.f;
import cn.garnobex.androidcharts.d.i;
import cn.garnobex.androidcharts.view.GridChart;

import com.dz.adviser.utils.Loggers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QnLineAreaChartView extends GridChart implements c, e {

    /**
     * Reused on every crosshair draw: cleared and refilled with one value per line, in reverse
     * line order, before being handed to ae.
     */
    private List<Float> crossValues;//十字线所在位置各条线的值
    /**
     * When true, x spacing and title indexing assume a fixed 241-point session instead of
     * displayNumber, and times are formatted as HH:mm.
     */
    private boolean intraday = false;//是否为分时

    /**
     * Set to the same list reference as linesData by setLinesData. Every drawing loop indexes it
     * from displayFrom to displayFrom + displayNumber - 1, so each line must have at least that
     * many points.
     */
    protected List<g<cn.garnobex.androidcharts.c.b>> displayedLines;

    /**
     * 数据起始点
     */
    protected int displayFrom = 0;

    /**
     * 显示多少个数据
     */
    protected int displayNumber = 50;

    /**
     * 缩放最小显示数据数量
     */
    protected int minDisplayNumber = 20;

    /**
     * zoom缩放的基准线
     */
    protected int zoomBaseLine = 0;

    /**
     * Rewritten on every draw by updateRange whenever displayedLines is non-null, so values given
     * through setMinValue/setMaxValue do not survive a redraw in that case.
     */
    protected double minValue;
    protected double maxValue;
    protected int lineWidth = 2;
    protected int beginColor = Color.parseColor("#99CAF3");;
    protected int endColor =  Color.parseColor("#E0F0FE");
    protected List<g<cn.garnobex.androidcharts.c.b>> linesData;
    protected String latitudeFormat = "#0%";  //纬度的字符格式化方式
    /**
     * 0 centres each point in a slot one-displayNumber-th of ah.o() wide. Any other value puts the
     * first point at ah.k() and the last at the far edge, with displayNumber - 1 gaps.
     */
    protected int lineAlignType = 1;    // 线上数据点的对齐方式

    /**
     * 缩放的手势监听
     */
    protected i zoomListener = new i();

    /**
     * 拖动的手势监听
     */
    protected f slipListener = new f();
    private boolean zoomable = true;

    /**
     * constructor
     *
     * @param context
     */
    public QnLineAreaChartView(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public QnLineAreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public QnLineAreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Largest magnitude of the two bounds. adjustLatitudeRange uses it to build a range symmetric
     * about zero.
     */
    private double maxAbsValue(double a,double b){
        return Math.max(Math.abs(a),Math.abs(b));
    }
    /**
     * Both doubles go through their decimal strings so the product is exact: 0.29 * 100 gives 29
     * here, whereas plain double arithmetic gives 28.999999999999996. The result is then rounded
     * half-up to scale.
     */
    private double multiplyRounded(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return roundToScale(b1.multiply(b2).doubleValue(), scale);
    }

    /**
     * Dividing by one at the given scale rounds half-up, e.g. 0.125 at scale 2 becomes 0.13. A
     * negative scale throws before any rounding.
     */
    private double roundToScale(double v, int scale) {
        if (scale < 0) {
            throw new RuntimeException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Linear scan over the visible window of the first line for the point whose e().x is closest
     * to the touch x. A strict comparison keeps the earliest of equally close points. Returns -1
     * when there is no first line, it has no points, or any visible point has a null e().
     */
    private int findNearestIndex(float recentX){
        int index = -1;
        if(displayedLines != null && displayedLines.size() >= 1){
            List<cn.garnobex.androidcharts.c.b> DataPoints = displayedLines.get(0).a();
            if(DataPoints != null && DataPoints.size() >= 1){
                float recent = -1;
                for(int i = displayFrom; i < displayFrom + displayNumber; i++){
                    if(DataPoints.get(i).e() == null){
                        Loggers.debugLogger.d("LineAreaChart", "empty position");
                        return -1;
                    }
                    if(recent > Math.abs(DataPoints.get(i).e().x - recentX)
                            || recent == -1){
                        index = i;
                        recent = Math.abs(DataPoints.get(i).e().x - recentX);
                    }
                }
            }else{
                Loggers.debugLogger.d("LineAreaChart", "line data is empty.");
                index = -1;
            }
        }else{
            Loggers.debugLogger.d("LineAreaChart", "linesYieldData is empty.");
        }
        return index;
    }
    /**
     * Times are formatted in a fixed GMT+08 zone regardless of device settings, e.g. a point at
     * 01:30 UTC is shown as 09:30.
     */
    private String formatTime(long time) {
        SimpleDateFormat f;
        if (intraday) {
            f = new SimpleDateFormat("HH:mm", Locale.CHINA);
        } else {
            f = new SimpleDateFormat("MM-dd");
        }
        f.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return f.format(new Date(time));
    }
    /**
     * Fills a rounded rectangle between the two corners with colour M, then draws the label in
     * colour N, centred horizontally, with its baseline labelSize below the top edge.
     */
    private void drawLabelBox(PointF startPoint, PointF endPoint, String label, int labelSize, Canvas canvas) {
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(Color.WHITE);
        alphaPaint.setAlpha(80);
        alphaPaint.setStyle(Paint.Style.FILL);
        Paint recordPaint = new Paint();
        recordPaint.setColor(M);
        recordPaint.setAntiAlias(true);
        recordPaint.setTextSize(labelSize);
        RectF rectF = new RectF(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
        canvas.drawRoundRect(rectF, 2, 2, recordPaint);

        recordPaint.setColor(N);
        recordPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label,startPoint.x + (endPoint.x - startPoint.x )/2,startPoint.y + labelSize, recordPaint);
    }
    /**
     * Like drawLabelBox, but the box is centred on its corners only for inner points. At index 0
     * it shifts right by half its width, so its left edge sits on the point; at the last index of
     * the first line it shifts left by the same amount.
     */
    private void drawLabelBoxAt(PointF startPoint, PointF endPoint, String label, int labelSize, Canvas canvas, int xIndex) {
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(Color.WHITE);
        alphaPaint.setAlpha(80);
        alphaPaint.setStyle(Paint.Style.FILL);
        Paint recordPaint = new Paint();
        recordPaint.setColor(M);
        recordPaint.setAntiAlias(true);
        recordPaint.setTextSize(labelSize);

        float width = endPoint.x - startPoint.x;
        float left, right;
        if (xIndex == 0) {
            left = startPoint.x + width/2;
            right = endPoint.x + width/2;
        } else if (xIndex == displayedLines.get(0).a().size() - 1) {
            left = startPoint.x - width/2;
            right = endPoint.x - width/2;
        } else {
            left = startPoint.x;
            right = endPoint.x;
        }

        RectF rectF = new RectF(left,startPoint.y,right,endPoint.y);
        canvas.drawRoundRect(rectF, 2, 2, recordPaint);

        recordPaint.setColor(N);
        recordPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, left + width/2,startPoint.y + labelSize, recordPaint);
    }
    /**
     * Maps the fraction returned by super.a to a point index in the window and returns that
     * point's time. Example: 0.5 with displayNumber 50 gives index 25, then displayFrom is added.
     * The index is clamped to 0..displayNumber-1 before the offset. An empty string is returned if
     * the first line is null, its c() is false, or its point list is null.
     */
    @Override
    public String a(Object obj) {

        // 根据(0.0-1.0)的百分比求得当前索引
        float num = Float.valueOf(super.a(obj));
        int index = 0;
        index = (int)(Math.floor(num * (intraday ? 241 : displayNumber)));
        if (index >= displayNumber) {
            index = displayNumber - 1;
        } else if (index < 0) {
            index = 0;
        }

        index = displayFrom + index;

        String result = "";
        if (this.displayedLines == null) {
            return result;
        } else {
            g<cn.garnobex.androidcharts.c.b> line = this.displayedLines.get(0);
            if (line == null) {
                return result;
            }

            if (!line.c()) {
                return result;
            }

            List<cn.garnobex.androidcharts.c.b> displayPoints = line.a();
            if (displayPoints == null) {
                return result;
            } else {
                long date = displayPoints.get(index).b();
                result = this.formatTime(date);
            }
        }

        return result;
    }
    @Override
    public void a() {
        int pointLength =  displayedLines.get(0).a().size();
        if (displayFrom <= 4) {
            displayFrom = 0;
        } else if (displayFrom > 4) {
            displayFrom = displayFrom - 4;
        }

        if (displayFrom + displayNumber >= pointLength) {
            displayFrom = pointLength - displayNumber;
        }

        postInvalidate();
    }

    @Override
    public String b(Object obj) {
        float num = Float.valueOf(super.b(obj));
        double temp = num * (maxValue - minValue) + minValue;
        double maxAbs = Math.max(Math.abs(maxValue), Math.abs(minValue));
        String patten;
        if (maxAbs < 0.1) {
            patten = "#0.00%";
        } else if (maxAbs >= 0.1 && maxAbs < 1) {
            patten = "#0.0%";
        } else {
            patten = "#0%";
        }
        DecimalFormat f = new DecimalFormat(patten);
        String result;
        result = f.format(temp);
        return result;
    }

    @Override
    public void b() {
        int pointLength =  displayedLines.get(0).a().size();
        if (displayFrom + displayNumber < pointLength - 4) {
            displayFrom = displayFrom + 4;
        } else {
            displayFrom = pointLength - displayNumber;
        }

        if (displayFrom + displayNumber >= pointLength) {
            displayFrom = pointLength - displayNumber;
        }

        postInvalidate();
    }

    /**
     * 绘制面积图
     *
     * @param canvas
     *            画布
     */
    protected void drawAreas(Canvas canvas) {
        if (displayedLines == null) {
            return;
        }

        for (int i = 0; i < displayedLines.size(); i++) {
            g<cn.garnobex.androidcharts.c.b> line = displayedLines.get(i);

            if (line == null) {
                continue;
            }

            if ( !line.c()) {
                continue;
            }

            // 绘制无需面积和折线(绘制单条折线的图形)
            if(line.d() == 0) {
                this.drawLinesOnly(canvas);
                continue;
            }

            List<cn.garnobex.androidcharts.c.b> pointList = line.a();
            if (pointList == null) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(line.b());
            paint.setAntiAlias(true);
            Shader mShader = new LinearGradient(0, 0, 0, getHeight(), beginColor, endColor, Shader.TileMode.REPEAT);
            paint.setShader(mShader);

            // Must stay consistent with i() and j(), so that the vertical grid lines pass through
            // the data columns.
            float longitudeSpacing = 0;
            float beginX = 0;
            if (lineAlignType == 0) {
                // 每一条线的数据是会绘制成一个梯形的边长为一个 longitudeSpacing
                if (this.intraday) {
                    longitudeSpacing = ah.o() / 241;;
                } else {
                    longitudeSpacing = ah.o() / this.displayNumber;
                }
                // 起始坐标
                beginX = ah.k() + longitudeSpacing / 2;
            } else  {
                if (this.intraday) {
                    longitudeSpacing = ah.o() / 240;
                } else {
                    longitudeSpacing = ah.o() / (displayNumber - 1);
                }
                // 起始坐标
                beginX = ah.k();
            }

            float startX = beginX;
            float startY_float = 0;
            Path mPath = new Path();
            for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
                float yValue = pointList.get(j).c();
                // The value becomes a fraction of the range, 0 at minValue and 1 at maxValue, then
                // flips because screen y grows downward. With range -0.1..0.1, the value 0.05
                // gives 0.75, so it lands at ah.m() + 0.25 * ah.p().
                double tempCurY = (yValue - minValue) / (maxValue - minValue);
                startY_float = (float)((1 - tempCurY) * ah.p());
                float startY = ah.m() + startY_float;//y轴正方向向下

                // The path starts and ends on the ah.n() row, so closing it encloses the area
                // between the line and that row.
                if (j == displayFrom) {
                    //moveTo baseline, and lineTo first point
                    mPath.moveTo(startX, ah.n());
                    mPath.lineTo(startX, startY);
                } else if (j == displayFrom + displayNumber -1 ) {
                    //lineTo last point
                    mPath.lineTo(startX, startY);
                    //lineTo baseline
                    mPath.lineTo(startX, ah.n());
                } else {
                    mPath.lineTo(startX, startY);
                }
                // Stores this point's screen position; findNearestIndex and the crosshair circles
                // in d(Canvas) read it back through e().
                pointList.get(j).a(new PointF(startX, startY));

                // Remembers the screen rows of the points equal to the raw maximum W and minimum
                // aa. e(Canvas) clamps the horizontal crosshair between them. The tolerance
                // absorbs the float-to-double widening of yValue.
                if (isEqual(yValue, W)) {
                    ab = pointList.get(j).e().y;
                }
                if (isEqual(yValue, aa)) {
                    ac = pointList.get(j).e().y;
                }
                startX = startX + longitudeSpacing;
            }
            mPath.close();
            canvas.drawPath(mPath, paint);
        }
    }

    @Override
    public void c() {
        if(!this.zoomable || displayNumber <= minDisplayNumber) {
            return;
        }

        if (this.zoomBaseLine == 0) {
            //绘图区域中央
            displayNumber = displayNumber - 4;
            displayFrom = displayFrom + 2;
        } else if (this.zoomBaseLine == 1) {
            // 居左
            displayNumber = displayNumber - 4;
        } else if (this.zoomBaseLine == 2) {
            // 居右
            displayNumber = displayNumber - 4;
            displayFrom = displayFrom + 4;
        }
        if(displayNumber < minDisplayNumber){
            displayNumber = minDisplayNumber;
        }
        if(displayFrom + displayNumber >= displayedLines.get(0).a().size()){
            displayFrom = displayedLines.get(0).a().size() - displayNumber;
        }
        postInvalidate();
    }

    /**
     * Strokes straight segments between consecutive visible points of each line, using the same x
     * spacing and y mapping as drawAreas, and stores each point's position the same way.
     */
    protected void drawLinesOnly(Canvas canvas) {
        if (displayedLines == null) {
            return;
        }

        for (int i = 0; i < displayedLines.size(); i++) {
            g<cn.garnobex.androidcharts.c.b> line = displayedLines.get(i);

            if (line == null) {
                continue;
            }

            if ( !line.c()) {
                continue;
            }

            List<cn.garnobex.androidcharts.c.b> pointList = line.a();
            if (pointList == null) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(line.b());
            paint.setAntiAlias(true);
            paint.setStrokeWidth(lineWidth);

            float longitudeSpacing = 0;
            float beginX = 0;
            if (lineAlignType == 0) {
                // 每一条线的数据是会绘制成一个梯形的边长为一个 longitudeSpacing
                if (this.intraday) {
                    longitudeSpacing = ah.o() / 241;;
                } else {
                    longitudeSpacing = ah.o() / this.displayNumber;
                }
                // 起始坐标
                beginX = ah.k() + longitudeSpacing / 2;
            } else  {
                if (this.intraday) {
                    longitudeSpacing = ah.o() / 240;
                } else {
                    longitudeSpacing = ah.o() / (displayNumber - 1);
                }
                // 起始坐标
                beginX = ah.k();
            }

            float startX = beginX;
            float startY_float = 0;
            PointF lastPoint = null;
            for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
                float yValue = pointList.get(j).c();
                double tempCurY = (yValue - minValue) / (maxValue - minValue);
                startY_float = (float)((1 - tempCurY) * ah.p());
                float startY = ah.m() + startY_float;//y轴正方向向下

                // lastPoint is null only on the first iteration, so the first point starts the
                // polyline without drawing a segment.
                if (j > displayFrom) {
                    if (lastPoint != null) {
                        //绘制从上一个点到当前点的线
                        canvas.drawLine(lastPoint.x, lastPoint.y, startX, startY, paint);
                    }
                }
                lastPoint = new PointF(startX, startY);
                pointList.get(j).a(lastPoint);

                if (isEqual(yValue, W)) {
                    ab = pointList.get(j).e().y;
                }
                if (isEqual(yValue, aa)) {
                    ac = pointList.get(j).e().y;
                }
                startX = startX + longitudeSpacing;
            }
        }
    }
    @Override
    public void d() {
        if(!this.zoomable){
            return;
        }
        int pointLength =  displayedLines.get(0).a().size();
        if(displayNumber < pointLength - 1){
            if(displayNumber + 4 > pointLength - 1){
                displayNumber = pointLength - 1;
                displayFrom = 0;
            }else{
                if (this.zoomBaseLine == 0) {
                    //绘图区域中央
                    displayNumber = displayNumber + 4;
                    if(displayFrom > 2){
                        displayFrom = displayFrom - 2;
                    }else{
                        displayFrom = 0;
                    }
                } else if (this.zoomBaseLine == 1) {
                    // 居左
                    displayNumber = displayNumber + 4;
                } else if (this.zoomBaseLine == 2) {
                    // 居右
                    displayNumber = displayNumber + 4;
                    if(displayFrom > 4){
                        displayFrom = displayFrom - 4;
                    }else{
                        displayFrom = 0;
                    }
                }
            }
            if(displayFrom + displayNumber >= pointLength){
                displayNumber = pointLength - displayFrom;
            }
            postInvalidate();
        }
    }
    @Override
    protected void d(Canvas c) {
        // T is cleared by onTouchEvent on ACTION_UP, so the crosshair disappears when the finger
        // lifts. V.x must be positive.
        if(!(T && x_2 && Q && V != null && V.x > 0f) ){
            return;
        }
        if(displayedLines == null || displayedLines.size() == 0
                || displayedLines.get(0).a() == null || displayedLines.get(0).a().size() == 0){
            return;
        }

        Paint p = new Paint();
        p.setColor(M);
        p.setStrokeWidth(L);

        //绘制纵坐标轴交叉线
        float x1 = ah.d() + q;

        int index = findNearestIndex(V.x);
        // -1 also comes back when a visible point has no stored position yet, so nothing is drawn
        // until the areas or lines have been drawn once.
        if(index == -1){
            return;
        }

        float currentX = displayedLines.get(0).a().get(index).e().x;

        // 纵坐标浮层
        drawLabelBoxAt(
                new PointF(currentX - I * 3f / 2, c_ + x1 + 6),
                new PointF(currentX + I * 3f / 2, c_ + x1 + w + 6),
                a(Float.valueOf(currentX)),
                I, c, index);
        c.drawLine(currentX, c_, currentX, x1, p);//上下x轴间

        if (crossValues == null) {
            crossValues = new ArrayList<Float>();
        }
        crossValues.clear();
        for (int i = displayedLines.size() - 1; i > -1; i--) {
            Paint linesPaint = new Paint();
            linesPaint.setAntiAlias(true);
            linesPaint.setColor(displayedLines.get(i).e());
            c.drawCircle(displayedLines.get(i).a().get(index).e().x,
                    displayedLines.get(i).a().get(index).e().y,
                    15, linesPaint);

            linesPaint = new Paint();
            linesPaint.setAntiAlias(true);
            linesPaint.setColor(displayedLines.get(i).b());
            linesPaint.setMaskFilter(new BlurMaskFilter(10,BlurMaskFilter.Blur.SOLID));
            c.drawCircle(displayedLines.get(i).a().get(index).e().x,
                    displayedLines.get(i).a().get(index).e().y,
                    8, linesPaint);

            crossValues.add(displayedLines.get(i).a().get(index).c());
        }
        // The first report after U is set goes to ae.a, which clears U; later moves go to ae.b.
        if (ae != null) {
            if (U) {
                ae.a(crossValues, V);
                U = false;
            } else {
                ae.b(crossValues, V);
            }
        }
    }

    /**
     * Scans every non-empty line over the visible window only, so the range follows slips and
     * zooms. W and aa keep the raw extremes before normalizeRange widens maxValue and minValue.
     */
    protected void computeRange() {
        double maxLineValue = -Double.MAX_VALUE;
        double minLineValue = Double.MAX_VALUE;

        for (int i = 0; i < displayedLines.size(); i++) {
            g<cn.garnobex.androidcharts.c.b> line = displayedLines.get(i);
            if (line == null || line.a().size() <= 0) {
                continue;
            }
            for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
                cn.garnobex.androidcharts.c.b point = line.a().get(j);
                if (point.c() < minLineValue) {
                    minLineValue = point.c();
                }

                if (point.c() > maxLineValue) {
                    maxLineValue = point.c();
                }
            }
        }

        W = maxLineValue;
        aa = minLineValue;
        maxValue = maxLineValue;
        minValue = minLineValue;

        //使刻度线范围能被平均分割
        normalizeRange();
    }

    @Override
    protected void e(Canvas c) {
        if(!(T && z && R && V != null)){
            return;
        }
        if(displayedLines == null || displayedLines.size() == 0
                || displayedLines.get(0).a() == null || displayedLines.get(0).a().size() == 0){
            return;
        }
        Paint p = new Paint();
        p.setColor(M);
        p.setStrokeWidth(L);

        float x1 = ah.c() + q - getDataQuadrantPaddingRight();
        float currentY = V.y;

        // Both rows are set by drawAreas or drawLinesOnly. Clamping keeps the line between the
        // rows of the highest and lowest visible values, so the label never shows a value outside
        // the data.
        if (ab != -1 && ac != -1) {
            if (currentY > Math.max(ab, ac)) {
                currentY = Math.max(ab, ac);
            }
            if (currentY < Math.min(ab, ac)) {
                currentY = Math.min(ab, ac);
            }
        }
        if (s == 4) {
            drawLabelBox(
                    new PointF(c_, currentY - K / 2f - 2),
                    new PointF(c_ + v, currentY + K / 2f + 2), b(Float.valueOf(currentY)),
                    K, c);

            c.drawLine(c_ + v, currentY, c_ + v + x1, currentY, p);
        } else {
            drawLabelBox(
                    new PointF(super.getWidth() - c_ - v, currentY - K / 2f - 2),
                    new PointF(super.getWidth() - c_ , currentY + K / 2f + 2), b(Float.valueOf(currentY)),
                    K, c);

            c.drawLine(c_, currentY, c_ + x1, currentY, p);
        }

    }

    /**
     * Treats anything within one millionth of zero as zero.
     */
    private boolean isZero(double v) {
        if ((v-0) < 0.000001 && (v-0) > -0.000001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same string-based exactness as multiplyRounded, rounded half-up. A zero divisor makes
     * BigDecimal throw ArithmeticException.
     */
    private static double divideRounded(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new RuntimeException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double rt = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

        return rt;
    }

    /**
     * Rounds a value up to the next whole number of hundredths divisible by multiple: 0.13 with
     * multiple 4 becomes 13, then 16, returning 0.16.
     */
    private double ceilToMultiple(double srcValue, int multiple) {
        int intValue = (int)multiplyRounded(srcValue, 100, 0);
        while (intValue % multiple != 0) {
            intValue++;
        }
        return divideRounded(intValue, 100, 2);
    }
    private boolean isEqual(double v1, double v2) {
        if ((v1-v2) < 0.000001 && (v1-v2) > -0.000001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the range with one symmetric about zero, whose half is a whole number of hundredths
     * divisible by half the latitude count. With 4 latitudes and bounds 0.05 and -0.13, the
     * magnitude 0.13 becomes 13, then 14, giving ±0.14 and bands of 0.07. An odd latitude count
     * only logs and leaves the range unchanged.
     */
    protected void adjustLatitudeRange() {
        //修正刻度线范围为latitudeNum
        if(getLatitudeNum() % 2 != 0) {
            Loggers.debugLogger.log("LineAreaChart", "latitude num must be multiple of 2！");
        } else {
            int maxMinMultiple = (int)multiplyRounded(roundToScale(maxAbsValue(maxValue, minValue), 2), 100, 0);
            int tempValue = maxMinMultiple;
            while(tempValue % (getLatitudeNum()/2) != 0){
                tempValue++;
            }
            maxValue = divideRounded(tempValue, 100, 2);
            minValue = -maxValue;
        }
    }
    /**
     * Widens the range to whole percents that split evenly into latitude bands. Ranges inside ±3%
     * become exactly ±3%. All-positive data gets a floor of 0, and all-negative data gets a
     * ceiling of 0. Mixed signs are snapped to ratios of 5:1 or 4:1, or else made symmetric.
     */
    protected void normalizeRange() {
        //修正刻度线范围为latitudeNum
        if(getLatitudeNum() % 2 != 0) {
            Loggers.debugLogger.log("LineAreaChart", "latitude num must be multiple of 2！");
        } else {
            if (minValue > -0.03f && maxValue < 0.03f) {
                // 最大值与最小值都接近0%
                maxValue = 0.03f;
                minValue = -0.03f;
            }
            // Rounds outward to whole percents: ceiling for a non-negative bound and floor for a
            // negative one, so 0.0123 becomes 0.02 and -0.041 becomes -0.05.
            if (maxValue >= 0) {
                maxValue = Math.ceil(multiplyRounded(maxValue, 100, 4));

            } else {
                maxValue = Math.floor(multiplyRounded(maxValue,100, 4));
            }

            if (minValue >= 0) {
                minValue = Math.ceil(multiplyRounded(minValue, 100, 4));
            } else {
                minValue = Math.floor(multiplyRounded(minValue, 100, 4));
            }


            maxValue = divideRounded(maxValue, 100, 2);
            minValue = divideRounded(minValue, 100, 2);
            // Example with 4 latitudes: min 0.02 and max 0.13 give min 0 and max
            // ceilToMultiple(0.13, 4) = 0.16.
            if (minValue > 0 || isZero(minValue)) {
                maxValue = ceilToMultiple(roundToScale(maxValue, 2), getLatitudeNum());
                minValue = 0;
            } else if (maxValue < 0 || isZero(maxValue)) {
                double editedValue = roundToScale(Math.abs(minValue), 2);
                maxValue = 0;
                minValue = -ceilToMultiple(editedValue, getLatitudeNum());
            } else {
                // Reached only when both bounds are nonzero with opposite signs, so the ratio
                // divisions below never divide by zero.
                int minAbs = Math.abs((int)multiplyRounded(Math.abs(minValue), 100, 0));
                int maxAbs = Math.abs((int)multiplyRounded(Math.abs(maxValue), 100, 0));

                double minValueAbs = Math.abs(minValue);
                double maxValueAbs = Math.abs(maxValue);

                Loggers.debugLogger.log("LineAreaChart", "intMin" + minAbs + "intMax" + maxAbs + "dMin" + minValueAbs + "dMax" + maxValueAbs);
                if (minValueAbs > maxValueAbs) {
                    // Example: min -0.30 and max 0.04 give a ratio of 7.5. minAbs 30 is already
                    // divisible by 5, so maxAbs becomes 6 and the range is -0.30..0.06.
                    if (divideRounded(minValueAbs, maxValueAbs, 2) >= 5) {
                        while (minAbs % 5 != 0) {
                            minAbs++;
                        }
                        maxAbs = minAbs / 5;

                        minValue = (-divideRounded(minAbs, 100, 2));
                        maxValue = divideRounded(maxAbs, 100, 2);

                    } else if (divideRounded(minValueAbs, maxValueAbs, 2) >= 2) {
                        while (minAbs % 4 != 0) {
                            minAbs++;
                        }
                        maxAbs = minAbs / 4;

                        minValue = (-divideRounded(minAbs, 100, 2));
                        maxValue = multiplyRounded(divideRounded(maxAbs, 100, 2), 2, 2);
                    } else {
                        adjustLatitudeRange();
                    }

                } else if (minValueAbs < maxValueAbs) {
                    // Example: max 0.25 and min -0.04 give a ratio of 6.25. maxAbs 25 is divisible
                    // by 5, so minAbs becomes 5 and the range is -0.05..0.25.
                    if (divideRounded(maxValueAbs, minValueAbs, 2) >= 5) {
                        while (maxAbs % 5 != 0) {
                            maxAbs++;
                        }
                        minAbs = maxAbs / 5;

                        minValue = -divideRounded(minAbs, 100, 2);
                        maxValue = divideRounded(maxAbs, 100, 2);

                    } else if (divideRounded(maxValueAbs, minValueAbs, 2) >= 2) {
                        while (maxAbs % 4 != 0) {
                            maxAbs++;
                        }
                        minAbs = maxAbs / 4;

                        minValue = -multiplyRounded(divideRounded(minAbs, 100, 2), 2, 2);
                        maxValue = divideRounded(maxAbs, 100, 2);
                    } else {
                        adjustLatitudeRange();
                    }
                } else {
                    adjustLatitudeRange();
                }
            }
        }
    }

    public int getEndColor() {
        return endColor;
    }
    public int getLineAlignType() {
        return lineAlignType;
    }

    public List<g<cn.garnobex.androidcharts.c.b>> getLinesData() {
        return linesData;
    }

    @Override
    public f getOnSlipGestureListener() {
        return this.slipListener;
    }

    @Override
    public i getOnZoomGestureListener() {
        return this.zoomListener;
    }

    /**
     * computeRange, and with it normalizeRange, runs only when there is at least one line.
     * adjustLatitudeRange then always runs after it, whenever displayedLines is non-null, and
     * leaves a range symmetric about zero.
     */
    protected void updateRange() {
        if (displayedLines == null){
            return;
        } else {
            if (displayedLines.size() > 0) {
                computeRange();
            }
        }
        adjustLatitudeRange();
    }

    /**
     * 绘制纵向网格
     *
     * @param c
     *            画布
     */
    @Override
    protected void h(Canvas c) {
        if(O == null || !D){
            return;
        }
        if(displayedLines == null || displayedLines.size()==0
                || displayedLines.get(0).a() == null || displayedLines.get(0).a().size() == 0){
            return;
        }

        int longitudeNum = O.size();
        float y = ah.d();

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(t);
        p.setStrokeWidth(this.y);
        p.setAntiAlias(true);
        if(E){
            p.setPathEffect(H);
        }

        float startX;

        float longitudeSpacing = 0;
        float beginX = 0;
        if (longitudeNum > 1) {
            longitudeSpacing = i();
            beginX = j();
            for (int i = 0; i < longitudeNum; i++) {
                if (i == 0) {
                    continue;
                } else {
                    startX = (longitudeSpacing * i) + beginX;
                }
                Path path = new Path();
                path.moveTo(startX, c_);
                path.lineTo(startX, y);
                c.drawPath(path, p);
            }
        }
    }

    /**
     * 获取经度线的间距
     *
     * @return 经度线的间距
     */
    @Override
    public float i() {
        float longitudeSpacing = 0;

        if (this.lineAlignType == 0) {
            float dataAreaEdge = ah.o()
                    / this.displayNumber;
            longitudeSpacing = (this.ah.o() - dataAreaEdge)
                    / (super.O.size() - 1);
        } else {
            longitudeSpacing = this.ah.o()
                    / (super.O.size() - 1);
        }

        return longitudeSpacing;
    }

    @Override
    public float j() {
        float offset = 0f;

        if (lineAlignType == 0) {
            offset = this.ah.o() / this.displayNumber / 2.0f + this.ah.k();
        } else {
            offset = ah.k();
        }

        return offset;
    }

    /**
     * 绘制横向网格
     *
     * @param c
     *            画布
     */
    @Override
    protected void j(Canvas c) {
        if(P == null || !F || !z || P.size()<=1){
            return;
        }
        if(displayedLines == null || displayedLines.size()==0
                || displayedLines.get(0).a() == null || displayedLines.get(0).a().size() == 0){
            return;
        }
        float x = ah.c() - getDataQuadrantPaddingRight();

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(u);
        p.setStrokeWidth(A);
        p.setAntiAlias(true);
        if(G){
            p.setPathEffect(H);
        }

        Paint labelPaint = new Paint();
        labelPaint.setColor(J);
        labelPaint.setTextSize(K);
        labelPaint.setAntiAlias(true);

        float startY;

        startY = (ah.p() / (P.size() - 1));
        float beginY = super.getHeight() - c_ - w - q - ah.g();

        // When s is 4, the line starts after the c_ + v label area plus q; otherwise it starts at
        // c_.
        if (s == 4) {
            float beginX = c_ + v + q;
            for (int i = 0; i < P.size(); i++) {
                if (TextUtils.equals(P.get(i).replaceAll(" ",""), "0%")) {
                    Path path = new Path();
                    path.moveTo(beginX, beginY - (startY * i));
                    path.lineTo(beginX + x, beginY - (startY * i));
                    c.drawPath(path, p);
                }
            }
        } else {
            float beginX = c_;
            for (int i = 0; i < P.size(); i++) {
                if (TextUtils.equals(P.get(i).replaceAll(" ",""), "0%")) {
                    Path path = new Path();
                    path.moveTo(beginX, beginY - (startY * i));
                    path.lineTo(beginX + x, beginY - (startY * i));
                    c.drawPath(path, p);
                }
            }
        }
    }

    /**
     * 更新纬度
     */
    protected void updateLatitudeTitles() {
        updateRange();
        List<String> latitudeTitles = new ArrayList<String>();
        float temp = (float) (maxValue - minValue) / getLatitudeNum();

        for (int i = 0; i < getLatitudeNum(); i++) {
            double value = minValue + i * temp;
            String titleValueString = "";
            // Forces an exact zero, because a tiny floating remainder from minValue + i * temp
            // could otherwise format as -0%.
            if(isZero(value)) {
                titleValueString = new DecimalFormat(this.latitudeFormat)
                        .format(0);
            } else {
                titleValueString = new DecimalFormat(this.latitudeFormat)
                        .format(value);
            }

            // Left-pads with spaces up to getLatitudeMaxTitleLength, so every title has the same
            // width.
            if (titleValueString.length()
                    < super.getLatitudeMaxTitleLength()) {
                while (titleValueString.length()
                        < super.getLatitudeMaxTitleLength()) {
                    titleValueString = " " + titleValueString;
                }
            }

            latitudeTitles.add(titleValueString);
        }

        // The top title is formatted from maxValue itself rather than from the stepped sum, so it
        // matches the range exactly.
        String titleValueString = new DecimalFormat(this.latitudeFormat)
                .format(maxValue);
        if (titleValueString.length() < super.getLatitudeMaxTitleLength()) {
            while (titleValueString.length() < super
                    .getLatitudeMaxTitleLength()) {
                titleValueString = " " + titleValueString;
            }
        }
        latitudeTitles.add(titleValueString);

        super.setLatitudeTitles(latitudeTitles);
    }

    protected void updateLongitudeTitles() {

        List<String> longitudeTitles = new ArrayList<String>();

        if (this.intraday) {
            longitudeTitles.add("09:30");
            longitudeTitles.add("10:30");
            longitudeTitles.add("11:30-13:00");
            longitudeTitles.add("14:00");
            longitudeTitles.add("15:00");
            super.setLongitudeTitles(longitudeTitles);
            return;
        }

        if(displayedLines != null && displayedLines.size() > 0){
            // Example: displayNumber 50 and 4 longitudes give a step of 12.25. The positions are
            // 0, 12, 25 (24.5 rounds up) and 37, and the final title adds position 49.
            double temp = QnLineAreaChartView.divideRounded(this.displayNumber - 1,
                    getLongitudeNum(), 4);
            if (this.displayNumber >= getLatitudeNum()) {
                for (int i = 0; i < getLongitudeNum(); i++) {
                    int position = (int) Math.round(i * temp);
                    if (position > this.displayNumber-1) {
                        position = this.displayNumber-1;
                    }
                    position = displayFrom + position;
                    long date = displayedLines.get(0).a().get(position).b();
                    longitudeTitles.add(this.formatTime(date));
                }
                long date = displayedLines.get(0).a().get(displayFrom + displayNumber - 1).b();
                longitudeTitles.add(this.formatTime(date));
            } else {
                for (int i = 0; i < this.displayNumber; i++) {
                    int position = displayFrom + i;
                    long date = displayedLines.get(0).a().get(position).b();
                    longitudeTitles.add(this.formatTime(date));
                }
            }
        }
        super.setLongitudeTitles(longitudeTitles);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateLatitudeTitles();
        updateLongitudeTitles();
        if (displayedLines != null) {
            drawAreas(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * @see View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.T = false;
            postInvalidate();
            if(this.ae != null) {
                this.ae.a();
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE && this.T){
            if (V == null) {
                V = new PointF(event.getX(), event.getY());
            } else {
                V.x = event.getX();
                V.y = event.getY();
            }
            postInvalidate();
        }
        this.ad.onTouchEvent(event);

        return true;
    }

    public void setBeginColor(int beginColor) {
        this.beginColor = beginColor;
    }

    /**
     * 设置绘图起点
     *
     * @param displayFrom
     */
    public void setDisplayFrom(int displayFrom) {
        // Not range-checked: displayFrom + displayNumber must not exceed any line's size, or the
        // drawing loops index past the end.
        this.displayFrom = displayFrom;
    }

    /**
     * 设置绘图范围
     *
     * @param displayNumber
     */
    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLinesData(List<g<cn.garnobex.androidcharts.c.b>> linesData) {
        this.linesData = linesData;
        // Both fields refer to the same list, so changes made through either one are seen by the
        // other.
        this.displayedLines = this.linesData;
    }

    /**
     * 设置最大值
     *
     * @param v
     */
    public void setMaxValue(double v) {
        this.maxValue = v;
    }

    public void setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
    }

    /**
     * 设置最小值
     *
     * @param v
     */
    public void setMinValue(double v) {
        this.minValue = v;
    }

    public void setOnSlipGestureListener(f listener) {
        this.slipListener = listener;
    }

    public void setOnZoomGestureListener(i l) {
        this.zoomListener = l;
    }

    public boolean isZoomAble() {
        return zoomable;
    }

    public void setZoomAble(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * 设置基准线
     *
     * @param zoomBaseLine
     *            0 绘图区域中央,1 居左,2 居右
     */
    public void setZoomBaseLine(int zoomBaseLine) {
        this.zoomBaseLine = zoomBaseLine;
    }
}
