/*
 * Draws one volume bar per item of the window. The bars stand on the zero line, and each is
 * coloured by the sign of its trend rather than its height. updateRange widens the computed range
 * to include zero, so bars of positive volumes rise from the chart's bottom edge. After drawing,
 * the window is reported to the change listener.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Volume bars: one bar per item from the bottom of the chart up to its value, coloured by the
 * sign of its trend (the price change of that item).
 */
public class ChartTurnoverData extends SeriesElement<ChartTurnoverData.TrendPoint> {
    private final Paint barPaint = new Paint();
    private int upColor = Color.parseColor("#ff322e");
    private int flatColor = Color.parseColor("#656565");
    private int downColor = Color.parseColor("#2eff2e");

    public ChartTurnoverData() {
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int upColor, int flatColor, int downColor) {
        this.upColor = upColor;
        this.flatColor = flatColor;
        this.downColor = downColor;
    }

    @Override
    protected float valueOf(TrendPoint item) {
        return item == null ? Float.NaN : item.getValue();
    }

    /**
     * Bars stand on zero: the range always takes zero in.
     */
    @Override
    public void updateRange() {
        // With an OnCalculateListener, super takes the listener's range and that range is left as
        // it is, so it may not include zero.
        super.updateRange();
        if (valueMapper == null) {
            // For volumes from 300 to 900 the range becomes 0 to 900, so the smallest bar still
            // has height.
            maxValue = Math.max(maxValue, 0);
            minValue = Math.min(minValue, 0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible || !hasSize()) {
            return;
        }
        itemWidth = getItemWidth();
        // A seventh of the slot is left free on each side. A 14 px slot gives a 2 px gap on each
        // side and a 10 px bar.
        float gap = itemWidth / 7;
        // Zero clamped into the range, which is the bottom edge whenever updateRange above widened
        // the range to include zero.
        float base = toY(Math.max(minValue, Math.min(maxValue, 0)));
        for (int i = 0; i < visibleCount && startIndex + i < size(); i++) {
            if (startIndex + i < 0) {
                continue;
            }
            TrendPoint point = dataList.get(startIndex + i);
            if (point == null) {
                continue;
            }
            // The colour comes from the trend, not from the bar's value, which only sets its
            // height.
            if (point.trend > 0) {
                barPaint.setColor(upColor);
            } else if (point.trend < 0) {
                barPaint.setColor(downColor);
            } else {
                barPaint.setColor(flatColor);
            }
            float left = offsetX + i * itemWidth + gap;
            float right = offsetX + (i + 1) * itemWidth - gap;
            // Very narrow slots still get a bar 1 px wide.
            if (right - left < 1) {
                right = left + 1;
            }
            float top = toY(point.value);
            canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), barPaint);
        }
        notifyRangeChanged();
    }

    /**
     * One bar: its trend (above zero rise, below zero fall, zero flat) and its height.
     */
    public static class TrendPoint {
        /**
         * Only the sign of trend is read when drawing.
         */
        private final double trend;
        private final float value;

        public TrendPoint(double trend, float value) {
            this.trend = trend;
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public float getVolume() {
            return value;
        }
    }
}
