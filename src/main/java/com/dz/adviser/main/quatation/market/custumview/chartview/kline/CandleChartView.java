/*
 * Draws a scrollable, zoomable window of candlesticks onto a canvas, with labels for the window's
 * high and low and buy/sell markers taken from trade records. The window is defined by startIndex
 * and visibleCount, which drag scrolling (onSingleTouch → scroll) and two-finger pinching
 * (onMultiTouch → zoomIn/zoomOut) change before calling updateRange. updateRange scans the
 * parallel indicators list, which shares candles' indexes, to set the price range used to map
 * prices to y. draw then renders each visible candle and reports the window to the listener.
 * setMaxVisibleCount must run first, since it is what makes visibleCount nonzero.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CandleChartView extends ChartElement
{
	private Paint linePaint = null;
	private Paint textPaint;
	private boolean filled = true;
	/**
	 * Number of candle slots across the chart; it sets candleWidth and is kept between
	 * minVisibleCount and maxVisibleCount by the zoom methods.
	 */
	private int visibleCount = 0;
	private int minVisibleCount = 30;
	private int maxVisibleCount = 0;
	/**
	 * Index into both candles and indicators of the leftmost visible candle.
	 */
	private int startIndex = 0;
	/**
	 * Absolute candle index under the centre of the current pinch, used by zoomIn to keep that
	 * candle inside the window.
	 */
	private int pinchIndex = 0;
	private List<Candle> candles = new ArrayList<Candle>();
	/**
	 * Parallel to candles; updateRange reads its opens and closes to find the price range.
	 */
	private List<KLineView.Candle> indicators = new ArrayList<KLineView.Candle>();
	private int upColor = Color.parseColor("#ffff00");
	private int downColor = Color.parseColor("#0000ff");
	private int flatColor = Color.parseColor("#656565");
	/**
	 * Horizontal inset of a candle body within its slot; drawCandle resets it to 0, so bodies fill
	 * their whole slot.
	 */
	private float offsetX3 = 0;
	/**
	 * Finger distance at the last applied zoom step; zoom moves are measured from it.
	 */
	private float lastSpan = 0;
	private boolean pinching = false;
	private boolean scrollEnabled = true;
	private CoordinateView listener = null;
	/**
	 * Width of one slot from the last drawCandle call, also used to size markers; it stays 0
	 * before the first draw.
	 */
	private float candleWidth = 0;
	/**
	 * Per-frame flags so that only the first matching candle gets the high or low label; draw
	 * clears them.
	 */
	private boolean highLabelDrawn = false;
	private boolean lowLabelDrawn = false;
	private Paint markerPaint = null;
	private PointF lastTouch = new PointF();

	/**
	 * Trade records matched to candles by day; each match draws a marker.
	 */
	private List<DzRecordVo> records;

	/**
	 * Moves the window by step candles; a positive offset (the finger moved left) moves toward
	 * later candles.
	 */
	private void scroll(float offset, int step)
	{
		// 往左边滚动
		if (offset > 0)
		{
			// 画面不超过右边界
			if (startIndex + visibleCount <= candles.size() - 1)
			{
				startIndex += step * 1;
			}
		}
		// 往右边滚动
		else if (offset < 0)
		{
			// 画面不超过左边界
			if (startIndex > 0)
			{
				startIndex -= step * 1;
			}
		}
		// 修正终点
		startIndex = startIndex >= candles.size() - visibleCount ? candles.size() - visibleCount : startIndex;
		// 修正起点
		startIndex = startIndex < 0 ? 0 : startIndex;
	}

	/**
	 * Draws a pin whose tip touches (x, y): a triangle one slot wide, a head three slot widths
	 * away, a larger circle behind it in a fixed color and a smaller one on top in color. With
	 * reverse set the head hangs below the point, because canvas y grows downward.
	 */
	private void drawMarker(Canvas canvas, float x, float y, int color, boolean reverse)
	{
		float offsetY = 0;
		float offsetY2 = 0;
		int color2 = 0;
		if (reverse)
		{
			offsetY = y + 5;
			offsetY2 = y + 5 + (candleWidth * 3) ;
			color2 = 0xfffecbcd;
		}
		else
		{
			offsetY = y - 5;
			offsetY2 = y - 5 - (candleWidth * 3);
			color2 = 0xffc5ecd0;
		}
		markerPaint.setColor(color2);
	    canvas.drawCircle(x, offsetY2, candleWidth * 1.1f, markerPaint);
		Path path = new Path();
		path.moveTo(x,offsetY);
		path.lineTo(x - candleWidth/2,offsetY2);
		path.lineTo(x + candleWidth/2,offsetY2);
		path.close();
		markerPaint.setColor(color);
		canvas.drawPath(path, markerPaint);
		canvas.drawCircle(x, offsetY2, candleWidth * .7f, markerPaint);
	}
	
	/**
	 * Draws one candle in slot index of the window. It maps prices to y with y = (1 - (v - min) /
	 * (max - min)) * height, so with min 10, max 20 and height 200 a price of 15 lands at y 100.
	 */
	private void drawCandle(Candle candle, int index, Canvas canvas)
	{
		float end = candle.close >= candle.open ? candle.close : candle.open;
		float start = candle.close <= candle.open ? candle.close : candle.open;

		float maxY = (1 - (candle.high - minValue) / (maxValue - minValue)) * coordinateHeight;
		float endY = (1 - (end - minValue) / (maxValue - minValue)) * coordinateHeight;
		float startY = (1 - (start - minValue) / (maxValue - minValue)) * coordinateHeight;
		float minY = (1 - (candle.low - minValue) / (maxValue - minValue)) * coordinateHeight;
		// 取得蜡烛宽度
		candleWidth = (coordinateWidth - offsetX) / visibleCount;
		offsetX3 = 0;
		// Open versus close picks the color; an unchanged candle falls back to comparing against
		// prevClose, and a fully flat one gets a fixed literal color.
		if (candle.open < candle.close)
		{
			linePaint.setColor(upColor);
		}
		else if(candle.open > candle.close)
		{
			linePaint.setColor(downColor);
		}
		else if(candle.close > candle.prevClose)
		{
			linePaint.setColor(upColor);
		}
		else if(candle.close < candle.prevClose)
		{
			linePaint.setColor(downColor);
		}
		else
		{
			linePaint.setColor(Color.parseColor("#656565"));
		}

		// 如果start不等于end，那么就象形地画一根粗线段
		if (startY != endY && Math.abs(startY - endY) > 1.0f)
		{
			// 设置rect参数
			Rect rect = new Rect();
			rect.set((int) ((index * candleWidth) + offsetX3 + offsetX), (int) endY, (int) ((index * candleWidth + candleWidth) - offsetX3 + offsetX), (int) startY);
			// 画出来吧
			canvas.drawRect(rect, linePaint);
		}
		else
		{
			canvas.drawLine(index * candleWidth + offsetX3 + offsetX, endY, (index * candleWidth + candleWidth) - offsetX3 + offsetX, endY, linePaint);
		}
		// 标出可见区域的最高价
		if (candle.high == getStartX() && !highLabelDrawn)
		{
			// 蜡烛在右半边时标签画在左侧
			boolean drawRight = index > (visibleCount / 2);
			float labelPadding = 30;
			float labelY = maxY;
			// Slot centre, shifted left by half the stroke width; the label's connector line
			// starts here.
			float labelX = (index * candleWidth) + candleWidth / 2.f + offsetX - linePaint.getStrokeWidth() / 2.f;
			String text = "" + NumberUtils.formatByType(candle.high,candle.precision);
			float textWIdth = textPaint.measureText(text);
			Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
			textPaint.getFontMetrics(fontMetrics);
			float textHeight = Math.abs(fontMetrics.ascent);
			if (drawRight)
			{
				canvas.drawLine(labelX - labelPadding, labelY, labelX, labelY, textPaint);
				// The baseline drops by half the ascent so the text sits roughly centred on the
				// connector line.
				canvas.drawText(text, labelX - labelPadding - textWIdth, labelY + (textHeight / 2.f), textPaint);
			}
			else
			{
				canvas.drawLine(labelX + labelPadding, labelY, labelX, labelY, textPaint);
				canvas.drawText(text, labelX + labelPadding, labelY + (textHeight / 2), textPaint);
			}
			highLabelDrawn = true;
		}
		// 标出可见区域的最低价
		if (candle.low == getEndX() && !lowLabelDrawn)
		{
			// 蜡烛在右半边时标签画在左侧
			boolean drawRight = index > (visibleCount / 2);
			float labelPadding = 30;
			float labelY = minY;
			float labelX = (index * candleWidth) + candleWidth / 2.f + offsetX - linePaint.getStrokeWidth() / 2.f;
			String text = "" + NumberUtils.formatByType(candle.low,candle.precision);
			float textWIdth = textPaint.measureText(text);
			Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
			textPaint.getFontMetrics(fontMetrics);
			float textHeight = Math.abs(fontMetrics.ascent);
			if (drawRight)
			{
				canvas.drawLine(labelX - labelPadding, labelY, labelX, labelY, textPaint);
				canvas.drawText(text, labelX - labelPadding - textWIdth, labelY + (textHeight / 2.f), textPaint);
			}
			else
			{
				canvas.drawLine(labelX + labelPadding, labelY, labelX, labelY, textPaint);
				canvas.drawText(text, labelX + labelPadding, labelY + (textHeight / 2), textPaint);
			}
			lowLabelDrawn = true;
		}
		if(records!=null && !records.isEmpty())
		{
			float labelY;
			float labelX = (index * candleWidth) + candleWidth / 2.f + offsetX - linePaint.getStrokeWidth() / 2.f;
			// The candle time is formatted as a day in the default time zone and compared with
			// record.time, so every record for that day draws its own marker.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(candle.time);
			String time = sdf.format(date);
			for(DzRecordVo record:records)
			{
				if(time.equalsIgnoreCase(record.time))
				{
					// Buys are marked below the low and pointing up at it; sells are marked above
					// the high.
					if("买入".equals(record.bs) || "B".equalsIgnoreCase(record.bs))
					{
						labelY = minY;
						drawMarker(canvas,labelX,labelY,record.bsColor,true);
					}else if("卖出".equals(record.bs) || "S".equalsIgnoreCase(record.bs))
					{
						labelY = maxY;
						drawMarker(canvas,labelX,labelY,record.bsColor,false);
					}
				}
			}
		}
	}

	/**
	 * Converts both pointers' x to slot numbers, takes their midpoint and adds startIndex.
	 * Example: 40 slots over 800 px, fingers at 200 and 600, give slots 10 and 30, so the result
	 * is startIndex + 20.
	 */
	private int pinchCenter(MotionEvent event)
	{
		float left = event.getX(0) < event.getX(1) ? event.getX(0) : event.getX(1);
		float right = event.getX(0) > event.getX(1) ? event.getX(0) : event.getX(1);
		int bar = (int) (left * visibleCount / coordinateWidth);
		int bar2 = (int) (right * visibleCount / coordinateWidth);
		return bar + (bar2 - bar) / 2 + startIndex;
	}

	/**
	 * Straight-line distance between the first two pointers.
	 */
	private float spanDistance(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void initPaints()
	{
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		// linePaint strokes candle bodies until setFilled changes its style; textPaint draws both
		// the label text and the label connector lines.
		linePaint.setStrokeWidth(1.5f);
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Style.STROKE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(1.5f);
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setTextSize(UiUtils.spToPx(DZApplication.getApplication(),10f));
		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setStrokeWidth(1.5f);
		markerPaint.setTextSize(UiUtils.spToPx(DZApplication.getApplication(),10f));
		markerPaint.setStyle(Style.FILL);
	}

	/**
	 * Reports the window drawn in this frame, so the listener follows scroll and zoom.
	 */
	private void notifyListener()
	{
		if (listener != null)
		{
			listener.setOffset(startIndex);
			listener.setLength(visibleCount);
		}
	}

	/**
	 * The exception it throws is swallowed by draw, so a zero-sized area just draws nothing.
	 */
	private void checkSize()
	{
		if (coordinateHeight <= 0)
		{
			throw new IllegalArgumentException("coordinateHeight can't be zero or smaller than zero");
		}
		if (coordinateWidth <= 0)
		{
			throw new IllegalArgumentException("coordinateWidth can't be zero or smaller than zero");
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		try
		{
			if (visible)
			{
				highLabelDrawn = false;
				lowLabelDrawn = false;
				checkSize();
				// Stops at visibleCount or at the end of the list, whichever comes first, so a
				// short list draws a partial window.
				for (int i = 0; i < visibleCount; i++)
				{
					if(startIndex + i >= candles.size())
					{
						break;
					}
					Candle candle = candles.get(startIndex + i);
					drawCandle(candle, i, canvas);
				}
				notifyListener();
			}
		}
		catch (Exception e)
		{
			// 绘制失败时忽略本次绘制
		}
	}

	/**
	 * Shrinks the window by 6 * step and moves the start right by 3 * step, trimming both sides
	 * equally. Example: window 60, start 100, step 1, pinch at 130 gives window 54 and start 103.
	 * It returns true when a change was made; at or below the minimum it snaps the window to
	 * minVisibleCount and returns false.
	 */
	private boolean zoomIn(int step)
	{
		boolean action = false;
		if (visibleCount > minVisibleCount)
		{
			visibleCount -= step * 6;
			startIndex += step * 3;
			// If the shrunken window ends before the pinched candle, the start moves right again
			// to reach it.
			if(startIndex + visibleCount < pinchIndex)
			{
				startIndex += step * 6;
			}
			visibleCount = visibleCount < minVisibleCount ? minVisibleCount : visibleCount;
			// A start at or past the pinched candle is reset to 3 candles before it.
			startIndex = startIndex >= pinchIndex ? pinchIndex - 3 : startIndex;
			startIndex = startIndex < 0 ? 0 : startIndex;
			action = true;
		}
		else
		{
			visibleCount = minVisibleCount;
		}
		return action;
	}

	/**
	 * Grows the window by 6 * step and moves the start left by 3 * step, then caps the window at
	 * maxVisibleCount. The start is clamped against indicators.size(), not candles, and then to 0.
	 * Example: max 120, window 118, step 1 gives 124, capped at 120.
	 */
	private boolean zoomOut(int step)
	{
		boolean action = false;
		if (visibleCount < maxVisibleCount)
		{
			visibleCount += step * 6;
			startIndex -= step * 3;
			visibleCount = visibleCount > maxVisibleCount ? maxVisibleCount : visibleCount;
			startIndex = startIndex >= indicators.size() - visibleCount ? indicators.size() - visibleCount : startIndex;
			startIndex = startIndex < 0 ? 0 : startIndex;
			action = true;
		}
		else
		{
			visibleCount = maxVisibleCount;
		}
		return action;
	}

	public CandleChartView()
	{
		initPaints();
	}

	@Override
	public void onSingleTouch(MotionEvent event)
	{
		int step = 1;
		// Dragging is ignored while a pinch is active.
		if (pinching == false)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					lastTouch.x = event.getX();
					lastTouch.y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Every 10 px of movement scrolls one candle (37 px gives 3). Moves under 5 px
					// are dropped, because lastTouch is still updated below.
					float offset = lastTouch.x - event.getX();
					int flingX = (int) Math.abs(offset);
					step = flingX / 10;
					step = step < 1 ? 1 : step;
					if (Math.abs(offset) >= 5)
					{
						scroll(offset, step);
						updateRange();
					}
					lastTouch.x = event.getX();
					lastTouch.y = event.getY();
					break;
			}
		}
	}

	@Override
	public void setChangeListener(CoordinateView v)
	{
		this.listener = v;
	}

	public void setCandles(List<Candle> candles)
	{
		this.candles = candles;
	}
	
	public void setFilled(boolean filled)
	{
		this.filled = filled;
		if (this.filled) {
			linePaint.setStyle(Style.FILL);
		} else {
			linePaint.setStyle(Style.STROKE);
		}
	}

	public int getMaxVisibleCount()
	{
		return maxVisibleCount;
	}

	public void setMinVisibleCount(int minVisibleCount)
	{
		this.minVisibleCount = minVisibleCount;
	}
	
	/**
	 * Also resets the window to its widest. Until this is called visibleCount is 0 and draw
	 * renders no candles.
	 */
	public void setMaxVisibleCount(int max)
	{
		this.maxVisibleCount = max;
		this.visibleCount = this.maxVisibleCount;
	}

	@Override
	public void onMultiTouch(MotionEvent event)
	{
		int step = 1;
		// ACTION_MASK strips the pointer index so ACTION_POINTER_DOWN can be matched.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
				pinching = true;
				// 记住正在处理Pinch操作
				pinchIndex = pinchCenter(event);
				lastSpan = spanDistance(event);
				break;
			case MotionEvent.ACTION_UP:
				pinching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 必须是双触点才触发
				if (event.getPointerCount() >= 2)
				{
					// lastSpan is only replaced once the change reaches 10 px, so small changes
					// add up across moves. Spreading the fingers (positive) zooms in to fewer
					// candles; pinching them together zooms out.
					float offset = spanDistance(event) - lastSpan;
					if (Math.abs(offset) >= 10)
					{
						int flingX = (int) Math.abs(offset);
						step = flingX / 10;
						step = step < 1 ? 1 : step;
						lastSpan = spanDistance(event);
						if (offset < 0)
						{
							zoomOut(step);
						}
						else
						{
							zoomIn(step);
						}
						updateRange();
					}
				}
				break;
		}
	}

	public void setIndicators(List<KLineView.Candle> indicators)
	{
		this.indicators = indicators;
	}

	@Override
	public float getBarWidth()
	{
		// Slot width from the most recent draw.
		return candleWidth;
	}

	public List<Candle> getCandles()
	{
		return candles;
	}


	public void setUpColor(int upColor) {
		this.upColor = upColor;
	}

	public void setFlatColor(int flatColor) {
		this.flatColor = flatColor;
	}

	public void setDownColor(int downColor) {
		this.downColor = downColor;
	}

	/**
	 * Stored as given; only scroll and the zoom methods clamp it.
	 */
	public void setStartIndex(int startIndex) { this.startIndex = startIndex; }

	/**
	 * Plain price bar for one period. CandleChartView reads its private fields directly, which
	 * Java allows from the enclosing class.
	 */
	public static class Candle
	{
		private int index = -1;
		private float high = 0;
		private float low = 0;
		private float open = 0;
		private float close = 0;
		private float volume = 0;
		private float amount = 0;
		private long time = 0;
		private int precision = 0;
		private float prevClose = 0;

		public float getHigh()
		{
			return high;
		}

		/**
		 * An empty or null format falls back to a day-only pattern.
		 */
		public String formatDate(String format)
		{
			if (TextUtils.isEmpty(format))
			{
				format = "yyyy-MM-dd";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			return sdf.format(new Date(time));
		}

		public void setHigh(float high)
		{
			this.high = high;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public float getLow()
		{
			return low;
		}

		public void setLow(float low)
		{
			this.low = low;
		}

		/**
		 * Makes the same up/down/flat decision as drawCandle but returns a hex color string, with
		 * its own value for the flat case.
		 */
		public String getColor()
		{
			String ret = "";
			if (open < close)
			{
				ret = "#ffff00";
			}
			else if(open > close)
			{
				ret = "#0000ff";
			}
			else if(close > prevClose)
			{
				ret = "#ffff00";
			}
			else if(close < prevClose)
			{
				ret = "#0000ff";
			}
			else
			{
				ret = "#999999";
			}
			return ret;
		}

		public void setOpen(float open)
		{
			this.open = open;
		}

		/**
		 * The first line of the signal (set as the close).
		 */
		public float getFirstValue()
		{
			return close;
		}

		/**
		 * The second line of the signal (set as the open).
		 */
		public float getSecondValue()
		{
			return open;
		}

		public void setClose(float close)
		{
			this.close = close;
		}

		@Override
		public String toString()
		{
			// Formats only the timestamp, not the prices.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Date(time));
		}
	}

	/**
	 * Scans the visible window of indicators for the lowest positive close and the highest open.
	 * These become endX and startX, which drawCandle compares against for its labels, and also
	 * minValue and maxValue unless an OnCalculateListener gives the range. startIndex indexes both
	 * candles and indicators.
	 */
	public void updateRange()
	{
		if (scrollEnabled == true)
		{
			// This guard checks candles while the code below reads indicators; both lists share
			// startIndex.
			if (candles.size() <= startIndex)
			{
				return;
			}
			// The first candle's close is taken even when it is not positive. Example: closes 5,
			// 0, 3 give 3, because 0 is skipped.
			float start = indicators.get(startIndex).getClose();
			float end = indicators.get(startIndex).getOpen();
			for (int i = startIndex + 1; i < startIndex + visibleCount && i < indicators.size(); i++)
			{
				KLineView.Candle candle = indicators.get(i);
				if (candle.getClose() < start && candle.getClose() > 0)
				{
					start = candle.getClose();
				}
				// The empty branch plus the else keep end as the largest open seen so far.
				if (end > candle.getOpen())
				{
				}
				else
				{
					end = candle.getOpen();
				}
			}
			setStartX(end);
			setEndX(start);
			// A valueMapper, when set, overrides the scanned range for the same window.
			maxValue = valueMapper != null ? valueMapper.onCalculateMax(startIndex, visibleCount) : end;
			minValue = valueMapper != null ? valueMapper.onCalculateMin(startIndex, visibleCount) : start;
		}
	}
}
