/*
 * Places children left to right and wraps to a new row when the next child would not fit, with
 * horizontal and vertical gaps read from XML attributes. onMeasure measures each child against the
 * layout's own specs, then runs the wrapping pass to size the layout. onLayout repeats the
 * wrapping with the final width to position the children. Children that are GONE are skipped in
 * both passes and take no space.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dz.fyt.adviser.R;

public class FlowLayout extends ViewGroup {
    /**
     * Pixel gaps from attribute indexes 0 and 1; both default to 0.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FlowLayout,defStyle,0);
        try {
            horizontalSpacing = (int) a.getDimension(0,0);
            verticalSpacing = (int) a.getDimension(1,0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        int childLeft = paddingLeft;
        int childTop = getPaddingTop();

        // Right edge of the content area in local coordinates, which matches childLeft starting at
        // paddingLeft.
        int width = r - l - getPaddingRight();

        int lineHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child.getVisibility() != GONE) {
                // Example with width 300, no padding and a 10px gap, using 120px children: the
                // first spans 0 to 120, the second 130 to 250, and the third would end at 380, so
                // it wraps to x 0 on the next row.
                if (childLeft + childWidth > width) {
                    childLeft = paddingLeft;
                    // The next row starts below the tallest child of the row just finished.
                    childTop += lineHeight + verticalSpacing;
                    lineHeight = childHeight;
                } else {
                    lineHeight = Math.max(lineHeight, childHeight);
                }

                final int end0 = childLeft + childWidth;
                final int end1 = childTop + childHeight;
                child.layout(childLeft, childTop, end0, end1);
                childLeft += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int childLeft = 0;
        int childTop = 0;

        int lineColumnCount = 0;
        int lineHeight = 0;

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured with this layout's own specs, so a child may report a width up to
        // the whole layout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();


        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            if (childView.getVisibility() == GONE) {
                continue;
            }

            // The child's width is added before the overflow check, and the gap only after, so a
            // trailing gap is never counted against the limit.
            childLeft += childWidth;

            if (childLeft > widthSize - getPaddingLeft() - getPaddingRight()) {    //换行
                // The new row already holds this child, so the cursor restarts at its width plus
                // one gap.
                childLeft = childWidth + horizontalSpacing;
                childTop += lineHeight + verticalSpacing;
                lineHeight = childHeight;
                lineColumnCount++;

            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                childLeft += horizontalSpacing;
            }
        }

        // Adds the height of the last row, which the loop never adds.
        childTop = childTop + lineHeight;

        // lineColumnCount counts wraps; with none, the width is the row's total, e.g. two 100px
        // children with a 10px gap give 100+10+100+10 = 220 plus padding, and after any wrap the
        // full spec size is used.
        if (lineColumnCount == 0) {
            width = childLeft + getPaddingLeft() + getPaddingRight();
        } else if (lineColumnCount >= 1) {
            width = widthSize;
        }

        height = childTop + getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec overrides the computed size in each direction.
        width = widthModel == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightModel == MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(width, height);
    }
}
