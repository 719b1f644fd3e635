/*
 * Draws one vertical bar per item in the current window of a SeriesElement, from the zero line
 * (clamped into the value range) to the item's value. The colour follows the value's sign: above
 * zero, below zero, or zero. Null items are skipped, and the window is reported to the change
 * listener after each draw.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Indicator bars (the MACD histogram): one bar per item from zero to its value, coloured by its
 * sign.
 */
public class ChartIndexData extends SeriesElement<ChartIndexData.IndexPoint> {
    private final Paint barPaint = new Paint();
    private int upColor = Color.parseColor("#ff322e");
    private int flatColor = Color.parseColor("#656565");
    private int downColor = Color.parseColor("#2eff2e");

    public ChartIndexData() {
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int upColor, int flatColor, int downColor) {
        this.upColor = upColor;
        this.flatColor = flatColor;
        this.downColor = downColor;
    }

    @Override
    protected float valueOf(IndexPoint item) {
        return item == null ? Float.NaN : item.getValue();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A hidden series, or one with no width, height or visible items, draws nothing and
        // reports no window.
        if (!visible || !hasSize()) {
            return;
        }
        // Refreshed on every draw, so a new view size or zoom level takes effect.
        itemWidth = getItemWidth();
        // Bars are a third of the slot and at least 1 px wide. A 12 px slot gives 4 px, and a 2 px
        // slot gives 0.67, which becomes 1.
        float barWidth = Math.max(1, itemWidth / 3);
        // Zero is clamped into the range. For values from 2 to 10 the base is the value 2 at the
        // bottom, while for -5 to 5 it is zero at mid-height.
        float base = toY(Math.max(minValue, Math.min(maxValue, 0)));
        // The loop ends at the last item even when the window reaches past it, and indexes below
        // zero from a negative startIndex are skipped.
        for (int i = 0; i < visibleCount && startIndex + i < size(); i++) {
            if (startIndex + i < 0) {
                continue;
            }
            IndexPoint point = dataList.get(startIndex + i);
            if (point == null) {
                continue;
            }
            if (point.value > 0) {
                barPaint.setColor(upColor);
            } else if (point.value < 0) {
                barPaint.setColor(downColor);
            } else {
                barPaint.setColor(flatColor);
            }
            // The bar sits at the middle of slot i, counted from the left margin.
            float center = offsetX + i * itemWidth + itemWidth / 2;
            float top = toY(point.value);
            // Taking the min and max of top and base lets negative bars grow downward from the
            // base while positive ones grow upward.
            canvas.drawRect(center - barWidth / 2, Math.min(top, base), center + barWidth / 2,
                    Math.max(top, base), barPaint);
        }
        notifyRangeChanged();
    }

    public static class IndexPoint {
        private final float value;

        public IndexPoint(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }
}
