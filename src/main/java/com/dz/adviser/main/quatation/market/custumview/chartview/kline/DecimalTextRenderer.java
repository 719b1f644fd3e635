/*
 * Draws a numeric string rounded to a set number of decimals at 9sp fill style, vertically
 * centered on y. The caller's paint size and style are restored afterward.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

public class DecimalTextRenderer extends TextRenderer {
    private int digits = 2;
    public DecimalTextRenderer() {
        // Zero decimals, which replaces the field's initial 2.
        this(0);
    }

    public DecimalTextRenderer(int digits) {
        super();
        this.digits = digits;
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, float x, float y, String text) {
        // The paint belongs to the caller, so its size and style are saved here and restored
        // below.
        float f = paint.getTextSize();
        Paint.Style style = paint.getStyle();

        paint.setTextSize(UiUtils.spToPxApp(9));
        paint.setStyle(Paint.Style.FILL);
        Rect rect = UiUtils.measureText(paint, text);
        // Adding half the measured text height moves the baseline down so the text centers on y.
        canvas.drawText(NumberUtils.formatStringDecimal(text, digits, true), x, y + rect.height()/2, paint);
        paint.setTextSize(f);
        paint.setStyle(style);
    }
}
