/*
 * Lets an attached ViewDrawer paint behind the layout and watch its touches. setAbsCustomCanvas
 * stores the drawer and redraws. onDraw passes the shared Paint, the view and the drawer's own
 * target to draw. dispatchTouch, shared with CustomBgTextView, turns actions into the drawer's
 * down, move and up callbacks.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 由ViewDrawer在子控件下方绘制背景的LinearLayout
 */
public class CustomBgLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewDrawer drawer;

    public CustomBgLinearLayout(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default, so without this the drawer would never run.
        setWillNotDraw(false);
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * The same Paint goes to every draw call, so settings made through this getter reach the
     * drawer.
     */
    public Paint getPaint() {
        return paint;
    }

    public void setAbsCustomCanvas(ViewDrawer<?> drawer) {
        this.drawer = drawer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            // Runs before super.onDraw and before the children, so the drawing sits underneath.
            drawer.draw(canvas, paint, this, drawer.getTarget());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dispatchTouch(drawer, event);
        return super.onTouchEvent(event);
    }

    /**
     * Hands a touch on the view to its drawer, if it has one.
     */
    static void dispatchTouch(ViewDrawer<?> drawer, MotionEvent event) {
        if (drawer != null) {
            // Masking strips the pointer index. Secondary-pointer events are ignored, and cancel
            // counts as up, so the drawer always sees the gesture end.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    drawer.onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawer.onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawer.onTouchUp(event);
                    break;
            }
        }
    }
}
