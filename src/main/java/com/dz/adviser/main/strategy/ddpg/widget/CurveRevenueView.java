/*
 * Plots one or more value series as smoothed curves over a shared y range, with date labels under
 * the content area and percent labels in the right inset. setLineEntityList stores the series and
 * derives up to three date labels from the first one, and setRange sets the raw range and re-arms
 * a widening counter. On each draw, prepareData first normalizes the range to include zero, then
 * widens it to a multiple of a tenth of its span. drawContent then draws every curve before the
 * axis labels. A series whose d() equals 1 also gets a gradient-filled area under its curve.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 类描述: 收益曲线View
 * </pre>
 */
public class CurveRevenueView extends AppBaseView {
    private Paint linePaint = null;
    private Paint fillPaint = null;
    private LinearGradient gradient = null;
    private List<g<b>> lineEntities = null;
    private List<String> dayTexts = null;

    private boolean needXCoordinateText = true;
    private boolean needYCoordinateText = true;

    /**
     * resetMaxMin2 runs while this is 0 or more, so each setRange allows four widening passes (3,
     * 2, 1, 0) before later draws leave the range alone.
     */
    private int resetCount = 3;

    public CurveRevenueView(Context context) {
        super(context);
        init(context);
    }

    public CurveRevenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurveRevenueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 求x坐标对应的文本坐标
     */
    private ScreenPoint getLabelPosition(String text, int xPos, int labelCount) {
        // Baseline is 1.5 text heights below the content bottom (viewHeight - contentBottom). The
        // last label is right-aligned to the content edge, and a single label counts as last. The
        // first is left-aligned to contentLeft, and others are centred on multiples of
        // drawWidth/(labelCount+1). With three labels the middle one is centred on the drawing
        // area, e.g. viewWidth 400, contentLeft 20, contentRight 40 and width 60 give 400 - 170 -
        // 40 - 30 = 160.
        float xInterval = drawWidth / (labelCount + 1);
        float textWidth = measureText(paint, text);
        float textHeight = measureTextHeight(paint, text);
        float x = 0;
        float y = textHeight / 2 + (viewHeight - (contentBottom - textHeight));
        if (xPos == labelCount - 1) {
            x = viewWidth - contentRight - textWidth;
        } else if (xPos == 0) {
            x = this.contentLeft;
        } else {

            x = xInterval * xPos - textWidth / 2;

        }

        if (labelCount == 3 && xPos == 1) {
            x = viewWidth - drawWidth / 2 - contentRight - textWidth / 2;
        }
        return new ScreenPoint(x, y);
    }

    /**
     * 获取折线x轴显示的日期
     */
    private List<String> extractDayLabels(g<b> line) {
        // Takes the first point, the point at count/2 when there are at least three, and the last
        // when there are at least two, so 5 points give indices 0, 2, 4 and 2 points give 0, 1. An
        // exception ends extraction and returns the labels gathered so far.
        List<String> labels = new ArrayList<>(3);
        try {
            List<b> points = line.a();
            int count = points.size();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (count > 0) {
                b point = points.get(0);
                labels.add(sdf.format(new Date(point.b())));
            }
            if (count >= 3) {
                b point = points.get(count / 2);
                labels.add(sdf.format(new Date(point.b())));
            }
            if (count > 1) {
                b point = points.get(count - 1);
                labels.add(sdf.format(new Date(point.b())));
            }
        } catch (Exception e) {}
        return labels;
    }

    private void init(Context context) {
        linePaint = createPaint(R.color.btn_blue);
        linePaint.setStrokeWidth(2.5f);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = createPaint(R.color.btn_blue);
        fillPaint.setStrokeWidth(2.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        dayTexts = new ArrayList<>();
    }

    /**
     * Points sit drawWidth/count apart from contentLeft, so the last one lands one interval short
     * of the right edge; e.g. drawWidth 300 and 4 points give offsets 0, 75, 150, 225. With fewer
     * than two points the loop never runs and nothing visible is drawn.
     */
    private void drawCurve(Canvas canvas, g<b> line, boolean isFill) {
        List<b> points = line.a();
        if (points == null)
            return;
        int count = points.size();

        // 数据点间X刻度间隔
        float xIntervald = drawWidth / count;
        // 内容绘制起始点
        float xStart = contentLeft;
        float yStart = contentTop;
        // 坐标点的实际点
        ScreenPoint curP = new ScreenPoint();
        ScreenPoint toP = new ScreenPoint();
        // 三次贝塞尔曲线 的两个控制点
        ScreenPoint fromControlP = null;
        ScreenPoint toControlP = null;

        Path linePath = new Path();
        Path fillPath = new Path();

        for (int i = 0; i < count - 1; i++) {

            b cur = points.get(i);
            b to = points.get(i + 1);
            curP.pointX = xStart + i * xIntervald;
            curP.pointY = valueToY(cur.d());
            toP.pointX = xStart + (i + 1) * xIntervald;
            toP.pointY = valueToY(to.d());
            // Both control points take the segment's mid x and keep their own endpoint's y, so
            // each segment leaves and enters its data points horizontally and never overshoots
            // between two neighbours.
            fromControlP = new ScreenPoint((curP.pointX + toP.pointX) / 2, curP.pointY);
            toControlP = new ScreenPoint((curP.pointX + toP.pointX) / 2, toP.pointY);

            if (isFill) {
                // The fill outline starts at the minValue level at contentLeft and rises to the
                // first point; linePath's lineTo to the current point coincides with where the
                // path already is, adding no visible segment.
                if (i == 0) {
                    linePath.moveTo(curP.pointX, curP.pointY);
                    fillPath.moveTo(this.contentLeft, valueToY(minValue));
                }
                linePath.lineTo(curP.pointX, curP.pointY);
                fillPath.lineTo(curP.pointX, curP.pointY);

            } else {
                if (i == 0) {
                    linePath.moveTo(curP.pointX, curP.pointY);
                } else {
                    linePath.lineTo(curP.pointX, curP.pointY);
                }
            }
            linePath.cubicTo(fromControlP.pointX, fromControlP.pointY, toControlP.pointX,
                    toControlP.pointY, toP.pointX, toP.pointY);
            fillPath.cubicTo(fromControlP.pointX, fromControlP.pointY, toControlP.pointX,
                    toControlP.pointY, toP.pointX, toP.pointY);

            // After the final segment the fill drops straight to the minValue level at the last
            // point's x and closes back to its start, enclosing the area under the curve.
            if (i + 1 == count - 1) {
                if (isFill) {
                    fillPath.lineTo(toP.pointX, valueToY(minValue));
                    fillPath.close();
                }
            }
        }

        // Fill is painted first so the outline stays on top of it.
        if (isFill) {
            canvas.drawPath(fillPath, fillPaint);
        }
        canvas.drawPath(linePath, linePaint);
    }

    private void adjustRange() {
        // Normalizes to min ≤ 0 ≤ max: reversed bounds are swapped, then each is clamped across
        // zero, so setRange(30, 10) gives 0..30 and setRange(-5, -20) gives -20..0; an all-zero
        // range becomes 0..100 so the span is never zero.
        if (minValue > maxValue) {
            double temp = maxValue;
            maxValue = minValue;
            minValue = temp;
        }
        if (maxValue < 0)
            maxValue = 0;
        if (minValue > 0)
            minValue = 0;

        if (maxValue == 0 && minValue == 0) {
            maxValue = 100;
            minValue = 0;
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurves(Canvas canvas) {

        if (lineEntities == null)
            return;
        // The stroke color is set per series; fillPaint is shared, so a vertical gradient from
        // contentTop to the content bottom is rebuilt for each filled series, mirrored beyond that
        // span.
        for (g<b> line : lineEntities) {
            linePaint.setColor(line.b());
            if (1 == line.d()) {
                if (linePaint != null) {
                    gradient = new LinearGradient(viewWidth / 2, contentTop, viewWidth / 2, viewHeight
                            - contentBottom, line.f(), line.g(), Shader.TileMode.MIRROR);
                    fillPaint.setShader(gradient);
                }
                drawCurve(canvas, line, true);
            } else {
                drawCurve(canvas, line, false);
            }
        }
    }

    /**
     * 重置最大，最小值，按10等分的步长调整<br/>
     */
    private void resetMaxMin2() {
        // The step is a tenth of the span; max rises to the first multiple of step reached from 0,
        // a negative min falls likewise, a non-negative min becomes 0, and results go through
        // NumberUtils.round with 4. E.g. 37 and -13 give step 5, so 40 and -15. Each draw runs
        // this again and can widen further (40 and -15 give step 5.5, so max 44 and min -16.5),
        // which resetCount bounds.
        if (resetCount < 0) {
            Loggers.debugLogger.warn("CurveRevenueView", "resetMaxMin()次数已达到上限");
            return;
        }
        double resultN = -1;

        double step = (maxValue - minValue) / 10; // 最大值等分
        double num = 0;
        while (num < maxValue) {
            if (step == 0)
                break;
            num += step;
        }// 最大值上调
        resultN = num;

        if (step != 0 && resultN != 0)
            maxValue = NumberUtils.round(resultN, 4);
        // 负值处理
        if (minValue < 0) {
            num = 0;
            // 最小值下调
            while (num > minValue) {
                if (step <= 0)
                    break;
                num -= step;
            }
            resultN = num;
            minValue = NumberUtils.round(resultN, 4);
        } else {
            minValue = 0;
        }
        // Decremented only when a pass has actually run.
        resetCount--;

    }

    /** 绘制坐标 */
    private void drawAxes(Canvas canvas) {
        // 画X坐标
        if (needXCoordinateText) {
            drawXCoordinate(canvas);
        }
        // 画Y坐标
        if (needYCoordinateText) {
            drawYCoordinate(canvas);
        }
    }

    /** 绘制X坐标 */
    private void drawXCoordinate(Canvas canvas) {
        int count = dayTexts.size();
        for (int i = 0; i < count; i++) {
            String text = dayTexts.get(i);
            ScreenPoint p = getLabelPosition(text, i, count);
            canvas.drawText(text, p.pointX, p.pointY, paint);
        }

    }

    /** 绘制Y坐标 */
    private void drawYCoordinate(Canvas canvas) {
        // Labels start at maxValue and step down by a sixth of the span while still above
        // minValue, so minValue itself is unlabelled; e.g. 40..-20 labels 40, 30, 20, 10, 0, -10.
        // Text starts at the right inset, and once a label is wider than contentRight, x moves so
        // it ends at the view edge, a shift kept for later labels.
        int divideSum = 6;
        double dif = (maxValue - minValue) / divideSum;
        float x = viewWidth - contentRight;
        double value = maxValue;

        while (true) {
            if (value > minValue || (value < 0 && value > minValue)) {

                float y = valueToY(value);
                String text = StockFormatUtils.formatPercent(String.valueOf(value), false);
                float textWidth = measureText(paint, text);
                float textHeight = measureTextHeight(paint, text);
                if (textWidth > contentRight) {
                    x = viewWidth - textWidth;
                }

                canvas.drawText(text, x, y + textHeight / 2, paint);

                // 下一个点

                value -= dif;

            } else {
                break;
            }
        }

    }

    // ----------------------------------------------------- 可重写方法区域
    @Override
    protected void prepareData() {
        // adjustRange must run first: it guarantees min ≤ 0 ≤ max, so the step in resetMaxMin2 is
        // non-negative.
        adjustRange();
        resetMaxMin2();
    }

    @Override
    public void setRange(double max, double min) {
        // Re-arms the widening counter so the new range gets its own passes; no redraw is
        // requested here.
        super.setRange(max, min);
        // 刷新动态计算次数
        resetCount = 3;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawCurves(canvas);
        drawAxes(canvas);
    }

    // ----------------------------------------------------- 功能性方法区域
    /**
     * 设置X轴左下、右下和中间的点
     */
    public void setDayList(List<String> dayList) {
        // A null or empty list keeps the current labels.
        if (dayList != null && dayList.size() > 0) {
            this.dayTexts.clear();
            this.dayTexts.addAll(dayList);
        }
    }

    /**
     * 设置曲线集合
     */
    public void setLineEntityList(List<g<b>> lineEntityList) {
        // The list is held by reference; a non-empty one replaces dayTexts with labels from its
        // first series, overriding any earlier setDayList. No redraw is requested.
        this.lineEntities = lineEntityList;
        if (lineEntityList != null && lineEntityList.size() > 0)
            this.dayTexts = extractDayLabels(lineEntityList.get(0));
    }

    public void setNeedXCoordinateText(boolean needXCoordinateText) {
        this.needXCoordinateText = needXCoordinateText;
    }

    public void setNeedYCoordinateText(boolean needYCoordinateText) {
        this.needYCoordinateText = needYCoordinateText;
    }

}
