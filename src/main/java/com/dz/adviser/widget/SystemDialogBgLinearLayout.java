/*
 * LinearLayout that paints its own background: a white rounded rectangle over its whole area, a
 * coloured rounded band across the bottom, and a white shape cut into the top edge of that band.
 * Children are drawn after onDraw, so they appear on top of these shapes.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dz.adviser.utils.UiUtils;

/**
 *
 * 系统对话框背景布局,用于系统对话框和气泡弹出
 * 系统对话框整个背景,包括蒙版和气泡弹出背景图片
 */

public class SystemDialogBgLinearLayout extends LinearLayout {

    /**
     * Reused on every draw; the colour and bounds are reset each time.
     */
    private Paint paint;
    private RectF rect;
    public SystemDialogBgLinearLayout(Context context) {
        super(context);
        initPaint(context);
    }

    public SystemDialogBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SystemDialogBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        // ViewGroups skip onDraw by default; this turns it on.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // 绘制圆角白色背景矩形
        rect.set(0, 0, width, height);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.WHITE);
        // Corner radius is 10 pixels, not scaled by density.
        canvas.drawRoundRect(rect, 10, 10, paint);
        // 绘制底部箭头状背景图
        int backGroundHeight = 130;
        // The band starts 130 dp above the bottom, moved further up by the top padding. Example:
        // height 600 px at density 2 with no padding gives baseY = 600 - 260 = 340, and arowHeight
        // 60.
        int baseY = height - UiUtils.dpToPxWithContext(getContext(), backGroundHeight) - getPaddingTop();
        int arowHeight = UiUtils.dpToPxWithContext(getContext(), 30);
        // The band uses this fixed ARGB colour and is drawn over the white rectangle.
        paint.setColor(0xFFFF4B51);
        rect.set(0, baseY, width, height);
        canvas.drawRoundRect(rect, 10, 10, paint);
        Path path = new Path();
        // Trapezoid running full width at baseY and narrowing by arowHeight on each side: with
        // width 400 and the numbers above, its lower edge runs from x 60 to 340 at y 400.
        path.moveTo(0, baseY);
        path.lineTo(width, baseY);
        path.lineTo(width - arowHeight, baseY + arowHeight);
        path.lineTo(arowHeight, baseY + arowHeight);
        path.lineTo(0, baseY);
        path.close();
        // Quarter arcs in boxes 2*arowHeight wide, centred vertically on baseY, are added as extra
        // contours at the right and left ends and filled white with the trapezoid.
        rect.set(width - arowHeight * 2, baseY - arowHeight, width, baseY + arowHeight);
		path.addArc(rect, 0, 90);
		rect.set(0, baseY - arowHeight, arowHeight * 2, baseY + arowHeight);
		path.addArc(rect, 90, 90);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }
}
