/*
 * Draws a scrollable, zoomable window of candlesticks from a list of CandleEntry onto a Canvas,
 * with high and low price labels and buy or sell markers taken from trade records. The fields
 * startIndex and visibleCount define the window: drag gestures move startIndex, pinch gestures
 * change both, and each gesture ends by calling updateRange. updateRange scans the priceRanges
 * list to find the window's extremes and sets maxValue and minValue. draw resets the label flags,
 * checks the coordinate size, draws each visible candle and then reports the window to the
 * CoordinateView listener. Draw and scroll code index the candles list while updateRange and
 * zoomOut index priceRanges, so positions in the two lists are taken to match.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView.Candle;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CandleChartView2 extends ChartElement{

	private Paint linePaint = null;
	private boolean filled = true;
	/**
	 * Number of candle slots across the chart; it starts at maxVisibleCount through
	 * setMaxVisibleCount and stays within minVisibleCount and maxVisibleCount while zooming.
	 */
	private int visibleCount = 0;
	private int minVisibleCount = 30;
	private int maxVisibleCount = 0;
	private int startIndex = 0;
	/**
	 * Absolute candle index under the middle of the two fingers, taken when a pinch begins; zoomIn
	 * keeps the window from sliding past it.
	 */
	private int dragAnchor = 0;
	private float barOffset = 0.0F;
	/**
	 * Finger distance at the last applied zoom step, not at the start of the gesture, so each step
	 * is measured from the previous one.
	 */
	private float pinchStartDistance = 0.0F;
	private CoordinateView changeListener = null;
	/**
	 * Slot width in pixels, recomputed by each drawCandle call; getBarWidth returns 0 until the
	 * first draw.
	 */
	private float barWidth = 0.0F;
	private Paint textPaint;
	private boolean highLabelDrawn = false;
	private boolean lowLabelDrawn = false;
	private Paint markerPaint = null;
	private boolean pinching = false;

	private PointF lastTouch = new PointF();

	private List<CandleEntry> candles = new ArrayList<CandleChartView2.CandleEntry>();
	private List<Candle> priceRanges = new ArrayList<Candle>();
	private int upColor = Color.parseColor("#ff0000");
	private int downColor = Color.parseColor("#00ff00");
	private int neutralColor = Color.parseColor("#656565");
	private boolean autoScaleEnabled = true;

	private List<DzRecordVo> tradeRecords;

	/**
	 * 构造函数
	 */
	public CandleChartView2() {
		initPaints();
	}

	/**
	 * delta is the old x minus the new x, so dragging left gives a positive delta and moves toward
	 * later candles by step. Example: 100 candles, 40 visible, start 58, step 5 gives 63, which
	 * the clamp cuts to 60.
	 */
	private void scrollByDelta(float delta, int step) {

		if (delta > 0) {
			if ((startIndex + visibleCount) <= (candles.size() - 1))
				startIndex += 1 * step;
		} else if (delta < 0) {

			if (startIndex > 0)
				startIndex -= 1 * step;
		}

		// The upper clamp runs before the lower one. With 20 candles and 40 visible, the upper
		// clamp gives -20 and the lower clamp turns that into 0.
		startIndex = (startIndex >= (candles.size() - visibleCount)) ? (candles
				.size() - visibleCount) : startIndex;
		startIndex = (startIndex < 0) ? 0 : startIndex;
	}

	/**
	 * Canvas y grows downward, so a buy marker sits below triangleBaseY and a sell marker above
	 * it. Example: barWidth 10 and base 200 put a buy circle at y 235 and the triangle tip at 205.
	 * The pale ring is drawn first, and then the triangle and the smaller inner dot in the
	 * record's colour.
	 */
	private void drawMarker(Canvas canvas, float candleCenter,
			float triangleBaseY, int color, boolean isBuy) {
		// 根据 isBuy 决定圆点位置和颜色
		float circleOffset = 5;
		float circleCenterY = triangleBaseY
				+ (isBuy ? circleOffset + barWidth * 3 : -barWidth * 3
						- circleOffset); // 圆点位于三角形上方/下方
		int circleColor = isBuy ? 0xfffecbcd : 0xffc5ecd0;

		// 绘制圆点
		markerPaint.setColor(circleColor);
		canvas.drawCircle(candleCenter, circleCenterY, barWidth * 1.1f,
				markerPaint);

		// 绘制三角形
		Path path = new Path();
		if (isBuy) { // 买点，三角形位于下方，尖角朝上
			path.moveTo(candleCenter, triangleBaseY + circleOffset); // 三角形顶点
			path.lineTo(candleCenter - barWidth / 2f, circleCenterY);
			path.lineTo(candleCenter + barWidth / 2f, circleCenterY);
		} else { // 卖点，三角形位于上方，尖角朝下
			path.moveTo(candleCenter, triangleBaseY - circleOffset); // 三角形顶点
			path.lineTo(candleCenter - barWidth / 2f, circleCenterY);
			path.lineTo(candleCenter + barWidth / 2f, circleCenterY);
		}
		path.close();

		markerPaint.setColor(color);
		canvas.drawPath(path, markerPaint);

		// 绘制小圆，居中显示
		canvas.drawCircle(candleCenter, circleCenterY, barWidth * 0.7f,
				markerPaint);
	}

	private void drawCandle(CandleEntry candle, int index, Canvas canvas) {
		float _max = candle.close >= candle.open ? candle.close : candle.open;
		float _min = candle.close <= candle.open ? candle.close : candle.open;

		// Maps a price to pixels so that maxValue lands at y 0 and minValue at coordinateHeight.
		// Example: min 10, max 20, height 200 and a high of 18 give (1 - 0.8) * 200 = 40.
		float y1 = (float) ((1 - (candle.high - minValue) / (maxValue - minValue)) * coordinateHeight);
		float y2 = (float) ((1 - (_max - minValue) / (maxValue - minValue)) * coordinateHeight);
		float y3 = (float) ((1 - (_min - minValue) / (maxValue - minValue)) * coordinateHeight);
		float y4 = (float) ((1 - (candle.low - minValue) / (maxValue - minValue)) * coordinateHeight);
		// Example: width 1030, offsetX 30 and 50 visible candles give slots 20 px wide.
		barWidth = (coordinateWidth - offsetX) / visibleCount;

		barOffset = 0;
		// A rising candle uses upColor and a falling one uses downColor. When open equals close,
		// the colour comes from the comparison with previousClose.
		if (candle.open < candle.close) {
			linePaint.setColor(upColor);
		} else if (candle.open > candle.close) {
			linePaint.setColor(downColor);
		} else {
			if (candle.close > candle.previousClose) {
				linePaint.setColor(upColor);
			} else if (candle.close < candle.previousClose) {
				linePaint.setColor(downColor);
			} else {
				linePaint.setColor(Color.parseColor("#656565"));
			}
		}

		// A body under about one pixel tall becomes a flat line, so an unchanged candle stays
		// visible. No wick is drawn; y1 and y4 only place the labels and markers.
		if (y2 != y3 && Math.abs(y2 - y3) > 1.0f) {
			Rect rect = new Rect();
			rect.set((int) (index * barWidth + barOffset + offsetX),
					(int) (y2), (int) (index * barWidth + barWidth - barOffset
							+ offsetX), (int) (y3));
			canvas.drawRect(rect, linePaint);
		} else {
			canvas.drawLine(index * barWidth + barOffset + offsetX, y2, index
					* barWidth + barWidth - barOffset + offsetX, y2, linePaint);
		}

		// startX holds the window maximum set by updateRange. Only the first matching candle
		// in a frame gets a label, because draw resets the flag.
		if (candle.high == getStartX() && highLabelDrawn == false) {
			// Candles right of the middle get their label to the left so the text stays inside the
			// chart. With 50 visible, index 26 goes left and index 25 goes right.
			boolean left = index > visibleCount / 2;
			float centerX = index * barWidth + barWidth / 2 + offsetX
					- linePaint.getStrokeWidth() / 2;

			String text = NumberUtils.formatByType(candle.high, candle.decimals) + "";

			float textWidth = textPaint.measureText(text);

			Paint.FontMetrics metrics = new Paint.FontMetrics();
			textPaint.getFontMetrics(metrics);
			// Adding half the ascent to the line's y centres the text roughly on the 30 px leader
			// line.
			float textHeight = Math.abs(metrics.ascent);

			if (left) {
				canvas.drawLine(centerX - 30, y1, centerX, y1, textPaint);
				canvas.drawText(text, centerX - 30 - textWidth, y1 + textHeight
						/ 2, textPaint);

			} else {
				canvas.drawLine(centerX + 30, y1, centerX, y1, textPaint);
				canvas.drawText(text, centerX + 30, y1 + textHeight / 2,
						textPaint);
			}

			highLabelDrawn = true;
		}

		// endX holds the window minimum set by updateRange, and the same first-match rule applies.
		if (candle.low == getEndX() && lowLabelDrawn == false) {
			boolean left = index > visibleCount / 2;
			float centerX = index * barWidth + barWidth / 2 + offsetX
					- linePaint.getStrokeWidth() / 2;

			String text = NumberUtils.formatByType(candle.low, candle.decimals) + "";

			float textWidth = textPaint.measureText(text);

			Paint.FontMetrics metrics = new Paint.FontMetrics();
			textPaint.getFontMetrics(metrics);
			float textHeight = Math.abs(metrics.ascent);

			if (left) {
				canvas.drawLine(centerX - 30, y4, centerX, y4, textPaint);
				canvas.drawText(text, centerX - 30 - textWidth, y4 + textHeight
						/ 2, textPaint);

			} else {
				canvas.drawLine(centerX + 30, y4, centerX, y4, textPaint);
				canvas.drawText(text, centerX + 30, y4 + textHeight / 2,
						textPaint);
			}

			lowLabelDrawn = true;
		}

		// Each record whose time equals the candle's yyyy-MM-dd date draws one marker: buys at the
		// low and sells at the high. Records with any other bs value draw nothing, and the full
		// list is scanned once per candle.
		if (tradeRecords != null && !tradeRecords.isEmpty()) {
			float centerX = index * barWidth + barWidth / 2 + offsetX
					- linePaint.getStrokeWidth() / 2;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date(candle.timestamp));
			for (DzRecordVo record : tradeRecords) {
				if (date.equalsIgnoreCase(record.time)) {

					if ("买入".equals(record.bs) || "B".equalsIgnoreCase(record.bs)) {
						// 最低价画买点
						drawMarker(canvas, centerX, y4, record.bsColor, true);
					} else if ("卖出".equals(record.bs) || "S".equalsIgnoreCase(record.bs)) {
						// 最高价画卖点
						drawMarker(canvas, centerX, y1, record.bsColor, false);
					}
				}
			}
		}
	}

	/**
	 * Reads pointers 0 and 1, so it needs two fingers down. Each x becomes a slot by x *
	 * visibleCount / coordinateWidth. Example: width 1000, 50 visible, fingers at 200 and 600 give
	 * slots 10 and 30, so the result is 20 + startIndex.
	 */
	private int getCenterIndex(MotionEvent event) {
		float downX = event.getX(0) < event.getX(1) ? event.getX(0) : event
				.getX(1);
		float upX = event.getX(0) > event.getX(1) ? event.getX(0) : event
				.getX(1);

		int startIndex = (int) ((downX * visibleCount) / coordinateWidth);
		int endIndex = (int) ((upX * visibleCount) / coordinateWidth);

		return startIndex + ((endIndex - startIndex) / 2) + this.startIndex;

	}

	
	private void initPaints() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1.5f);
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(1.5f);
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setTextSize(UiUtils.spToPx(
				DZApplication.getApplication(), 10));

		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setStrokeWidth(1.5f);
		markerPaint.setTextSize(UiUtils.spToPx(
				DZApplication.getApplication(), 10));
		markerPaint.setStyle(Style.FILL);
	}

	private float getPinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt((x * x + y * y));
	}

	private void notifyRangeChanged() {
		if (changeListener != null) {
			changeListener.setOffset(startIndex);
			changeListener.setLength(visibleCount);
		}
	}

	/**
	 * draw catches this exception, so an element without a size draws no candles and does not
	 * notify the listener.
	 */
	private void validateCoordinates() {
		if (coordinateHeight <= 0) {
			throw new IllegalArgumentException(
					"coordinateHeight can't be zero or smaller than zero");
		} else if (coordinateWidth <= 0) {
			throw new IllegalArgumentException(
					"coordinateWidth can't be zero or smaller than zero");
		}
	}

	/**
	 * Shrinks the window by 6 per step and moves the start by 3 per step to keep it roughly
	 * centred. Example: 60 visible, start 100, anchor 130 and step 1 give 54 visible with start
	 * 103. Returns true when the count could still shrink; otherwise it pins the count at the
	 * minimum.
	 */
	private boolean zoomIn(int step) {
		boolean redrawRequired = false;
		if (visibleCount > minVisibleCount) {

			visibleCount -= 6 * step;
			startIndex += 3 * step;

			// When the shrunken window ends before the anchor, the start moves forward another 6
			// per step so the pinched candle is brought back toward view.
			if ((startIndex + visibleCount) < dragAnchor) {
				startIndex += 6 * step;
			}

			visibleCount = visibleCount < minVisibleCount ? minVisibleCount : visibleCount;
			startIndex = startIndex >= (dragAnchor) ? dragAnchor - 3
					: startIndex;
			startIndex = startIndex < 0 ? 0 : startIndex;

			redrawRequired = true;

		} else {
			visibleCount = minVisibleCount;
		}

		return redrawRequired;
	}
	
	/**
	 * Widens the window by 6 per step and moves the start back by 3 per step, then clamps so the
	 * window fits inside priceRanges and starts at index 0 or later.
	 */
	private boolean zoomOut(int step) {
		boolean redrawRequired = false;
		if (visibleCount < maxVisibleCount) {

			visibleCount += 6 * step;
			startIndex -= 3 * step;

			visibleCount = visibleCount > maxVisibleCount ? maxVisibleCount : visibleCount;
			startIndex = startIndex >= (priceRanges.size() - visibleCount) ? (priceRanges.size() - visibleCount)
					: startIndex;
			startIndex = startIndex < 0 ? 0 : startIndex;

			redrawRequired = true;

		} else {
			visibleCount = maxVisibleCount;
		}

		return redrawRequired;
	}

	/**
	 * 更新区间
	 */
	public void updateRange() {
		// The scan takes the smallest positive close and the largest open in the window; closes of
		// zero or below are skipped. The guard tests candles but reads priceRanges.
		if (autoScaleEnabled && candles.size() > startIndex) {

			float _min = priceRanges.get(startIndex).getClose();
			float _max = priceRanges.get(startIndex).getOpen();

			for (int i = startIndex + 1; i < (startIndex + visibleCount)
					&& i < priceRanges.size(); i++) {
				if (priceRanges.get(i).getClose() < _min
						&& priceRanges.get(i).getClose() > 0)
					_min = priceRanges.get(i).getClose();
				// The empty branch keeps _max, so the else replaces it whenever this open is at
				// least the current maximum.
				if (_max > priceRanges.get(i).getOpen())
					;
				else
					_max = priceRanges.get(i).getOpen();
			}

			setStartX(_max);
			setEndX(_min);
			// A set OnCalculateListener supplies the scale for the window; otherwise the scanned
			// extremes are used.
			maxValue = valueMapper != null ? valueMapper.onCalculateMax(startIndex, visibleCount) : _max;
			minValue = valueMapper != null ? valueMapper.onCalculateMin(startIndex, visibleCount) : _min;
		}
	}
	
	/**
	 * Also resets the view to show the full maximum.
	 */
	public void setMaxVisibleCount(int count){
		maxVisibleCount = count;
		visibleCount = maxVisibleCount;
	}

	@Override
	public void draw(Canvas canvas) {
		// The parent draws the children first, so the candles paint over them.
		super.draw(canvas);

		try {
			if (visible) {
				highLabelDrawn = false;
				lowLabelDrawn = false;
				validateCoordinates();

				// The loop stops at whichever comes first, the slot count or the end of the
				// candles list.
				for (int i = 0; i < visibleCount && startIndex + i < candles.size(); i++) {
					drawCandle(candles.get(startIndex + i), i, canvas);
				}

				notifyRangeChanged();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onSingleTouch(MotionEvent event) {
		// Drags are ignored while a pinch is active. onMultiTouch clears the pinch only on
		// ACTION_UP.
		if (!pinching) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.x = event.getX();
				lastTouch.y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				float delta = lastTouch.x - event.getX();
				// The cast applies before the division. Example: a 37.8 px drag gives 37 / 10 = 3
				// candles.
				int step = (int) Math.abs(delta) / 10;
				step = step < 1 ? 1 : step;
				if (Math.abs(delta) >= 5) {
					scrollByDelta(delta, step);
					updateRange();
				}

				// The last touch is updated even when the move is below 5 px, so slow drags of
				// under 5 px per event never scroll.
				lastTouch.x = event.getX();
				lastTouch.y = event.getY();
				break;
			}
		}
	}

	@Override
	public void setChangeListener(CoordinateView listener) {
		this.changeListener = listener;
	}

	/**
	 * 设置数据
	 */
	public void setCandles(List<CandleEntry> candles) {
		// Keeps the given list itself and leaves the range unchanged until updateRange runs.
		this.candles = candles;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		if (this.filled) {
			linePaint.setStyle(Style.FILL);
		} else {
			linePaint.setStyle(Style.STROKE);
		}
	}

	public int getMaxVisibleCount() {
		return maxVisibleCount;
	}

	public void setMinVisibleCount(int minCount) {
		this.minVisibleCount = minCount;
	}

	@Override
	public void onMultiTouch(MotionEvent event) {
		int step;
		float distance;

		// Masking the action lets ACTION_POINTER_DOWN from a second finger be recognised.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinching = true;
			dragAnchor = getCenterIndex(event);
			pinchStartDistance = getPinchDistance(event);
			break;
		case MotionEvent.ACTION_UP:
			pinching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				distance = getPinchDistance(event) - pinchStartDistance;
				// Fingers moving apart zoom in to fewer candles, and moving together zooms out.
				// Example: spreading by 25 px gives step 2, which removes 12 slots.
				if (Math.abs(distance) >= 10) {

					step = (int) Math.abs(distance) / 10;
					step = step < 1 ? 1 : step;

					pinchStartDistance = getPinchDistance(event);

					if (distance < 0) {
						zoomOut(step);
					} else {
						zoomIn(step);
					}
					updateRange();
				}
			}

			break;
		}
	}


	/**
	 * 设置最大值和最小值
	 */
	public void setPriceRanges(List<Candle> priceRanges) {
		this.priceRanges = priceRanges;
	}

	/**
	 * 设置上涨的颜色
	 */
	public void setUpColor(int upColor) {
		this.upColor = upColor;
	}

	/**
	 * 设置持平的颜色
	 */
	public void setNeutralColor(int neutralColor) {
		this.neutralColor = neutralColor;
	}

	@Override
	public float getBarWidth() {
		return this.barWidth;
	}



	/**
	 * 设置下跌的颜色
	 */
	public void setDownColor(int downColor) {
		this.downColor = downColor;
	}

	/**
	 * 设置起始位置
	 */
	public void setStartIndex(int startIndex) {
		// The value is not clamped here; the draw loop and updateRange's size guard bound it
		// later.
		this.startIndex = startIndex;
	}

	/**
	 * drawCandle reads these private fields directly, which Java allows from the enclosing class.
	 */
	public static class CandleEntry {
		private int index = -1;
		private float high = 0;
		private float low = 0;
		private float open = 0;
		private float close = 0;
		private float volume = 0;
		private float amount = 0;
		private long timestamp = 0;
		private int decimals = 0;
		private float previousClose = 0;

		@Override
		public String toString() {
			// Formats the timestamp as a local date and time.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sf.format(new Date(timestamp));
		}

		public void setHigh(float high) {
			this.high = high;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setLow(float low) {
			this.low = low;
		}

		public void setOpen(float open) {
			this.open = open;
		}

		public void setClose(float close) {
			this.close = close;
		}

	}

}
