/*
 * Draws a series of text values as a line through the middle of each item's slot in the window.
 * Values that do not parse as numbers end the current segment, and indexes in the break list start
 * a new one. Segments are collected in two paths: one stroked for the line, and one closed down to
 * the chart's bottom and filled with a vertical gradient when a fill style is set. The last point
 * drawn is passed to drawText, and the window is reported to the change listener.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.List;

/**
 * A line through values given as text, one point in the middle of each item's slot. Empty or
 * non-numeric values leave a gap, and so does each index of the line break list (the first
 * minute of a day in the five-day chart). The line can be smoothed and the area under it filled
 * with a gradient. The last point shown can carry a value label (see drawText).
 */
public class TextRenderer extends SeriesElement<String> {
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint();
    private boolean smooth = false;
    private boolean filled = false;
    private int fillStartColor = Color.TRANSPARENT;
    private int fillEndColor = Color.TRANSPARENT;
    /**
     * Looked up with contains for every item drawn; null means the line never breaks.
     */
    private List<Integer> lineBreakList = null;

    public TextRenderer() {
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(Color.BLACK);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
    }

    public void setLineColor(int color) {
        // Value labels from drawText use the line's colour.
        linePaint.setColor(color);
        textPaint.setColor(color);
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Fills the area under the line with a gradient from startColor at the top of the chart to
     * endColor at its bottom, both at the given alpha (0..255).
     */
    public void setFillStyle(int startColor, int endColor, int alpha) {
        this.filled = true;
        // The given alpha replaces the colours' own alpha. With alpha 128, an opaque start colour
        // becomes half transparent.
        this.fillStartColor = Color.argb(alpha, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        this.fillEndColor = Color.argb(alpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
    }

    /**
     * Indexes of the data list where the line starts afresh instead of joining the point before.
     */
    public void setLineBreakList(List<Integer> lineBreakList) {
        this.lineBreakList = lineBreakList;
    }

    @Override
    protected float valueOf(String item) {
        // Surrounding spaces are trimmed before parsing, and an empty or blank string counts as no
        // value.
        if (item == null || item.trim().length() == 0) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(item.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * A value label at a point. Plain lines show none; subclasses draw one.
     */
    protected void drawText(Canvas canvas, Paint paint, float x, float y, String text) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible || !hasSize()) {
            return;
        }
        itemWidth = getItemWidth();
        Path line = new Path();
        Path area = new Path();
        // Whether a segment has begun and not yet been closed in the area path.
        boolean open = false;
        float lastX = 0;
        float lastY = 0;
        float segmentStartX = 0;
        // Stays -1 when no point is drawn, which skips drawText.
        int lastIndex = -1;
        for (int i = 0; i < visibleCount && startIndex + i < size(); i++) {
            int index = startIndex + i;
            if (index < 0) {
                continue;
            }
            float value = valueOf(dataList.get(index));
            boolean breakHere = lineBreakList != null && lineBreakList.contains(index);
            // Both cases close the open segment. A NaN value is then skipped, while a break index
            // goes on to start a new segment with its own point.
            if (Float.isNaN(value) || breakHere) {
                if (open) {
                    closeArea(area, lastX, segmentStartX);
                    open = false;
                }
                if (Float.isNaN(value)) {
                    continue;
                }
            }
            float x = offsetX + i * itemWidth + itemWidth / 2;
            float y = toY(value);
            if (!open) {
                line.moveTo(x, y);
                // Each segment of the area starts on the bottom edge under its first point and
                // rises to it.
                area.moveTo(x, coordinateHeight);
                area.lineTo(x, y);
                segmentStartX = x;
                open = true;
            } else if (smooth) {
                // Both control points sit halfway across, one at the previous height and one at
                // the new height, so the curve leaves and enters each point level. The area takes
                // the same curve, so the fill matches the line.
                float middle = (lastX + x) / 2;
                line.cubicTo(middle, lastY, middle, y, x, y);
                area.cubicTo(middle, lastY, middle, y, x, y);
            } else {
                line.lineTo(x, y);
                area.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
            lastIndex = index;
        }
        // The last segment is still open after the loop and is closed the same way.
        if (open) {
            closeArea(area, lastX, segmentStartX);
        }
        if (filled) {
            // The gradient runs over the full chart height, from the start colour at the top to
            // the end colour at the bottom, and is rebuilt each draw to follow the current height.
            fillPaint.setShader(new LinearGradient(0, 0, 0, coordinateHeight, fillStartColor, fillEndColor,
                    Shader.TileMode.CLAMP));
            canvas.drawPath(area, fillPaint);
        }
        canvas.drawPath(line, linePaint);
        if (lastIndex >= 0) {
            // The raw text of the last point drawn is passed, not the parsed number.
            drawText(canvas, textPaint, lastX, lastY, dataList.get(lastIndex));
        }
        notifyRangeChanged();
    }

    /**
     * Runs straight down from the segment's last point to the bottom edge, then back along the
     * bottom to its first x, and closes the shape.
     */
    private void closeArea(Path area, float lastX, float segmentStartX) {
        area.lineTo(lastX, coordinateHeight);
        area.lineTo(segmentStartX, coordinateHeight);
        area.close();
    }
}
