/*
 * Draws an on/off switch as a rounded track with a white knob, and flips its state on each click.
 * A click calls setToggleOn, which stores the flag and invalidates, so onDraw repaints from
 * toggleOn. The listener then gets the new value. setToggleOn never calls the listener itself, so
 * a state set from code raises no callback.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dz.fyt.adviser.R;

/**
 * 开关按钮：点击切换开/关，并回调OnToggleChanged
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(View view, boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the callback, so onToggle receives the value already
                // being drawn.
                setToggleOn(!toggleOn);
                if (listener != null) {
                    listener.onToggle(ToggleButton.this, toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn(boolean on) {
        this.toggleOn = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 44 by 26 dp plus padding. At density 2 with no padding that gives 88
        // by 52 px, and resolveSize lets an exact or smaller parent size win.
        int w = (int) (44 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (26 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the height gives fully round ends; a 52 px track has radius 26.
        float radius = rect.height() / 2;
        paint.setColor(toggleOn ? getResources().getColor(R.color.stock_green) : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob sits 15% of the radius inside the track: radius 26 gives an inset of 3.9 and a
        // knob radius of 22.1.
        float inset = radius * 0.15f;
        float knobRadius = radius - inset;
        // The knob centre sits one radius in from the right end when on and from the left end when
        // off.
        float cx = toggleOn ? rect.right - radius : rect.left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, rect.centerY(), knobRadius, paint);
    }
}
