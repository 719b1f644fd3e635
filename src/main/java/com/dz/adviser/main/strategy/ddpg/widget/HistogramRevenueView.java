/*
 * Draws one bar per DzRevenueVo from its profit, overlays a dotted polyline through the hsprofit
 * values, and adds a zero line, y labels and time labels. setRevenues copies the list and
 * invalidates. On each draw, prepareData sizes the bars from drawWidth and the item count, then
 * snaps the range to a step of one eighth of the max, rounded by roundStep. drawContent paints
 * bars, comparison line, y axis and x labels in that order, so later items sit on top. Bars, line
 * points and labels all advance by barWidth + barGap from contentLeft + barGap, so they stay
 * aligned.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dz.adviser.main.strategy.ddpg.vo.DzRevenueVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * <pre>
 * 类描述: 收益曲线的柱状图View
 * </pre>
 */
public class HistogramRevenueView extends AppBaseView {

    // ----------------------------------------------------- 常量定义区域
    private final static int maxBarWidth = UiUtils.dpToPx(40);

    // ----------------------------------------------------- 变量定义区域

    /** 收益集合信息 */
    private List<DzRevenueVo> revenues = new ArrayList<>();

    /** 柱线条画笔 */
    private Paint barPaint = null;
    /** 折线画笔 */
    private Paint linePaint = null;
    /** 提示文本画笔 */
    private Paint textPaint = null;

    /** 柱线条间隔距离 */
    private int barGap = UiUtils.dpToPx(10);
    /** 柱线条宽度 */
    private int barWidth = UiUtils.dpToPx(10);

    // ----------------------------------------------------- 方法定义区域
    public HistogramRevenueView(Context context) {
        super(context);
        init(context);
    }

    public HistogramRevenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistogramRevenueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * <pre>
     * 由子类提供的绘前数据准备方法
     * 1. 处理内容绘制的位置集合(在这个类中没有)
     * 2. 主要用于处理坐标最大最小值范围
     * </pre>
     */
    @Override
    protected void prepareData() {
        // 计算MAX与MIN 通过MAX与MIN重新定位数据坐标
        updateBarSize();
        adjustRange();
    }

    /**
     * <pre>
     * 绘制内容
     * 主要用于绘制内容的统一结构调度
     * </pre>
     */
    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    private float getTextWidth(String text) {
        return measureText(this.paint, text);
    }

    /**
     * barWidth is still the 10dp default here; updateBarSize replaces the stroke width and spacing
     * on every draw.
     */
    private void init(Context context) {

        // 柱状画笔
        barPaint = createPaint(R.color.btn_blue);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 折线画笔
        linePaint = createPaint(R.color.up_red);
        linePaint.setStrokeWidth(3.0f);

        // 提示文字画笔
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics());
        textPaint = createPaint(R.color.up_red);
        textPaint.setTextSize(textSize);


    }

    /**
     * 绘制Y轴对应的值
     */
    private void drawValueLabel(Canvas canvas, double value) {
        // Draw y coordinate
        String yCoord = String.valueOf(value) + ((value == 0) ? "" : "%");
        // Labels end at contentLeft, inside the left inset, and are centred vertically on the
        // value's y; non-zero values get a % suffix, and String.valueOf prints 40.0 as "40.0%" and
        // zero as "0.0".
        float y = valueToY(value);
        float textHeight = getTextHeight(yCoord);
        float textWidth = getTextWidth(yCoord);
        float x = contentLeft - textWidth;
        canvas.drawText(yCoord, x, y + textHeight / 2, paint);
    }

    /**
     * 获取文本高度
     */
    private float getTextHeight(String text) {
        return measureTextHeight(this.paint, text);
    }

    /**
     * 计算柱线的单元宽度
     */
    private void updateBarSize() {
        // An empty list is sized as if it held 10 items. Each item gets drawWidth/count pixels
        // truncated to int, capped at maxBarWidth (40dp), and split evenly between bar and gap;
        // e.g. drawWidth 300 with 10 items gives 30, so bar 15 and gap 15, and 31 gives 15 and 15.
        int maxBarCount = revenues.size() == 0 ? 10 : revenues.size();
        // 单位柱状占宽度
        int perBarWidth = (int) (drawWidth / maxBarCount);
        if (perBarWidth >= maxBarWidth) {
            // 柱线条宽度
            barWidth = maxBarWidth / 2;
            // 柱线条间隔距离
            barGap = maxBarWidth / 2;
        } else {
            barWidth = perBarWidth / 2;
            barGap = perBarWidth / 2;
        }
        // Bars are drawn as lines, so the stroke width is the bar thickness.
        barPaint.setStrokeWidth(barWidth);
    }

    /**
     * 绘图
     */
    private void drawAll(Canvas canvas) {
        drawBars(canvas);
        drawLineSeries(canvas);
        drawYAxis(canvas);
        drawXLabels(canvas);
    }

    // ---------------------------------------------------------[功能函数区域]

    /**
     * 调整最大最小值<br/>
     * 说明:根据设定最大最小值能被8整除，且最大值不小于原始最大值
     */
    private void adjustRange() {
        // The step is an eighth of maxValue, rounded to 2 decimals and then passed through
        // roundStep.
        double maxD = NumberUtils.roundToDouble((maxValue / 8), 2, true);
        // 调整数据至固定值
        maxD = roundStep(maxD);

        // Starts at eight steps and adds more while still below maxValue, so the top never falls
        // under the original max; e.g. 37/8 ≈ 4.6 becomes step 5 and max 40, while 40 with step 5
        // stays 40.
        double maxTemp = 0;
        for (int c = 0; c < 8; c++) {
            maxTemp += maxD;
        }
        while (true) {
            if (maxTemp < maxValue) {
                if (maxD == 0)
                    break;
                maxTemp += maxD;
                continue;
            }

            break;
        }
        // A zero step or total leaves maxValue unchanged, as happens when maxValue is 0 or
        // negative.
        if (maxD != 0 && maxTemp != 0)
            maxValue = maxTemp;
        // 负值处理
        if (minValue < 0) {
            if (maxD <= 0) {
                // No positive values: the step comes from the minimum and zero is the top.
                maxD = roundStep(NumberUtils.roundToDouble((-minValue / 8), 2, true));
                maxValue = 0;
            }
            // minValue falls from 0 in whole steps until at or below the original: -13 with step 5
            // becomes -15, and max 0 with min -30 gives step roundStep(3.75) = 5 and min -30.
            double minTemp = 0;
            while (true) {
                if (minTemp > minValue) {
                    if (maxD <= 0)
                        break;
                    minTemp -= maxD;
                    continue;
                }

                break;
            }
            minValue = minTemp;
        } else

        {
            // A non-negative minimum becomes 0, which puts the zero line on the bottom edge of the
            // drawing area.
            minValue = 0;
        }
    }

    /**
     * 调整步长至固定值: rounds a positive step up to 1, 2, 2.5 or 5 times a power of ten, e.g.
     * 0.37 gives 0.5, 13 gives 20 and 260 gives 500. A step of 0 or less gives 0.
     */
    private static double roundStep(double step) {
        if (step <= 0) {
            return 0;
        }
        // magnitude is the power of ten at or below step, e.g. 260 gives 100 and fraction 2.6,
        // which falls in the (2.5, 5] band and yields 500.
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        // Rounded so that, e.g., 0.2 / 0.1 counts as 2 and not as 2.0000000000000004.
        double fraction = Math.round(step / magnitude * 1e6) / 1e6;
        double nice;
        if (fraction <= 1) {
            nice = 1;
        } else if (fraction <= 2) {
            nice = 2;
        } else if (fraction <= 2.5) {
            nice = 2.5;
        } else if (fraction <= 5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }

    /** 绘制Y坐标 */
    private void drawYAxis(Canvas canvas) {
        // 画Y轴
        // Draw O coordinate
        float y = valueToY(0);
        // The zero line spans the content width with the shared base paint.
        canvas.drawLine(this.contentLeft, y, this.viewWidth - contentRight, y, paint);
        drawValueLabel(canvas, 0);
        // 画Y坐标
        int lineSum = 8;
        // Draw positive coordinate
        double number = NumberUtils.roundToDouble((maxValue / lineSum), 2, true);
        // Only the top value is labelled: one eighth of maxValue summed eight times gives roughly
        // maxValue (40 with step 5); no intermediate gridlines are drawn.
        double zb = 0;
        for (int c = 0; c < lineSum; c++) {
            zb += number;
        }
        if (zb != 0)
            drawValueLabel(canvas, NumberUtils.roundToDouble(zb, 2, true));

        // Draw negative coordinate
        if (minValue < 0 && number > 0) {
            // The bottom label is the largest whole number of steps inside minValue, e.g. -15 with
            // step 5 gives three steps and -15; when maxValue is 0 the step is 0 and no negative
            // label is drawn.
            int linePDiff = (int) Math.abs(minValue / number);

            double zbf = 0;
            for (int c = 0; c < linePDiff; c++) {
                zbf -= number;
            }
            if (zbf != 0)
                drawValueLabel(canvas, NumberUtils.roundToDouble(zbf, 2, true));
        }
    }

    /** 绘制柱状指标 */
    private void drawBars(Canvas canvas) {
        // The first bar is centred one gap in from contentLeft and each next bar sits barWidth +
        // barGap further; each bar runs from the zero line to its profit's y, green when negative
        // and blue otherwise.
        float x = this.contentLeft + barGap;
        float y = valueToY(0);
        for (DzRevenueVo rev : revenues) {
            int upColor = resolveColor(R.color.up_red);
            int downColor = resolveColor(R.color.histogram_green);
            int lineColor = resolveColor(R.color.btn_blue);
            float stopY = valueToY(rev.profit);
            // Draw bar
            barPaint.setColor(rev.profit < 0 ? downColor : lineColor);
            canvas.drawLine(x, stopY, x, y, barPaint);

            if (rev.profit != 0) {
                // Draw text
                textPaint.setColor(rev.profit < 0 ? downColor : upColor);
                String text = String.valueOf(NumberUtils.formatDecimal(rev.profit, 2, true)) + "%";
                float textWidth = getTextWidth(text);
                float textHeight = getTextHeight(text);
                // Value text sits one text height above a non-negative bar's top in red, or one
                // text height below a negative bar's end in green; a zero profit gets no text.
                textHeight = rev.profit < 0 ? textHeight : -textHeight;
                canvas.drawText(text, x - textWidth / 2, stopY + textHeight, textPaint);
            }

            x += barWidth + barGap;
        }
    }

    /** 绘制对比折线图标 */
    private void drawLineSeries(Canvas canvas) {
        float x = this.contentLeft + barGap;
        float stopX = 0;
        float stopY = 0;
        float nextX = 0;
        float nextY = 0;
        for (int i = 0; i < revenues.size(); i++) {
            DzRevenueVo rev = this.revenues.get(i);
            if (i == 0) {
                stopY = valueToY(rev.hsprofit);
                stopX = x;
            } else {
                // Each next point is barGap + barWidth right of the previous one, matching bar
                // spacing so points fall on bar centres; every point gets a 5px-radius dot, and
                // the first draws only its dot.
                nextX = x + barGap + barWidth;
                nextY = valueToY(rev.hsprofit);

                // Draw line
                canvas.drawLine(stopX, stopY, nextX, nextY, linePaint);

                stopY = nextY;
                stopX = nextX;
            }
            canvas.drawCircle(stopX, stopY, 5, linePaint);

            x = stopX;
        }
    }
    /** 绘制X坐标 */
    private void drawXLabels(Canvas canvas) {
        // 画X坐标
        float x = this.contentLeft + barGap;
        float y = valueToY(0);
        // Baseline is 10px plus one text height below the zero line, centred on each bar; items
        // with negative profit get no label, since their bars and value text also extend below
        // that line.
        y += 10;

        for (DzRevenueVo rev : revenues) {
            // Draw x coordinate
            String time = rev.time;
            float textWidth = getTextWidth(time);
            if (rev.profit >= 0) {
                canvas.drawText(time, x - textWidth / 2, y + getTextHeight(time), paint);
            }

            x = barGap + x + barWidth;
        }
    }

    /**
     * 获取模拟数据
     */
    @SuppressWarnings("unused")
    private List<DzRevenueVo> getTextData() {
        List<DzRevenueVo> revenueList = new ArrayList<>(10);
        Random random = new Random();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");
        for (int i = 0; i < 10; i++) {
            DzRevenueVo rev = new DzRevenueVo();
            rev.profit = random.nextInt(60);
            int hs = random.nextInt(40);

            if (i == 2 || i == 6 || i == 8) {
                switch (i) {
                    case 2:
                        rev.hsprofit = -2;
                        break;

                    case 6:
                        rev.hsprofit = -6;
                        break;

                    case 8:
                        rev.hsprofit = -8;
                        break;
                }
            } else {
                rev.hsprofit = hs;
            }

            rev.time = df.format(new Date());
            revenueList.add(rev);
        }
        return revenueList;
    }

    /**
     * 设置收益集合数据
     */
    public void setRevenues(List<DzRevenueVo> revenues) {
        // Null or empty input keeps the current data, but a redraw is still requested.
        if (revenues != null && !revenues.isEmpty()) {
            this.revenues.clear();
            this.revenues.addAll(revenues);
        }
        this.invalidate();
    }
}
