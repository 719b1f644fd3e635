/*
 * Draws a scrolling, zoomable window of candlestick bars on a Canvas and turns drag and pinch
 * gestures into changes to that window. The window is startIndex plus visibleCount over dataList.
 * scrollBy, zoomIn and zoomOut move or resize it, then updateRange recomputes minValue and
 * maxValue so that prices can be mapped onto coordinateHeight. draw walks the window and calls
 * drawCandle for each bar, which also places the two extreme-value labels and the buy/sell
 * markers, and then reports the window to the CoordinateView callback. visibleCount starts at 0,
 * so nothing is drawn until setVisibleCountMax gives it a value.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KLineView extends ChartElement {

    /**
     * Used for bodies and wicks. drawCandle recolours it for every bar, and setFilled switches its
     * style between outlined and filled bodies.
     */
    private Paint linePaint = null;
    private Paint textPaint;
    /**是否填充*/
    private boolean filled = true;
    /**当前蜡烛图的每屏显示数量  */
    private int visibleCount = 0;
    /**每屏显示的最小数量 */
    private int minVisibleCount = 1;
    /**每屏显示的最大数量 */
    private int maxVisibleCount = 0;
    /**起始位置 */
    private int startIndex = 0;
    /**缩放中心位置 */
    private int anchorIndex = 0;
    /**数据表*/
    private List<Candle> dataList = new ArrayList<>();
    /**阳线颜色*/
    private int riseColor = Color.parseColor("#ff322e");
    /**阴线颜色*/
    private int fallColor = Color.parseColor("#2eff2e");
    /**表示涨平时的颜色*/
    private int neutralColor = Color.parseColor("#656565");
    /**蜡烛图之间的间隙大小*/
    private float gap = 0;
    /**上一次触摸记录的距离  */
    private float lastPinchDistance = 0;
    /**是否是多点触控*/
    private boolean multiTouch = false;
    /**是否自动适应缩放比例*/
    private boolean autoScale = true;
    /**回调*/
    private CoordinateView chartCallback = null;
    /**
     * Width of one bar slot in pixels. drawCandle recomputes it on each call, so it stays 0 until
     * a bar has been drawn.
     */
    private float unitWidth = 0;
    /**
     * Ensures the maximum and minimum labels appear at most once per frame. draw clears both flags
     * before it walks the window.
     */
    private boolean maxLabelDrawn = false;
    private boolean minLabelDrawn = false;
    private Paint fillPaint = null;
    /**
     * Trade records matched to bars by calendar day. Each match draws a buy or sell marker on that
     * bar.
     */
    private List<DzRecordVo> records;
    /**
     * Last x/y seen by onSingleTouch. Each move is measured from this point, not from where the
     * finger first went down.
     */
    private PointF touchPoint = new PointF();

    public static class Candle implements Serializable {

        private int index = -1;

        //开盘中间价
        private float open = 0;
        //收盘
        private float close = 0;
        //最高价
        private float high = 0;
        //最低价
        private float low = 0;
        //量比
        private float volumeRatio = 0;
        //换手率
        private float turnover = 0;

        //收盘时间
        private long timestamp = 0l;

        //价钱精度
        private int precision = 0;
        //均值
        private float average = 0;

        public float getOpen() {
            return open;
        }

        /**
         * An empty or null pattern falls back to day precision. The Locale.CHINA formatter uses
         * the default time zone to turn the epoch-millisecond timestamp into text.
         */
        public String formatDate(String pattern) {
            if (TextUtils.isEmpty(pattern)) {
                pattern = "yyyy-MM-dd";
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            String date = format.format(new Date(timestamp));
            return date;
        }

        public void setOpen(float open) {
            this.open = open;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public float getClose() {
            return close;
        }

        public void setClose(float close) {
            this.close = close;
        }

        public float getHigh() {
            return high;
        }

        public void setHigh(float high) {
            this.high = high;
        }

        public float getLow() {
            return low;
        }

        public void setLow(float low) {
            this.low = low;
        }

        public float getVolumeRatio() {
            return volumeRatio;
        }

        public void setVolumeRatio(float volumeRatio) {
            this.volumeRatio = volumeRatio;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTurnover(float turnover) {
            this.turnover = turnover;
        }

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }

        @Override
        public String toString() {
            // Unlike formatDate, this uses a fixed second-precision pattern and the default
            // locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(timestamp));
            return date;
        }
    }

    /**
     * How the price scale is laid out: the number of grid rows it is divided into.
     */
    public static class ScaleConfig {
        private int digits = 5;

        public int getDigits() {
            return digits;
        }
    }

    private ScaleConfig scaleConfig = new ScaleConfig();

    public KLineView() {
        initPaints();
    }

    public ScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    /**
     * A positive distance means the finger moved left, so the window advances by moveBase bars; a
     * negative one moves it back. The two clamps then pin startIndex to [0, size - visibleCount].
     * Example: size 100, visibleCount 50, startIndex 48 and moveBase 5 give 53, which is clamped
     * to 50. If size is smaller than visibleCount, the first clamp goes negative and the second
     * lifts it to 0.
     */
    private void scrollBy(float distance, int moveBase) {
        if (distance > 0) {
            if (startIndex + visibleCount <= dataList.size() - 1) {
                startIndex += 1 * moveBase;
            }
        } else if (distance < 0) {
            if (startIndex > 0) {
                startIndex -= 1 * moveBase;
            }
        }
        startIndex = startIndex >= dataList.size() - visibleCount ? dataList.size() - visibleCount : startIndex;
        startIndex = startIndex < 0 ? 0 : startIndex;
    }

    /**
     * For a buy, the marker hangs below y: it starts 5 px away and its head is 3 bar widths
     * further. For a sell it stands above y. Example: unitWidth 14, y 100, buy gives sy 105 and ey
     * 147. The halo circle (1.1 × width) is painted first so that the triangle and the solid head
     * (0.7 × width) sit on top of it.
     */
    private void drawTradeMarker(Canvas canvas, float x, float y, int color, boolean buy) {
        float r = 1.1f * unitWidth;
        float sy = 5;
        float ey = unitWidth * 3;
        if (buy) {
            sy += y;
            ey += sy;
        } else {
            sy = y - sy;
            ey = sy - ey;
        }
        fillPaint.setColor(buy ? 0xfffecbcd : 0xffc5ecd0);
        canvas.drawCircle(x, ey, r, fillPaint);

        Path path = new Path();
        path.moveTo(x, sy);
        path.lineTo(x - unitWidth / 2f, ey);
        path.lineTo(x + unitWidth / 2f, ey);
        path.close();

        fillPaint.setColor(color);
        canvas.drawPath(path, fillPaint);
        canvas.drawCircle(x, ey, unitWidth * 0.7f, fillPaint);
    }

    /**
     * Every price maps to y = (1 - (v - minValue) / (maxValue - minValue)) * coordinateHeight.
     * Example: min 10, max 20, height 200 puts 15 at y 100 and 20 at y 0. The body spans the
     * larger and smaller of the high and low fields. One wick runs from open's y to the body top,
     * and the other from the body bottom to close's y.
     */
    private void drawCandle(Candle candle, int index, Canvas canvas) {
        //计算最高和最低价
        float highNum = candle.low >= candle.high ? candle.low : candle.high;
        float lowNum = candle.low <= candle.high ? candle.low : candle.high;
        //计算各个需要的点
        float startOpenPoint = (1 - (candle.open - minValue) / (maxValue - minValue)) * coordinateHeight;
        float endOpenPoint = (1 - (highNum - minValue) / (maxValue - minValue)) * coordinateHeight;
        float endClosePoint = (1 - (lowNum - minValue) / (maxValue - minValue)) * coordinateHeight;
        float startClosePoint = (1 - (candle.close - minValue) / (maxValue - minValue)) * coordinateHeight;
        // Example: coordinateWidth 700, offsetX 0, visibleCount 50 gives a 14 px slot and a 2 px
        // gap on each side, leaving a 10 px body.
        unitWidth = (coordinateWidth - offsetX) / visibleCount;
        gap = unitWidth / 7;

        //设置颜色
        if (candle.high < candle.low) {
            linePaint.setColor(riseColor);
        } else if (candle.high > candle.low) {
            linePaint.setColor(fallColor);
        } else {
            // When high equals low, the bar's colour comes from comparing low with average, and an
            // exact tie takes riseColor.
            if (candle.low > candle.average) {
                linePaint.setColor(riseColor);
            } else if (candle.low < candle.average) {
                linePaint.setColor(fallColor);
            } else {
                linePaint.setColor(riseColor);
            }
        }
        //绘制蜡烛实体
        if (endOpenPoint != endClosePoint && Math.abs(endOpenPoint - endClosePoint) > 1) {
            Rect r = new Rect();
            r.set((int) (index * unitWidth + gap + offsetX), (int) endOpenPoint, (int) (index * unitWidth + unitWidth - gap + offsetX), (int) endClosePoint);
            canvas.drawRect(r, linePaint);
        } else {
            float buttonLine = (index * unitWidth + gap);
            float topLine = (index * unitWidth + unitWidth - gap);
            canvas.drawLine(buttonLine + this.offsetX, endOpenPoint, topLine + this.offsetX, endOpenPoint, linePaint);
        }
        //绘制蜡烛的影线
        float size = 30f;
        // Both wicks sit at the slot centre, shifted left by half the stroke width.
        canvas.drawLine(index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2, startOpenPoint, index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2, endOpenPoint, linePaint);
        canvas.drawLine(index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2, endClosePoint, index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2, startClosePoint, linePaint);
        // Only the first candle whose open equals the value updateRange stored as the maximum gets
        // a label. The flag is reset at the start of each draw.
        if (candle.open == getStartX() && !maxLabelDrawn) {
            // Labels on bars past the middle of the window point left, and the others point right,
            // so the text stays toward the chart interior. The text is lowered by half the ascent
            // so it centres roughly on the 30 px leader line.
            boolean drawLeft = index > visibleCount / 2;
            float x = index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2;
            String text = "" + NumberUtils.formatByType(candle.open, candle.precision);
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics metrics = new Paint.FontMetrics();
            textPaint.getFontMetrics(metrics);
            float baseY = Math.abs(metrics.ascent);
            if (drawLeft) {
                canvas.drawLine(x - size, startOpenPoint, x, startOpenPoint, textPaint);
                canvas.drawText(text, x - size - textWidth, startOpenPoint + baseY / 2f, textPaint);
            } else {
                canvas.drawLine(x + size, startOpenPoint, x, startOpenPoint, textPaint);
                canvas.drawText(text, x + size, startOpenPoint + baseY / 2f, textPaint);
            }
            maxLabelDrawn = true;
        }
        // This mirrors the maximum label: it marks the first bar in the window whose close equals
        // the value updateRange stored as the minimum.
        if (candle.close == getEndX() && !minLabelDrawn) {
            boolean drawLeft = index > visibleCount / 2;
            float x = index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2;
            String text = "" + NumberUtils.formatByType(candle.close, candle.precision);
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics metrics = new Paint.FontMetrics();
            textPaint.getFontMetrics(metrics);
            float baseY = Math.abs(metrics.ascent);
            if (drawLeft) {
                canvas.drawLine(x - size, startClosePoint, x, startClosePoint, textPaint);
                canvas.drawText(text, x - size - textWidth, startClosePoint + baseY / 2f, textPaint);
            } else {
                canvas.drawLine(x + size, startClosePoint, x, startClosePoint, textPaint);
                canvas.drawText(text, x + size, startClosePoint + baseY / 2f, textPaint);
            }
            minLabelDrawn = true;
        }

        // The bar's timestamp is formatted as a day and compared, ignoring case, with each
        // record's time. Every matching record draws its own marker. Buys are drawn at close's y
        // and sells at open's y.
        if (records != null && !records.isEmpty()) {
            float x = index * unitWidth + unitWidth / 2 + this.offsetX - linePaint.getStrokeWidth() / 2;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date = format.format(new Date(candle.timestamp));
            for (DzRecordVo vo : records) {
                if (date.equalsIgnoreCase(vo.time)) {
                    if ("买入".equals(vo.bs) || "B".equalsIgnoreCase(vo.bs)) {
                        drawTradeMarker(canvas, x, startClosePoint, vo.bsColor, true);
                    } else if ("卖出".equals(vo.bs) || "S".equalsIgnoreCase(vo.bs)) {
                        drawTradeMarker(canvas, x, startOpenPoint, vo.bsColor, false);
                    }
                }
            }
        }
    }

    /**
     * Both pointer x values are converted to bar slots as x * visibleCount / coordinateWidth,
     * ignoring offsetX, and the midpoint is returned as an absolute index. Example: x 100 and 300,
     * width 600, visibleCount 60 give slots 10 and 30, so the result is 20 + startIndex. The event
     * must carry at least two pointers.
     */
    private int getPinchCenterIndex(MotionEvent event) {
        float sp = event.getX(0) < event.getX(1) ? event.getX(0) : event.getX(1);
        float ep = event.getX(0) > event.getX(1) ? event.getX(0) : event.getX(1);
        int s = (int) (sp * this.visibleCount / this.coordinateWidth);
        int e = (int) (ep * this.visibleCount / this.coordinateWidth);
        int r = s + ((e - s) / 2);
        return r + this.startIndex;
    }

    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float r = (float) Math.sqrt(x * x + y * y);
        return r;
    }

    /**
     * Each step removes 6 bars and moves the start 3 later, which keeps the centre fixed. If the
     * pinch anchor would fall past the new right edge, the start jumps 6 more bars. The start is
     * then kept 3 before the anchor and at least 0. The result is false when visibleCount is
     * already at the minimum.
     */
    private boolean zoomIn(int zoomBase) {
        boolean r = false;
        if (visibleCount > minVisibleCount) {
            r = true;
            visibleCount -= 6 * zoomBase;
            startIndex += 3 * zoomBase;
            if (startIndex + visibleCount < anchorIndex) {
                startIndex += 6 * zoomBase;
            }
            visibleCount = visibleCount < minVisibleCount ? minVisibleCount : visibleCount;
            startIndex = startIndex >= anchorIndex ? anchorIndex - 3 : startIndex;
            startIndex = startIndex < 0 ? 0 : startIndex;
        } else {
            visibleCount = minVisibleCount;
        }
        return r;
    }

    /**
     * Each step adds 6 candles and moves the start 3 earlier. The start is capped using
     * the new count, so the window's right edge stays within the data.
     */
    private boolean zoomOut(int zoomBase) {
        boolean r = false;
        if (visibleCount < maxVisibleCount) {
            r = true;
            visibleCount += 6 * zoomBase;
            startIndex -= 3 * zoomBase;
            visibleCount = visibleCount > maxVisibleCount ? maxVisibleCount : visibleCount;
            startIndex = startIndex >= dataList.size() - visibleCount ? dataList.size() - visibleCount : startIndex;
            startIndex = startIndex < 0 ? 0 : startIndex;
        } else {
            visibleCount = maxVisibleCount;
        }
        return r;
    }

    /**
     * Text size is converted from 10 dp using the application context. This is why building a
     * KLineView needs DZApplication to be available.
     */
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1.5f);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(UiUtils.dpToPxWithContext(DZApplication.getApplication(), 10f));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1.5f);
        fillPaint.setTextSize(UiUtils.dpToPxWithContext(DZApplication.getApplication(), 10f));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called after every visible draw, so the callback always receives the window that was just
     * painted.
     */
    private void notifyCallback() {
        if (chartCallback != null) {
            chartCallback.setOffset(startIndex);
            chartCallback.setLength(visibleCount);
        }
    }

    /**
     * Either exception is caught in draw, so a zero-sized area silently skips the frame.
     */
    private void checkSizes() {
        if (coordinateHeight <= 0)
            throw new IllegalArgumentException("coordinateHeight can't be zero or smaller than zero");
        if (coordinateWidth <= 0)
            throw new IllegalArgumentException("coordinateWidth can't be zero or smaller than zero");
    }

    /**
     * The default path starts from the first bar in the window. It takes the largest open as the
     * maximum and the smallest positive close as the minimum; the first bar's close is not checked
     * for being positive. The values are also stored through setStartX and setEndX, which
     * drawCandle compares against to place its labels. If startIndex is past the end of the list,
     * the previous range is kept.
     */
    public void updateRange() {
        if (autoScale) {
            if (valueMapper != null) {
                maxValue = valueMapper.onCalculateMax(startIndex, visibleCount);
                minValue = valueMapper.onCalculateMin(startIndex, visibleCount);
            } else {
                if (dataList.size() > startIndex) {
                    float lowest = dataList.get(startIndex).getClose();
                    float heiest = dataList.get(startIndex).getOpen();
                    //判断最大最小值循环
                    for (int i = startIndex + 1; i < startIndex + visibleCount; i++) {
                        if (i < dataList.size()) {
                            Candle item = dataList.get(i);
                            if (item.getClose() < lowest && item.getClose() > 0)
                                lowest = item.getClose();
                            // Equal opens also replace the running maximum, which leaves the value
                            // unchanged.
                            if (!(heiest > item.getOpen()))
                                heiest = item.getOpen();
                        }
                    }

                    setStartX(heiest);
                    setEndX(lowest);
                    this.maxValue = heiest;
                    this.minValue = lowest;
                }
            }
        }
    }

    /**
     * This also resets the current count to the maximum, so the chart starts fully zoomed out.
     */
    public void setVisibleCountMax(int visibleCount) {
        this.maxVisibleCount = visibleCount;
        this.visibleCount = maxVisibleCount;
    }

    /**
     * 绘制K线
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Any exception thrown while drawing is caught and dropped below, which also skips
        // notifyCallback for that frame.
        super.draw(canvas);
        try {
            if (visible) {
                maxLabelDrawn = false;
                minLabelDrawn = false;
                checkSizes();
                // The loop passes the slot number, not the list index, to drawCandle so that x
                // positions start at the left edge. It stops early when the window runs past the
                // end of the list.
                for (int i = 0; i < visibleCount; i++) {
                    if (i + startIndex < dataList.size()) {
                        Candle ki = dataList.get(i + startIndex);
                        drawCandle(ki, i, canvas);
                    } else {
                        break;
                    }
                }
                notifyCallback();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSingleTouch(MotionEvent event) {
        // Drag handling is ignored while a pinch is active.
        if (!multiTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a 23 px move gives moveBase 2. Moves under 5 px do nothing, and
                    // because touchPoint is still updated, they do not add up across events.
                    float distance = touchPoint.x - event.getX();
                    int moveBase = (int) Math.abs(distance) / 10;
                    moveBase = moveBase >= 1 ? moveBase : 1;
                    if (Math.abs(distance) >= 5) {
                        scrollBy(distance, moveBase);
                        updateRange();
                    }
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    break;
            }
        }
    }

    @Override
    public void setChangeListener(CoordinateView chartCallback) {
        this.chartCallback = chartCallback;
    }

    /**
     * The list is stored by reference. startIndex and the value range are not reset here.
     */
    public void setDataList(List<Candle> dataList) {
        this.dataList = dataList;
    }

    /**
     * initPaints starts linePaint as STROKE, so bodies are outlined until this is called with
     * true.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
        if (this.filled) {
            linePaint.setStyle(Paint.Style.FILL);
        } else {
            linePaint.setStyle(Paint.Style.STROKE);
        }
    }

    public CoordinateView getChartCallback() {
        return chartCallback;
    }

    public void setMinVisibleCount(int minVisibleCount) {
        this.minVisibleCount = minVisibleCount;
    }

    /**
     * Pointer-down records the pinch anchor and the starting finger distance. The final ACTION_UP
     * ends pinch mode so that single-finger drags work again.
     */
    @Override
    public void onMultiTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                this.anchorIndex = getPinchCenterIndex(event);
                lastPinchDistance = getPointerDistance(event);
                break;
            case MotionEvent.ACTION_UP:
                multiTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // lastPinchDistance changes only when a step is applied, so small changes add
                    // up until they reach 10 px. Spreading the fingers (positive delta) zooms in,
                    // and pinching them together zooms out. Example: a 34 px spread gives zoomBase
                    // 3.
                    float delta = getPointerDistance(event) - lastPinchDistance;
                    if (Math.abs(delta) >= 10) {
                        int zoomBase = (int) Math.abs(delta) / 10;
                        zoomBase = zoomBase >= 1 ? zoomBase : 1;
                        lastPinchDistance = getPointerDistance(event);
                        if (delta < 0) {
                            zoomOut(zoomBase);
                        } else {
                            zoomIn(zoomBase);
                        }
                        updateRange();
                    }
                }
                break;
        }
    }

    public void setRecords(List<DzRecordVo> records) {
        this.records = records;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setRiseColor(int riseColor) {
        this.riseColor = riseColor;
    }

    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    public void setNeutralColor(int neutralColor) {
        this.neutralColor = neutralColor;
    }

    /**
     * Returns the slot width from the last drawn bar. Before the first draw it is 0.
     */
    @Override
    public float getBarWidth() {
        return unitWidth;
    }

    public void setFallColor(int fallColor) {
        this.fallColor = fallColor;
    }

    public List<Candle> getDataList() {
        return dataList;
    }

    /**
     * No clamping is done here. draw simply stops at the end of the list if the value is too
     * large.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
