/*
 * The TextView counterpart of CustomBgLinearLayout: the drawer paints with a private Paint before
 * the text, and touches go through the same dispatchTouch helper first.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 由ViewDrawer在文字下方绘制背景的TextView
 */
public class CustomBgTextView extends TextView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewDrawer drawer;

    public CustomBgTextView(Context context) {
        super(context);
    }

    public CustomBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAbsCustomCanvas(ViewDrawer<?> drawer) {
        this.drawer = drawer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            // Drawing first keeps the output under the text. A TextView draws anyway, so no
            // setWillNotDraw call is needed.
            drawer.draw(canvas, bgPaint, this, drawer.getTarget());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CustomBgLinearLayout.dispatchTouch(drawer, event);
        // The drawer only observes the touch; the return value still comes from TextView.
        return super.onTouchEvent(event);
    }
}
