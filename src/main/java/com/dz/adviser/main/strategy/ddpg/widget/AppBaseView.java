/*
 * Base class for chart views that map numeric values onto a vertical pixel range inside padded
 * content insets. onMeasure stores the measured size, and each onDraw derives the drawing area
 * from it before calling the subclass's prepareData and then drawContent. Any exception from these
 * steps is logged and not rethrown. Subclasses adjust maxValue and minValue in prepareData, then
 * use valueToY, the shared 9sp paint and the text-measuring helpers while drawing. Insets start at
 * the view padding, and setContentInsets adds extra space on top of it.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

/**
 * App基础底层View<br/>
 * 1. 设置Padding空间以及真实绘制区域的处理
 * 2. 最大和最小值动态绘制区域范围的设定
 * 3. 统一的画笔创建方法，一般用来画文本、线条和区域等<br/>
 * 4. 各种数值与屏幕坐标的转换
 * 5. 公开设定数值范围方法
 * 6. 公开设定内容区域空间的留白空间
 */
public abstract class AppBaseView extends View {

    /**
     * Mutable x/y pixel pair with public fields, so drawing loops can overwrite one instance per
     * point instead of allocating.
     */
    public static class ScreenPoint {
        public float pointX = 0;
        public float pointY = 0;

        public ScreenPoint() {}

        public ScreenPoint(float x, float y) {
            pointX = x;
            pointY = y;
        }
    }

    /** 最大坐标值 */
    protected double maxValue = 100;
    /** 最小坐标值 */
    protected double minValue = 0;

    /** View宽度 */
    protected float viewWidth = 0;
    /** View高度 */
    protected float viewHeight = 0;

    // ----------------------------------------------------- 变量定义区域
    /** 内容区域占用空间 */
    protected float contentLeft = 0;
    /**
     * Each inset is measured inward from its own view edge, so the content area spans contentLeft
     * to viewWidth - contentRight and contentTop to viewHeight - contentBottom.
     */
    protected float contentTop = 0;
    protected float contentRight = 0;
    protected float contentBottom = 0;

    /** 排除PADDING后真实绘制区域 */
    protected float drawWidth = 0;
    /**
     * Recomputed at the start of every onDraw, so they are 0 until the first draw and only current
     * inside prepareData and drawContent.
     */
    protected float drawHeight = 0;

    // ----------------------------------------------------- 通用属性定义区域
    /** 画笔 通常用户画刻度和文本等信息 */
    protected Paint paint = null;

    // ----------------------------------------------------- 方法定义区域
    public AppBaseView(Context context) {
        super(context);
        init(context);
    }

    public AppBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every base constructor; the insets begin as the padding known at construction, and
     * the paint text size is 9sp scaled by the display metrics.
     */
    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics());
        paint = createPaint(R.color.deep_gray);
        paint.setTextSize(textSize);

        contentLeft += getPaddingLeft();
        contentRight += getPaddingRight();
        contentTop += getPaddingTop();
        contentBottom += getPaddingBottom();
    }

    /**
     * 坐标值转换为屏幕Y坐标
     */
    public final float valueToY(double value) {
        // Linear map where maxValue lands on contentTop and a value getDiff below it lands on
        // contentTop + drawHeight; e.g. contentTop 10, drawHeight 200 and range 0..100 put 50 at
        // 10 + 200*50/100 = 110.
        return (float) (contentTop + (drawHeight * (maxValue - value)) / getDiff());
    }

    /**
     * 统一获取文本宽度方法
     */
    public final float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }

    /** 创建画笔对象 */
    protected final Paint createPaint(int colorId) {
        Paint paint = new Paint();
        paint.setColor(resolveColor(colorId));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 由子类提供的绘前数据准备方法<br/>
     * 1. 主要用于处理坐标最大最小值范围<br/>
     * 2. 处理内容绘制的位置集合<br/>
     */
    protected abstract void prepareData();

    /**
     * 设定坐标（或者数据）范围
     * 
     * @param max 最大值
     * @param min 最小值
     */
    public void setRange(double max, double min) {
        maxValue = max;
        minValue = min;
    }

    /**
     * 设定内容区域空间留白<br/>
     * 说明：以Padding值为基础叠加设定值
     */
    public final void setContentInsets(float left, float top, float right, float bottom) {
        // Replaces the insets rather than accumulating them, so each call discards earlier ones
        // and keeps only padding plus the given values.
        contentLeft = getPaddingLeft() + left;
        contentTop = getPaddingTop() + top;
        contentRight = getPaddingRight() + right;
        contentBottom = getPaddingBottom() + bottom;
    }

    /**
     * 绘制内容 <br/>
     * 说明:绘前一定要在prepareData中计算好绘制的坐标值以及路径等 <br/>
     * 主要用于绘制内容的统一结构调度<br/>
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * 测量文本高度
     */
    public final float measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * 获取色值<br/>
     * 统一颜色获取方法 <br/>
     * 
     * @param colorId 色值ID
     * @return 色值
     */
    @SuppressWarnings("deprecation")
    public final int resolveColor(int colorId) {
        // Uses the theme-less getColor, hence the deprecation suppression; an unknown id throws
        // Resources.NotFoundException.
        return getContext().getResources().getColor(colorId);
    }

    /**
     * <pre>
     * 值范围差值（最小值大于0时按0计算）
     * </pre>
     * 
     * @return 范围差值
     */
    public final double getDiff() {
        // A positive minValue counts as 0, so the scale always reaches zero: range 20..100 gives
        // 100 with 0 at the bottom, while -50..100 gives 150.
        double min = 0;
        if (minValue > 0)
            min = 0;
        else {
            min = minValue;
        }
        return maxValue - min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the drawing area must be current before prepareData, which may size
        // content from it, and drawContent relies on the range prepareData leaves behind.
        try {
            // 计算有效数据坐标
            drawWidth = viewWidth - contentLeft - contentRight;
            drawHeight = viewHeight - contentTop - contentBottom;

            // 准备数据并绘制前完成坐标位置等数据准备
            prepareData();

            // 绘制图表
            drawContent(canvas);
        } catch (Exception e) {
            // The exception is swallowed, so a failing subclass leaves a partly drawn frame
            // instead of crashing the app.
            Loggers.debugLogger.error("AppBaseView", "绘制异常", e);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw; both stay 0 until the first measure pass.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }
}
