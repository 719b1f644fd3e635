/*
 * Hosts one grid and a list of chart elements, drawn in order on every frame. drawChart first
 * gives the grid and every element the chart's width, height (less the bottom label band) and left
 * margin, then settles the value ranges, draws the elements, the grid over them, and the cross
 * line on top. Every touch position is recorded for the cross line, which maps it to an item of
 * its own window and value range. A snapshot mode draws one frame into a bitmap and shows that
 * until it is turned off.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartElement;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartListener;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView;
import com.dz.adviser.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One chart of SimpleQuotationChartView: a coordinate grid with the chart elements drawn on it
 * and a cross line over them.
 * <p>Before each draw every element gets the chart's size and left margin and works out its
 * value range. Elements with an OnCalculateListener take the listener's range. The others share
 * one range: the range given by setYMax/setYMin (or else setDataMax/setDataMin), otherwise the
 * span of their own ranges. Elements that draw the coordinate report their window
 * to the grid, whose label formatter reads the coordinate data list.
 */
public class ChartViewImp extends View {
    /**
     * Used only to create the grid.
     */
    private final boolean isMainChart;
    private final CoordinateView coordinate;
    /**
     * Drawn in list order, so later elements are painted over earlier ones.
     */
    private final List<ChartElement> children = new ArrayList<>();
    private final CrossLine crossLine = new CrossLine();
    private int margin = 0;
    private boolean hasBottomScaleBlack = true;
    private float yMax = Float.NaN;
    private float yMin = Float.NaN;
    private float dataMax = Float.NaN;
    private float dataMin = Float.NaN;
    private boolean snapshoot = false;
    /**
     * The frame kept while snapshoot is set; null when it is not set or when the view had no size
     * at the time.
     */
    private Bitmap snapshot = null;

    public ChartViewImp(Context context, boolean isMainChart) {
        super(context);
        this.isMainChart = isMainChart;
        this.coordinate = new CoordinateView(context, isMainChart);
        // Starts with five grid lines each way until the setters below change it.
        coordinate.setXCount(5);
        coordinate.setYCount(5);
    }

    public void addElement(ChartElement element) {
        // Removing first moves an element that was already added to the end of the list, without
        // holding it twice.
        children.remove(element);
        children.add(element);
        // Only an element that draws the coordinate reports its window to the grid; any other gets
        // no listener.
        element.setChangeListener(element.isDrawCoordinate() ? coordinate : null);
    }

    public void clearElements() {
        children.clear();
    }

    public List<ChartElement> getChildren() {
        // The live list is returned, so changes to it apply from the next draw.
        return children;
    }

    public CrossLine getCrossLine() {
        return crossLine;
    }

    public boolean isSnapshoot() {
        return snapshoot;
    }

    /**
     * While set, the chart keeps showing the frame it showed when it was set.
     */
    public void setSnapshoot(boolean snapshoot) {
        this.snapshoot = snapshoot;
        // The old bitmap is dropped on every call. If the view has no size yet, no new one is
        // made, and onDraw keeps drawing live data while snapshoot stays set.
        snapshot = null;
        if (snapshoot && getWidth() > 0 && getHeight() > 0) {
            snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The frame is drawn at once from the current data and elements; later changes do not
            // reach it.
            drawChart(new Canvas(snapshot));
        }
        invalidate();
    }

    public void setCoordinateDataList(List<?> dataList) {
        coordinate.setData(dataList);
    }

    public void setCoordinateLatitudeNum(int count) {
        coordinate.setYCount(count);
    }

    public void setCoordinateLongitudeNum(int count) {
        coordinate.setXCount(count);
    }

    public void setCoordinateLineColor(int color) {
        // Vertical and horizontal grid lines always share one colour.
        coordinate.setVerticalColor(color);
        coordinate.setHorizontalColor(color);
    }

    public void setCoordinateLineEffect(PathEffect effect) {
        coordinate.setVerticalPathEffect(effect);
        coordinate.setHorizontalPathEffect(effect);
    }

    public void setCoordinateScaleAdapter(CoordinateView.LabelFormatter formatter) {
        coordinate.setValueMapper(formatter);
    }

    public void setDataMax(float dataMax) {
        this.dataMax = dataMax;
    }

    public void setDataMin(float dataMin) {
        this.dataMin = dataMin;
    }

    public void setYMax(float yMax) {
        this.yMax = yMax;
    }

    public void setYMin(float yMin) {
        this.yMin = yMin;
    }

    /**
     * The left margin of the elements and the grid.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Whether a band at the bottom is kept for the x labels.
     */
    public void setHasBottomScaleBlack(boolean hasBottomScaleBlack) {
        this.hasBottomScaleBlack = hasBottomScaleBlack;
    }

    private float chartHeight() {
        // The bottom band is as tall as CoordinateView.padding; a 300 px view with a padding of 20
        // leaves 280 px for the chart.
        return hasBottomScaleBlack ? getHeight() - CoordinateView.padding : getHeight();
    }

    /** the range given to the chart, or NaN */
    private float givenMax() {
        // yMax and yMin win only as a pair. With only setYMax called, dataMax is used, and if that
        // is also unset the result is NaN.
        return !Float.isNaN(yMax) && !Float.isNaN(yMin) ? yMax : dataMax;
    }

    private float givenMin() {
        return !Float.isNaN(yMax) && !Float.isNaN(yMin) ? yMin : dataMin;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before the touch goes on, so setShowing(true) can place the line at the latest
        // touch even when handleTouch is not called.
        crossLine.touchX = event.getX();
        crossLine.touchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A kept frame is shown unchanged, and the elements are not drawn at all.
        if (snapshoot && snapshot != null) {
            canvas.drawBitmap(snapshot, 0, 0, null);
            return;
        }
        drawChart(canvas);
    }

    private void drawChart(Canvas canvas) {
        float width = getWidth();
        float height = chartHeight();
        // Before layout, and for a view no taller than the bottom band, nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Sizes and margin are pushed on every frame, so a resize or a new margin needs no other
        // call.
        coordinate.setCoordinateWidth(width);
        coordinate.setCoordinateHeight(height);
        coordinate.setOffsetX(margin);
        for (ChartElement element : children) {
            element.setCoordinateWidth(width);
            element.setCoordinateHeight(height);
            element.setOffsetX(margin);
        }
        // Ranges are settled after the sizes and before any element draws.
        updateRanges();
        for (ChartElement element : children) {
            element.draw(canvas);
        }
        // The grid is drawn after the elements and over them, and the cross line comes last so it
        // is on top.
        coordinate.draw(canvas);
        crossLine.draw(canvas, width, height);
    }

    private void updateRanges() {
        // twice, so that listeners reading another element's range get this frame's value
        for (int pass = 0; pass < 2; pass++) {
            float max = Float.NaN;
            float min = Float.NaN;
            for (ChartElement element : children) {
                // Hidden elements are neither updated nor given the shared range.
                if (!element.isVisible()) {
                    continue;
                }
                try {
                    element.updateRange();
                } catch (Exception e) {
                    // as in the elements' own draw: a frame whose data is not complete keeps the
                    // last range
                    continue;
                }
                // Elements with a listener range, and flat ones (such as a single value or no
                // data), do not widen the shared span. A line from 10 to 20 and bars from 0 to 900
                // share 0 to 900.
                if (!element.hasOnCalculateListener() && element.getMaxValue() != element.getMinValue()) {
                    max = Float.isNaN(max) ? element.getMaxValue() : Math.max(max, element.getMaxValue());
                    min = Float.isNaN(min) ? element.getMinValue() : Math.min(min, element.getMinValue());
                }
            }
            // A given range replaces the span found above.
            if (!Float.isNaN(givenMax()) && !Float.isNaN(givenMin())) {
                max = givenMax();
                min = givenMin();
            }
            // With no contributing element and no given range, each element keeps the range it
            // worked out itself.
            if (Float.isNaN(max)) {
                continue;
            }
            for (ChartElement element : children) {
                // Elements with an OnCalculateListener keep their own range.
                if (element.isVisible() && !element.hasOnCalculateListener()) {
                    element.setMaxValue(max);
                    element.setMinValue(min);
                }
            }
        }
    }

    /**
     * The cross line: shown (by setShowing) while a finger rests on the chart, it stands on the
     * item under the finger, with a horizontal line at the finger and a label of the value there.
     * It tells its listener the item while shown and when it goes (the finger lifts).
     */
    public class CrossLine {
        /**
         * Draws a vertical line through the item under the finger, a horizontal line at the
         * finger, and a label with the value at that height. It holds its own window (startIndex
         * and visibleCount), item width and value range, set by the owner, so it can differ from
         * the elements' windows. handleTouch follows the finger only while the line is shown, and
         * a lift or cancel hides it.
         */
        private final Paint linePaint = new Paint();
        private final Paint labelPaint = new Paint();
        private final Paint labelTextPaint = new Paint();
        private boolean showing = false;
        /**
         * Read only for its size, to keep the line on the last item when the window reaches past
         * the data.
         */
        private List<String> dataList = null;
        /**
         * When positive, twice this value is the item width; otherwise the width is computed from
         * visibleCount.
         */
        private float halfItemWidth = 0;
        private boolean horizontalLineEnabled = true;
        private boolean labelEnabled = true;
        /**
         * These NaN defaults mean the label uses the chart's given range instead.
         */
        private float maxValue = Float.NaN;
        private float minValue = Float.NaN;
        private ChartListener.MainSkillViewListener moveListener = null;
        private int startIndex = 0;
        private int visibleCount = 0;
        /**
         * The item under the line, counted from startIndex; -1 when none is shown.
         */
        private int index = -1;
        /**
         * Written both by dispatchTouchEvent and by handleTouch.
         */
        float touchX = 0;
        float touchY = 0;

        CrossLine() {
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(1);
            linePaint.setColor(Color.GRAY);
            labelPaint.setAntiAlias(true);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setColor(Color.GRAY);
            labelTextPaint.setAntiAlias(true);
            labelTextPaint.setColor(Color.WHITE);
            labelTextPaint.setTextSize(CoordinateView.padding);
        }

        public void handleTouch(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                // The position is always recorded, but the line follows it only after
                // setShowing(true).
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    if (showing) {
                        moveToTouch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The listener hears onScrollEnd once, only when a shown line is hidden by the
                    // lift; setShowing(false) does not call it.
                    if (showing) {
                        showing = false;
                        index = -1;
                        if (moveListener != null) {
                            moveListener.onScrollEnd();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every event redraws the chart.
            invalidate();
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            boolean wasShowing = this.showing;
            this.showing = showing;
            // The line is placed only on the change from hidden to shown; setting it shown again
            // does not move it.
            if (showing && !wasShowing) {
                moveToTouch();
            } else if (!showing) {
                index = -1;
            }
            invalidate();
        }

        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
        }

        public void setHalfItemWidth(float halfItemWidth) {
            this.halfItemWidth = halfItemWidth;
        }

        public void setHorizontalLineEnabled(boolean enabled) {
            this.horizontalLineEnabled = enabled;
        }

        public void setLabelEnabled(boolean enabled) {
            this.labelEnabled = enabled;
        }

        public void setLineColor(int color) {
            linePaint.setColor(color);
        }

        public void setLabelColor(int color) {
            labelPaint.setColor(color);
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(float minValue) {
            this.minValue = minValue;
        }

        public void setOnMoveListener(ChartListener.MainSkillViewListener listener) {
            this.moveListener = listener;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        private float itemWidth() {
            if (halfItemWidth > 0) {
                return halfItemWidth * 2;
            }
            // With a 600 px view, a 60 px margin and 90 items, each item is 6 px wide.
            return visibleCount > 0 ? (getWidth() - margin) / (float) visibleCount : 0;
        }

        /** puts the line on the item under the last touch and tells the listener */
        private void moveToTouch() {
            float itemWidth = itemWidth();
            if (itemWidth <= 0 || visibleCount <= 0) {
                index = -1;
                return;
            }
            // Touch 123 px with a 60 px margin and 6 px items gives 10.5, which becomes item 10;
            // the result is then kept inside the window.
            int i = (int) ((touchX - margin) / itemWidth);
            i = Math.min(Math.max(i, 0), visibleCount - 1);
            // When the data ends inside the window, the line stops on the last item. With 95 items
            // and a start of 90, item 10 becomes item 4, and a start past the data gives 0.
            if (dataList != null && startIndex + i >= dataList.size()) {
                i = Math.max(dataList.size() - 1 - startIndex, 0);
            }
            index = i;
            if (moveListener != null) {
                // Reports the item within the window along with startIndex, so the listener can
                // find the data index by adding the two.
                moveListener.onScrollBy(index, startIndex);
            }
        }

        void draw(Canvas canvas, float width, float height) {
            if (!showing || index < 0) {
                return;
            }
            float itemWidth = itemWidth();
            // The line runs through the middle of the item's slot.
            float x = margin + index * itemWidth + itemWidth / 2;
            canvas.drawLine(x, 0, x, height, linePaint);
            if (!horizontalLineEnabled) {
                return;
            }
            // The horizontal line and label stay inside the chart even if the finger moves past
            // it.
            float y = Math.min(Math.max(touchY, 0), height);
            canvas.drawLine(margin, y, width, y, linePaint);
            float max = !Float.isNaN(maxValue) ? maxValue : givenMax();
            float min = !Float.isNaN(minValue) ? minValue : givenMin();
            if (!labelEnabled || Float.isNaN(max) || Float.isNaN(min)) {
                return;
            }
            // The value is linear in y, with max at the top. With max 20, min 10, a height of 200
            // and y at 50, it is 20 - 10 * 0.25 = 17.5, which is then passed to
            // NumberUtils.formatFixed.
            String text = NumberUtils.formatFixed(max - (max - min) * y / height, 2, true);
            float textWidth = labelTextPaint.measureText(text);
            float textHeight = labelTextPaint.getTextSize();
            // The box is centred on the line, 2 px higher, and kept between the top and the bottom
            // of the chart.
            float top = Math.min(Math.max(y - textHeight / 2 - 2, 0), height - textHeight - 4);
            // The box sits against the left margin, 8 px wider and 4 px taller than the text,
            // which is inset 4 px.
            canvas.drawRect(new RectF(margin, top, margin + textWidth + 8, top + textHeight + 4), labelPaint);
            canvas.drawText(text, margin + 4, top + textHeight, labelTextPaint);
        }
    }
}
