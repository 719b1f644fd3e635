/*
 * Draws a circular image through CircleImageView, then optionally paints a mark drawable at its
 * intrinsic size in the bottom-right corner on top. The mark and the flag that shows it are read
 * from styled attributes at construction; the setters change them later and redraw.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

import dz.fyt.adviser.R;

/**
 * 右下角附图,如:v等标志
 *
 */
public class MarkCircleImageView extends CircleImageView {
    private Drawable markDrawable;
    private int markResId;
    private boolean showMark;
    private final double sin45 = Math.sin(Math.toRadians(45)); // 45度

    public MarkCircleImageView(Context context) {
        super(context);
    }

    public MarkCircleImageView(Context context, AttributeSet attrs) {
        // Passes the theme attribute as default style so a theme can supply the mark attributes.
        this(context, attrs, R.attr.markCircleImageViewStyle);
    }

    public MarkCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarkCircleImageView, defStyleAttr, 0);

        // Indexes 0 and 1 follow the attribute order in the MarkCircleImageView styleable; the
        // mark stays hidden unless the attribute says otherwise.
        markDrawable = typedArray.getDrawable(0);
        showMark = typedArray.getBoolean(1, false);

        typedArray.recycle();
    }

    public Drawable getMarkDrawable() {
        return markDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both the flag and a drawable are needed; either one missing draws only the plain circle.
        if (showMark && markDrawable != null) {
            // 右下角
            int width = this.markDrawable.getIntrinsicWidth();
            int height = this.markDrawable.getIntrinsicHeight();
            // Aligns the mark's right and bottom edges with the view's: a 100×100 view with a
            // 24×24 mark gets bounds (76, 76, 100, 100).
            int left = getWidth() - width;
            int top = getHeight() - height;
            this.markDrawable.setBounds(left, top, left + width, top + height);
            this.markDrawable.draw(canvas);
        }
    }

    public void setMarkDrawable(Drawable drawable) {
        this.markDrawable = drawable;
        invalidate();
    }

    public void setMarkDrawableResource(int resId) {
        if (this.markResId != resId) {
            this.markDrawable = getResources().getDrawable(resId);
            invalidate();
        }
    }

    /**
     * Redraws only when the flag actually changes.
     */
    public void setShowMark(boolean show) {
        if (this.showMark != show) {
            this.showMark = show;
            invalidate();
        }
    }
}
