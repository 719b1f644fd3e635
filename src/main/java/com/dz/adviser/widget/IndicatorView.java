/*
 * Draws a semicircular gauge: a gradient-stroked upper half arc, a triangular pointer rotated
 * according to the current value, the minimum, middle and maximum numbers, and two trend words
 * under the arc ends. onSizeChanged records the view size and installs the horizontal gradient on
 * the arc paint. onDraw then derives the stroke width and the arc center from that size and passes
 * them to the four draw helpers, which also share strokeWidth. setRange and setScaleValue only
 * store values and invalidate, so the value is turned into an angle at draw time.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 指示器类
 */
public class IndicatorView extends View {
    private Paint arcPaint;
    private Paint textPaint;
    private Paint valuePaint;
    private Paint pointerPaint;
    /**
     * Recomputed at the start of each onDraw as one tenth of the height (wide view) or width (tall
     * view) and shared by every drawing helper; it is 0 until the first draw.
     */
    private int strokeWidth;

    /**
     * Set in onSizeChanged and read by onDraw to choose between the wide and tall layouts.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Current value and its range; the defaults give a 0 to 100 gauge.
     */
    private float scaleValue = 0;
    private float minValue = 0;
    private float maxValue = 100;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public IndicatorView(Context context) {
        super(context);
        initPaints();
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Ascent is negative, so bottom minus ascent is the full line height, from the top of the
     * tallest glyph to the lowest descent.
     */
    private float textHeight(Paint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.bottom - fm.ascent;
    }

    /**
     * Builds a triangle whose tip lies 4 × strokeWidth left of the center and whose base is a
     * vertical edge through the center, strokeWidth × 4 / 5 above and below it. With strokeWidth
     * 20 the tip is at centerX − 80 and the base spans ±16. The division is integer before the
     * float assignment, so strokeWidth 7 gives 5.
     */
    private Path buildPointerPath(int centerX, int centerY) {
        float h = strokeWidth * 4 / 5;
        Path pointerPath = new Path();
        pointerPath.moveTo(centerX - strokeWidth * 4, centerY);
        pointerPath.lineTo(centerX, centerY - h);
        pointerPath.lineTo(centerX, centerY + h);
        pointerPath.close();

        return pointerPath;
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // strokeWidth is still 0 when this runs; onDraw sets the real width before the arc is
        // drawn.
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(spToPx(10));
        textPaint.setColor(UiUtils.getColorRes(R.color.gray_99));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextSize(spToPx(14));

        // 指针笔
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(0xFFED1941);
    }

    private void drawArc(Canvas canvas, int centerX, int centerY) {
        // 绘制弧形
        int paddingX = strokeWidth / 2;
        int paddingY = strokeWidth / 2;
        // The box spans 0..2·centerX by 0..2·centerY, inset by half the stroke plus one pixel so
        // the stroke's outer edge stays inside that box; sweeping −180 degrees from 0 draws the
        // upper half.
        RectF rectf = new RectF(paddingX + 1, paddingY + 1, centerX * 2 - paddingX - 1, centerY * 2 - paddingY - 1);
        canvas.drawArc(rectf, 0, -180, false, arcPaint);
    }

    private float dpToPx(int dp) {
        Resources r = getContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    private void drawPointer(Canvas canvas, int centerX, int centerY) {
        // 绘制指针
        if (scaleValue < minValue || scaleValue > maxValue) {
            this.scaleValue = minValue;
        }

        // Maps the value linearly onto 0..180 degrees: with range 0..100 and value 25 the angle is
        // 45. Canvas rotation is clockwise and the unrotated pointer points left, so 0 aims at the
        // arc's left end, 90 at its top and 180 at its right end.
        float value = (scaleValue - minValue) / (maxValue - minValue) * 180;

        float rotateValue = Math.abs(value);
        // save and restore keep the rotation away from the labels drawn afterwards.
        canvas.save();
        canvas.rotate(rotateValue, centerX, centerY);
        // A disc of radius strokeWidth forms the hub over the pointer's base.
        canvas.drawCircle(centerX, centerY, strokeWidth, pointerPaint);
        canvas.drawPath(buildPointerPath(centerX, centerY), pointerPaint);
        canvas.restore();
    }

    private void drawValueLabels(Canvas canvas, int centerX, int centerY) {
        // 绘制指示值,最小值,最大值,中间值,其实就是3个
        int padding = strokeWidth;

        Paint p = valuePaint;
        float tH = textHeight(p);

        p.setColor(0xCC1D953F);
        // Minimum value, truncated to int, drawn at the arc's left end on the center line.
        canvas.drawText(String.valueOf((int) minValue), padding + 6, centerY, p);

        // Midpoint of the range, truncated: 0..100 gives 50, 0..5 gives 2. It is centered
        // horizontally with its baseline at strokeWidth + 3 + text height, just inside the top of
        // the arc.
        String middleValue = String.valueOf((int) (minValue + (maxValue - minValue) / 2));
        float tMiddleLen = p.measureText(middleValue);
        p.setColor(0xCCFFC20E);
        canvas.drawText(middleValue, centerX - tMiddleLen / 2, padding + 3 + tH, p);

        String textMaxValue = String.valueOf((int) maxValue);
        float tLen = p.measureText(textMaxValue);
        p.setColor(0xCCED1941);
        // Right-aligned so the text ends one stroke width plus 6 px inside the arc's right edge at
        // 2·centerX.
        canvas.drawText(textMaxValue, centerX * 2 - padding - 6 - tLen, centerY, p);
    }

    private void drawTrendLabels(Canvas canvas, int centerX, int centerY) {
        Paint p = textPaint;

        float textHeight = textHeight(textPaint);
        // 绘制弱势强势
        float xPadding = 1f;
        // Both words sit one text height below the center line, under the arc ends: the first
        // left-aligned at x = 1, the second right-aligned to 2·centerX − 1.
        canvas.drawText("弱势", xPadding, centerY + textHeight, textPaint);
        canvas.drawText("强势", centerX * 2 - p.measureText("强势") - xPadding, centerY + textHeight, textPaint);
    }

    /**
     * The pair is not checked here; a value outside [min, max] is reset to min by drawPointer on
     * the next draw.
     */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        invalidate();
    }

    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        int centerX;
        int centerY;
        // Wide view: the center is raised above the bottom by the trend-label height (text height
        // + 5, but at least strokeWidth), and centerX equals centerY. Example: height 200 gives
        // strokeWidth 20; a label height of 19 is raised to 20, so the center is (180, 180).
        if (viewWidth >= viewHeight) {
            strokeWidth = viewHeight / 10;
            int textHeight = (int) textHeight(textPaint) + 5;
            if (textHeight <= strokeWidth) {
                textHeight = strokeWidth;
            }

            centerX = viewHeight - textHeight;
            centerY = viewHeight - textHeight;
        } else {
            // Tall view: the center sits at half the width both across and down, so the arc fills
            // the width.
            strokeWidth = viewWidth / 10;

            centerX = viewWidth / 2;
            centerY = viewWidth / 2;
        }

        // Must run before drawArc because strokeWidth was just recalculated.
        arcPaint.setStrokeWidth(strokeWidth);

        // 绘制弧形
        drawArc(canvas, centerX, centerY);
        // 绘制指针
        drawPointer(canvas, centerX, centerY);
        // 绘制指示值,最小值,最大值,中间值,其实就是3个
        drawValueLabels(canvas, centerX, centerY);
        // 绘制弱势强势
        drawTrendLabels(canvas, centerX, centerY);
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // With null positions the five colors are spread evenly along the gradient.
        int[] colors = new int[] {
                0xFF1D953F, 0xFFFFD400,
                0xFFFFC20E, 0xFFF47920, 0xFFED1941,
        };
        // Both ends share the same y, so the color depends only on x: the first color at the left
        // edge, the last at the view width.
        LinearGradient mLinearGradient = new LinearGradient(0, h, w, h, colors, null, Shader.TileMode.REPEAT);

        arcPaint.setShader(mLinearGradient);

        int arcHeight = (int) dpToPx(100);
        int arcWidth = (int) dpToPx(55);

        // When the new width is below 100 dp and the height below 55 dp, the measured dimension is
        // set to 100 dp by 55 dp.
        if (w < arcHeight && h < arcWidth) {
            setMeasuredDimension(arcHeight, arcWidth);
        }
    }

    /**
     * Takes effect on the next draw, where a value outside the range is replaced by the minimum.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;

        invalidate();
    }
}
