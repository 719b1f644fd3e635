/*
 * Radio button for tabs that can draw a small red dot just above the right end of its centered
 * text. setDotVisibility stores a View visibility constant and redraws. onDraw paints the dot only
 * when that value is VISIBLE, creating the paint the first time it is needed.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.View;

import com.dz.adviser.utils.UiUtils;

/**
 * Tab红点按钮
 */
public class RedDotRadioButton extends AppCompatRadioButton {
    private Paint dotPaint = null; // 小红点画笔
    /**
     * Only VISIBLE shows the dot; INVISIBLE and GONE both hide it.
     */
    private int visibility = View.INVISIBLE; // 小红点是否显示

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

    }

    public void setDotVisibility(int visibility) {
        this.visibility = visibility;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (View.VISIBLE == visibility) {
            // The paint is created once, on the first draw that shows the dot, and reused after
            // that.
            if (dotPaint == null) {
                dotPaint = new Paint();
                dotPaint.setColor(Color.RED);
                dotPaint.setAntiAlias(true);
                dotPaint.setDither(true);
                dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            // The x position is the view's center plus half the text width, which is the right end
            // of centered text. The y position is the top of a vertically centered text line.
            // Example: width 200 with text 60 px wide gives x 130; height 100 with text height 40
            // gives y 30. The radius is 4 dp.
            float textLength = getPaint().measureText(getText().toString());
            Paint.FontMetrics fm = getPaint().getFontMetrics();
            float textHeight = (float) Math.ceil(fm.descent - fm.ascent);

            canvas.drawCircle(textLength / 2 + getWidth() / 2, (getHeight() - textHeight) / 2, UiUtils.dpToPx(4f), dotPaint);
        }
    };

}
