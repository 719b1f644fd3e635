/*
 * AppCompatImageButton that, after normal measuring, makes one side follow the other by a ratio
 * taken from attributes or setRatio. With scaleAxis 0 the measured width is kept and height =
 * width × ratio; otherwise height is kept and width = height × ratio. A ratio of zero or below
 * leaves the normal measurement untouched.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import dz.fyt.adviser.R;

public class RatioImageView extends AppCompatImageButton {
    private int scaleAxis = 0; // 0：以宽(width)为基准，1以高(height)为基准
    private float ratio = -1; // 宽高比例

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);

        this.scaleAxis = a.getInt(0, 0);
        // The default of -1 turns the ratio off.
        this.ratio = a.getFloat(1, -1);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width 300 with ratio 0.5 gives height 150; on the height axis, height 200 with ratio 1.5
        // gives width 300. Results are truncated to int.
        if (ratio > 0) {
            int measureWidth = 0;
            int measureHeight = 0;
            // Any scaleAxis other than 0, including an attribute value such as 2, uses the height
            // as the base.
            if (scaleAxis == 0) {
                measureWidth = getMeasuredWidth();
                measureHeight = (int) (measureWidth * ratio);
            } else {
                measureHeight = getMeasuredHeight();
                measureWidth = (int) (measureHeight * ratio);
            }

            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;

            // requestLayout is needed because the ratio changes the measured size, not just the
            // drawing.
            requestLayout();
            invalidate();
        }
    }

    public void setScalaAxis(int scalaAxis) {
        int oldAxis = this.scaleAxis;

        this.scaleAxis = scalaAxis;
        // Every value other than 1 is stored as 0, so only 0 and 1 are kept.
        if (this.scaleAxis != 1) {
            this.scaleAxis = 0;
        }

        if (oldAxis != this.scaleAxis) {
            requestLayout();
            invalidate();
        }
    }
}
