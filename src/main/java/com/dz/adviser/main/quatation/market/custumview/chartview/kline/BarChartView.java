/*
 * Draws a sliding window of bars from dataList and lets touch gestures pan and pinch-zoom that
 * window. Each bar is a rectangle one slot wide, spanning vertically from the item's open value to
 * its close value, scaled between minValue and maxValue, and coloured by the sign of change.
 * startIndex and visibleCount define the window and are shared by every step. A one-finger drag
 * goes through scrollBy, and a two-finger pinch goes through zoomIn or zoomOut; both then call
 * updateRange to rescale the Y range. draw derives barWidth from the panel width, paints the bars
 * and markers, and reports the window to the listener.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends ChartElement {
    private Paint textPaint;

    private Paint fillPaint = null;
    private boolean fillEnabled = true;
    private List<DataItem> dataList = new ArrayList<DataItem>();
    /**
     * Index of the first drawn item; the window covers startIndex up to but not including
     * startIndex + visibleCount.
     */
    private int startIndex = 0;
    /**
     * Number of bar slots across the panel and the divisor for barWidth; setMaxCount overwrites it
     * with maxCount.
     */
    private int visibleCount = 2;
    private int minCount = 1;
    private int maxCount = 2;
    private int upColor = Color.parseColor("#ff322e");
    private int downColor = Color.parseColor("#2eff2e");
    private int flatColor = Color.parseColor("#656565");
    /**
     * Reset to 0 in both point methods, so bar edges depend only on the slot index, barWidth and
     * offsetX.
     */
    private float offsetX2=0;

    /**
     * pinchDistance is the finger spread at the last applied zoom step, pinchCenterIndex is the
     * data index under the pinch midpoint, and pinching suppresses one-finger scrolling until
     * ACTION_UP.
     */
    private float pinchDistance = 0;
    private int pinchCenterIndex = 0;
    private boolean pinching = false;
    private boolean autoScale = true;
    private CoordinateView listener = null;
    /**
     * Equals (coordinateWidth - offsetX) / visibleCount; for example, width 410, offsetX 10 and 40
     * slots give 10 px per bar.
     */
    private float barWidth=0;
    private PointF lastTouch = new PointF();

    public BarChartView() {
        initPaints();
    }
    /**
     * Gives the bar's left edge at slot i and the y of its open value, with maxValue at y 0 and
     * minValue at coordinateHeight; for example, min 0, max 100, open 25 and height 200 give (1 -
     * 0.25) * 200 = 150. It reads barWidth as draw last set it, and i is a slot index, not a data
     * index.
     */
    private PointF getBarStartPoint(int i, DataItem dataItem) {
        PointF re = new PointF();
        offsetX2=0;
        if (dataList.size()-1>=i) {
            re.set(i*barWidth+offsetX2+offsetX,
                    (float) (1 - (dataItem.open - minValue) / (maxValue - minValue)) * coordinateHeight);
        } else {
            re.set(0,0);
        }
        return re;
    }


    /**
     * Gives the right edge of slot i and the y of the close value, so the rectangle spans open to
     * close; it recomputes barWidth the same way draw does.
     */
    private PointF getBarEndPoint(int i, DataItem dataItem) {
        PointF re = new PointF();
        barWidth=(coordinateWidth-offsetX)/visibleCount;
        offsetX2=0;
        re.set((i+1)*barWidth-offsetX2+offsetX,
                (float) (1 - (dataItem.close - minValue)
                        / (maxValue - minValue))
                        * coordinateHeight);
        return re;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1.5f);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(UiUtils.dpToPxWithContext(DZApplication.getApplication(),10));
    }


    /**
     * 获取2指压的距离
     *
     * @param event
     * @return
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Tells the listener the current window so it can follow the chart's scroll and zoom.
     */
    private void notifyRangeChanged() {
        if (listener != null) {
            listener.setOffset(startIndex);
            listener.setLength(visibleCount);
        }
    }

    /**
     * Maps each finger's x to a slot as x * visibleCount / coordinateWidth, takes the middle slot
     * and adds startIndex; for example, fingers at 100 and 300 on a 400 px panel with 40 slots
     * give slots 10 and 30, so the result is startIndex + 20.
     */
    private int getPinchCenter(MotionEvent event) {
        float left = event.getX(0) < event.getX(1) ? event.getX(0) : event.getX(1);
        float right = event.getX(0) > event.getX(1) ? event.getX(0) : event.getX(1);
        int index1 = (int) (left * visibleCount / coordinateWidth);
        int index2 = (int) (right * visibleCount / coordinateWidth);
        return index1 + (index2 - index1) / 2 + startIndex;
    }

    /**
     * The exceptions thrown here are caught in draw, so a panel with no size simply draws nothing.
     */
    private void checkSize() {
        if (coordinateHeight <= 0) {
            throw new IllegalArgumentException("coordinateHeight can't be zero or smaller than zero");
        }
        if (coordinateWidth <= 0) {
            throw new IllegalArgumentException("coordinateWidth can't be zero or smaller than zero");
        }
    }

    /**
     * Each power step removes 6 slots and moves the start 3 forward, shrinking the window from
     * both sides. If the window then ends before the pinch center, the start moves 6 further. For
     * example, 40 slots, start 10, power 1 and center 30 give 34 slots and start 13; since 13 + 34
     * = 47 is at least 30, the start stays put. The clamps then keep at least minCount slots, keep
     * the start below the pinch center and keep it from going negative.
     */
    private boolean zoomIn(int power) {
        boolean re = false;
        if (visibleCount > minCount) {
            visibleCount -= 6 * power;
            startIndex = startIndex + 3 * power;
            if (startIndex + visibleCount < pinchCenterIndex) {
                startIndex = startIndex + 6 * power;
            }
            visibleCount = visibleCount < minCount ? minCount : visibleCount;
            startIndex = startIndex >= pinchCenterIndex ? pinchCenterIndex - 3 : startIndex;
            startIndex = startIndex < 0 ? 0 : startIndex;
            re = true;
        } else {
            visibleCount = minCount;
        }
        return re;
    }

    /**
     * Each power step adds 6 bars and moves the start 3 back, so the window grows on both sides.
     * The start is then kept at or below size - visibleCount and at or above 0.
     */
    private boolean zoomOut(int power) {
        boolean re = false;
        if (visibleCount < maxCount) {
            visibleCount += 6 * power;
            startIndex = startIndex - 3 * power;
            visibleCount = visibleCount > maxCount ? maxCount : visibleCount;
            // With 100 items and 60 visible slots, a start of 50 becomes 40 so the window ends at
            // the last item; a list shorter than the window makes this negative, and the next line
            // resets it to 0.
            startIndex = startIndex >= dataList.size() - visibleCount ? dataList.size() - visibleCount : startIndex;
            startIndex = startIndex < 0 ? 0 : startIndex;
            re = true;
        } else {
            visibleCount = maxCount;
        }
        return re;
    }

    /***
     * 滑动
     *
     * @param power
     */
    private void scrollBy(float distance, int power) {
        if (distance > 0) {
            if (startIndex + visibleCount <= dataList.size() - 1) {
                startIndex = startIndex + 1 * power;
            }
        } else if (distance < 0) {
            if (startIndex > 0) {
                startIndex = startIndex - 1 * power;
            }
        }
        startIndex = startIndex >= (dataList.size() - visibleCount) ? dataList.size() - visibleCount : startIndex;
        startIndex = startIndex < 0 ? 0 : startIndex;
    }

    /**
     * 根据当前显示出来的点设置Y轴的范围
     */
    public void updateRange() {
        if (autoScale) {
            if (valueMapper != null) {
                maxValue = valueMapper.onCalculateMax(startIndex, visibleCount);
                minValue = 0;
            } else {
                if (dataList.size() > startIndex) {
                    float min = dataList.get(startIndex).close;
                    float max = dataList.get(startIndex).open;
                    for (int i = startIndex + 1; i < startIndex + visibleCount && i < dataList.size(); i++) {
                        float open = dataList.get(i).open;
                        float close = dataList.get(i).close;
                        if (close < min && close>0) {
                            min = close;
                        }
                        // The empty branch keeps max, so this keeps the larger of max and open.
                        if (max > open) {

                        } else {
                            max = open;
                        }
                    }
                    maxValue = max;
                    minValue = min;
                }
            }
        }
    }

    @Override
    public void setCoordinateHeight(float coordinateHeight) {
        super.setCoordinateHeight(coordinateHeight);
    }

    /**
     * The value is stored without clamping, so it must fit the list before the next scroll or
     * draw.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * The arguments come in up, flat, down order, which differs from the field order.
     */
    public void setColors(int upColor, int flatColor, int downColor) {
        this.upColor = upColor;
        this.downColor = downColor;
        this.flatColor = flatColor;
    }

    /**
     * 绘制柱状图及标注
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {
            if (visible) {
                checkSize();
                // This must happen before getBarStartPoint, which reads barWidth but does not
                // compute it.
                barWidth=(coordinateWidth-offsetX)/visibleCount;
                int length = visibleCount;
                PointF startPoint;
                PointF endPoint;

                for (int i = 0; i < length && startIndex + i < dataList.size(); i++) {
                    DataItem item = dataList.get(startIndex + i);
                    startPoint = getBarStartPoint(i, item);
                    endPoint = getBarEndPoint(i, item);
                    if (item.change > 0) {
                        fillPaint.setColor(upColor);
                    } else if (item.change < 0) {
                        fillPaint.setColor(downColor);
                    } else {
                        fillPaint.setColor(flatColor);
                    }
                    canvas.drawRect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, fillPaint);

                    if (item.getAmount()<1000000){
                        Paint.FontMetrics fontmetrics = new Paint.FontMetrics();

                        textPaint.getFontMetrics(fontmetrics);//测量文字大小

                        float y = Math.abs(fontmetrics.ascent);

                        // The bitmap is decoded again for every marked bar on every draw.
                        Bitmap temp= BitmapFactory.decodeResource(UiUtils.getAppResources(), R.mipmap.jiantou_up);

                        Rect re=new Rect((int) startPoint.x,(int) startPoint.y,(int) endPoint.x,(int) startPoint.y+(int)barWidth);
                        canvas.drawBitmap(temp,new Rect(0,0,temp.getWidth(),temp.getHeight()),re, fillPaint);

                        canvas.drawText("关注", endPoint.x, (int) startPoint.y+(int)barWidth, textPaint);
                    }
                }
                notifyRangeChanged();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onSingleTouch(MotionEvent event) {
        if (!pinching) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.x = event.getX();
                    lastTouch.y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = lastTouch.x - event.getX();
                    int power = (int) Math.abs(deltaX) / 10;
                    power = power < 1 ? 1 : power;

                    if (Math.abs(deltaX) >= 5) {
                        scrollBy(deltaX, power);
                        updateRange();
                    }
                    lastTouch.x = event.getX();
                    lastTouch.y = event.getY();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setChangeListener(CoordinateView listener) {
        this.listener = listener;
    }

    /**
     * 设置是否填充色块
     *
     * @param fillEnabled
     */
    public void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
        if (fillEnabled) {
            fillPaint.setStyle(Paint.Style.FILL);
        } else {
            fillPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * 设置绘制面板宽度
     *
     * @param width
     */
    @Override
    public void setCoordinateWidth(float width) {
        super.setCoordinateWidth(width);
    }

    public void setMinCount(int count) {
        this.minCount = count;
    }

    @Override
    public void onMultiTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                pinchCenterIndex = getPinchCenter(event);
                pinchDistance = getPinchDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = getPinchDistance(event) - pinchDistance;
                    if (Math.abs(distance) >= 10) {
                        int power = (int) Math.abs(distance) / 10;
                        power = power < 1 ? 1 : power;
                        pinchDistance = getPinchDistance(event);
                        if (distance < 0) {
                            zoomOut(power);
                        } else {
                            zoomIn(power);
                        }
                        updateRange();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                pinching = false;
                break;
            default:
                break;
        }
    }

    /**
     * This also resets visibleCount, so the chart immediately shows maxCount slots.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
        visibleCount = maxCount;
    }

    /**
     * open and close bound the bar vertically, change picks its colour, and amount decides whether
     * the marker is drawn.
     */
    public static class DataItem {
        private double change = 0;
        private float open = 0;
        private float close = 0;
        private float amount=0;
        public DataItem() {
        }

        public float getAmount() {
            return amount;
        }
    }
    /**
     * Returns the width computed by the most recent draw, which is 0 before the first draw.
     */
    @Override
    public float getBarWidth() {
        return barWidth;
    }
}
