/*
 * RelativeLayout that paints its background as a filled shape: a rectangle starting 10 dp below
 * the top, with a small upward-pointing triangular arrow near the left edge. Construction sets a
 * background color, which also lets onDraw run for this layout, and adds the arrow height to the
 * top padding so children lie below the arrow. setNewBackgroundColor changes the fill of the
 * shape.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dz.adviser.utils.UiUtils;

public class NewBgRelativeLayout extends RelativeLayout {
    private Paint bgPaint;

    /**
     * Horizontal span of the arrow's base; both are set from arrowSize in initView.
     */
    private int arrowStart = 0;
    private int arrowEnd = 0;

    private int arrowSize = 10;

    private int bgColor = 0;

    public NewBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    private void initView() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xFFFFFF00);
        bgPaint.setStyle(Paint.Style.FILL);

        arrowSize = UiUtils.dpToPxWithContext(getContext(), 10f);
        arrowStart = arrowSize;
        arrowEnd = arrowSize * 2;

        // Setting a background, even a transparent one, lets this layout run onDraw.
        this.setBackgroundColor(bgColor);
        // The extra padding equals the arrow height and is added once at construction, on top of
        // any padding from XML.
        this.setPadding(getPaddingLeft(), getPaddingTop() + arrowSize, getPaddingRight(), getPaddingBottom());
    }

    public NewBgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int marginLeft = 0;
        // At a density where 10 dp is 20 px: arrowStart 20 and arrowEnd 40 give midX 30, so the
        // arrow's base runs from 20 to 40 at y 20 and its tip is at (30, 0).
        int midX = arrowStart + (arrowEnd - arrowStart) / 2;
        int commonY = UiUtils.dpToPxWithContext(getContext(), 10f);

        Path path = new Path();

        // Traces the outline clockwise from the left edge at the arrow's base height, up to the
        // tip, back down, then round the rectangle's right, bottom and left sides.
        path.moveTo(marginLeft, commonY);
        path.lineTo(midX - commonY / 2, commonY);
        path.lineTo(midX, marginLeft);
        path.lineTo(midX + commonY / 2, commonY);
        path.lineTo(getWidth(), commonY);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(marginLeft, getHeight());

        path.close();
        canvas.drawPath(path, bgPaint);
    }

    public void setNewBackgroundColor(int value) {
        // White makes the paint fully transparent and leaves bgColor unchanged; any other color is
        // stored in bgColor and becomes the fill.
        if (value == Color.WHITE) {
            value = 0x00000000;
        } else {
            bgColor = value;
        }

        bgPaint.setColor(value);
        this.postInvalidate();
    }

}
