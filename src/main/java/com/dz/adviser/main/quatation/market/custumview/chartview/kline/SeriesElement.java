/*
 * Base for series drawn through a window of items: startIndex is the first item shown and
 * visibleCount is how many items share the width after the left margin. updateRange finds maxValue
 * and minValue for the window, and toY maps values into the chart height with them. Touch handling
 * moves the window: a one-finger drag shifts startIndex, and a pinch changes visibleCount around
 * the item between the fingers. Each step recomputes the range, and subclasses report the window
 * through notifyRangeChanged when they draw.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A series shown through a window of visibleCount items from startIndex. A drag moves the window
 * and a pinch resizes it between minCount and maxCount, in the same steps as the candle views, so
 * that all series of a chart stay in line.
 */
abstract class SeriesElement<T> extends ChartElement {
    /**
     * May be set to null; size() then counts zero items, so the loops that read it never run.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * May be negative after setStartIndex; the loops in this class and its subclasses skip indexes
     * below zero.
     */
    protected int startIndex = 0;
    /**
     * Stays zero, so nothing is drawn and getItemWidth is 0, until setMaxCount gives a window.
     */
    protected int visibleCount = 0;
    protected int minCount = 1;
    protected int maxCount = 0;
    protected float itemWidth = 0;
    /**
     * Receives the window (offset and length) in notifyRangeChanged; null means no one is told.
     */
    protected CoordinateView changeListener = null;

    private final PointF lastTouch = new PointF();
    /**
     * Set when a second finger goes down and cleared only on ACTION_UP; drags are ignored in
     * between.
     */
    private boolean pinching = false;
    private float pinchDistance = 0;
    /**
     * An absolute data index, kept from the second finger's press for the zoom steps that follow.
     */
    private int pinchCenter = 0;

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Also shows the widest window.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Every call also resets the window to the widest size, dropping any zoom.
        this.visibleCount = maxCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * The width of one item's slot.
     */
    public float getItemWidth() {
        // For example, a 600 px chart with a 60 px margin and 90 items gives 6 px per item.
        return visibleCount > 0 ? (coordinateWidth - offsetX) / visibleCount : 0;
    }

    @Override
    public float getBarWidth() {
        return getItemWidth();
    }

    @Override
    public void setChangeListener(CoordinateView listener) {
        this.changeListener = listener;
    }

    protected int size() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The value of the given item on the vertical scale, or NaN when it has none.
     */
    protected abstract float valueOf(T item);

    /**
     * Without an OnCalculateListener the range spans the values in the window.
     */
    @Override
    public void updateRange() {
        if (valueMapper != null) {
            // The listener gets the window and supplies the range directly; item values are not
            // read.
            maxValue = valueMapper.onCalculateMax(startIndex, visibleCount);
            minValue = valueMapper.onCalculateMin(startIndex, visibleCount);
            return;
        }
        float max = Float.NaN;
        float min = Float.NaN;
        // Only items inside both the window and the data are read; NaN values take no part in the
        // range.
        for (int i = startIndex; i < startIndex + visibleCount && i < size(); i++) {
            if (i < 0) {
                continue;
            }
            float value = valueOf(dataList.get(i));
            if (Float.isNaN(value)) {
                continue;
            }
            max = Float.isNaN(max) || value > max ? value : max;
            min = Float.isNaN(min) || value < min ? value : min;
        }
        // A window with no numeric value keeps the previous range instead of becoming NaN.
        if (!Float.isNaN(max)) {
            maxValue = max;
            minValue = min;
        }
    }

    /**
     * Y of a value: maxValue at the top, minValue at the bottom.
     */
    protected float toY(float value) {
        if (maxValue == minValue) {
            // A flat range would divide by zero below, so every value is placed at mid-height
            // instead.
            return coordinateHeight / 2;
        }
        // For a range of 10 to 20 and a height of 200, the value 15 gives (1 - 0.5) * 200 = 100.
        // Values outside the range land above the top or below the bottom.
        return (1 - (value - minValue) / (maxValue - minValue)) * coordinateHeight;
    }

    protected boolean hasSize() {
        return coordinateHeight > 0 && coordinateWidth > 0 && visibleCount > 0;
    }

    protected void notifyRangeChanged() {
        if (changeListener != null) {
            changeListener.setOffset(startIndex);
            changeListener.setLength(visibleCount);
        }
    }

    @Override
    public void onSingleTouch(MotionEvent event) {
        if (pinching) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which shows later items.
                float distance = lastTouch.x - event.getX();
                // one item per 10 px, at least one; moves under 5 px are dropped
                int step = Math.max(1, (int) Math.abs(distance) / 10);
                if (Math.abs(distance) >= 5) {
                    // The window moves forward only while its end is before the last item, and
                    // back only while it does not start at zero.
                    if (distance > 0 && startIndex + visibleCount <= size() - 1) {
                        startIndex += step;
                    } else if (distance < 0 && startIndex > 0) {
                        startIndex -= step;
                    }
                    // Clamps the window into the data, first at the end and then at zero. With 100
                    // items, 30 visible and a start of 68 moved by 5, the start is cut to 70. With
                    // fewer items than visibleCount the start ends at 0.
                    startIndex = Math.min(startIndex, size() - visibleCount);
                    startIndex = Math.max(startIndex, 0);
                    updateRange();
                }
                // The next move is measured from this point, even when this one moved nothing.
                lastTouch.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMultiTouch(MotionEvent event) {
        // ACTION_POINTER_UP is not handled, so pinching stays set until the last finger lifts.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                // The starting finger distance; zoom steps are measured against it.
                pinchDistance = distance(event);
                float left = Math.min(event.getX(0), event.getX(1));
                float right = Math.max(event.getX(0), event.getX(1));
                // Slots under each finger, counted over the full coordinate width. For a 600 px
                // width, 60 visible items, and fingers at 100 and 400 px, first is 10 and last is
                // 40.
                int first = (int) (left * visibleCount / coordinateWidth);
                int last = (int) (right * visibleCount / coordinateWidth);
                // The middle slot between the fingers, plus startIndex; in the example above, the
                // item at startIndex + 25.
                pinchCenter = first + (last - first) / 2 + startIndex;
                break;
            case MotionEvent.ACTION_UP:
                pinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float delta = distance(event) - pinchDistance;
                    // pinchDistance moves only when a step is taken, so changes under 10 px add up
                    // over several events until they reach a step.
                    if (Math.abs(delta) >= 10) {
                        int step = Math.max(1, (int) Math.abs(delta) / 10);
                        pinchDistance = distance(event);
                        // Fingers closing shows more items (zoom out), while fingers spreading
                        // shows fewer.
                        if (delta < 0) {
                            zoomOut(step);
                        } else {
                            zoomIn(step);
                        }
                        updateRange();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes three items from each side per step, keeping pinchCenter inside the window. With 60
     * visible, a start of 10, a center of 40 and step 1, the result is 54 visible from 13. The
     * window then shifts 6 further if its end fell before the center, the count is held at
     * minCount, the start is set to center minus 3 if it reached the center, and finally the start
     * is held at zero.
     */
    private void zoomIn(int step) {
        if (visibleCount > minCount) {
            visibleCount -= 6 * step;
            startIndex += 3 * step;
            if (startIndex + visibleCount < pinchCenter) {
                startIndex += 6 * step;
            }
            visibleCount = Math.max(visibleCount, minCount);
            startIndex = startIndex >= pinchCenter ? pinchCenter - 3 : startIndex;
            startIndex = Math.max(startIndex, 0);
        } else {
            visibleCount = minCount;
        }
    }

    /**
     * Adds three items on each side per step. With 54 visible from 13 and step 1, the result is 60
     * visible from 10. The count is capped at maxCount, the start is pulled back so the window
     * ends at the last item, and then the start is held at zero.
     */
    private void zoomOut(int step) {
        if (visibleCount < maxCount) {
            visibleCount += 6 * step;
            startIndex -= 3 * step;
            visibleCount = Math.min(visibleCount, maxCount);
            startIndex = startIndex >= size() - visibleCount ? size() - visibleCount : startIndex;
            startIndex = Math.max(startIndex, 0);
        } else {
            visibleCount = maxCount;
        }
    }

    private static float distance(MotionEvent event) {
        // Straight-line distance between the first two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
