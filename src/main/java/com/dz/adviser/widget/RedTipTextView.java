/*
 * Paints a small dot just past the end of the text. init colours the dot and widens the right
 * padding to fit it. onDraw adds the dot after the text while setTipVisibility has stored VISIBLE.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import dz.fyt.adviser.R;

/**
 * 文字右上角可显示小红点的TextView
 */
public class RedTipTextView extends TextView {

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tipVisibility = GONE;

    public RedTipTextView(Context context) {
        super(context);
        init();
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tipPaint.setColor(getResources().getColor(R.color.red_color_text));
        // 给红点留出位置
        float radius = getTipRadius();
        // At density 2 the radius is 6 px, so 18 px are added; a later setPadding drops this room.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (radius * 3), getPaddingBottom());
    }

    private float getTipRadius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * @param visibility View.VISIBLE显示红点，其他值隐藏
     */
    public void setTipVisibility(int visibility) {
        this.tipVisibility = visibility;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisibility == VISIBLE) {
            float radius = getTipRadius();
            float textRight = getPaddingLeft() + getPaint().measureText(getText().toString());
            // Text end is measured as one line from the left padding. With padding 10, text 100
            // and radius 6, cx is 119; views narrower than 125 px clamp it to width - 6.
            float cx = Math.min(textRight + radius * 1.5f, getWidth() - radius);
            float cy = getPaddingTop() + radius;
            canvas.drawCircle(cx, cy, radius, tipPaint);
        }
    }
}
