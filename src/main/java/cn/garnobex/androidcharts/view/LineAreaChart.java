/*
 * Draws one or more percentage series as gradient-filled areas, or plain lines, over a window of
 * the first series that starts at displayFrom and spans displayNumber points. Each onDraw first
 * rebuilds the y titles, which rescan the window for extremes and widen them to a rounded percent
 * range, then the x date titles, then the areas, and only then runs the superclass drawing.
 * Drawing stores each visible point's screen position on its data item, and the crosshair methods
 * read those positions back to find the touched index, mark every series there and report the
 * values to ae. The zoom and slide callbacks move the window in steps of four points and request a
 * redraw, so the window must stay inside the first series for the next draw to index safely.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;
import cn.garnobex.androidcharts.d.c;
import cn.garnobex.androidcharts.d.e;
import cn.garnobex.androidcharts.d.f;
import cn.garnobex.androidcharts.d.i;
import cn.garnobex.androidcharts.d.j;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 基金净值底部绘制区域曲线图
 */
public class LineAreaChart extends GridChart implements c, e{
	
	/***纵坐标的最大值*/
	protected double maxValue;
	
	/***纵坐标的最小值*/
	protected double minValue;
	
	/***横坐标的起始点*/
	protected int displayFrom = 0;
	
	/***横坐标的跨度*/
	protected int displayNumber = 50;
	
	/***最小展示个数*/
	protected int minDisplayNumber = 20;

	/***缩放线基线*/
	protected int zoomBaseLine = 0;

	/***数据基数*/
	protected int dataMultiple = 1;

	/***数据比例*/
	protected double dataScale = 1000D;
	
	/**
	 * Stroke width given to setStrokeWidth for every segment drawLines draws; drawAreas fills and
	 * does not use it.
	 */
	protected int lineWidth = 2;
	
	/**
	 * Top colour of the vertical LinearGradient that fills each area; the gradient runs from y 0
	 * to the view height towards endColor and repeats beyond that.
	 */
	protected int beginColor = Color.parseColor("#99ffbf70");

	protected int endColor = Color.parseColor("#00ffbf70");

	/***纵坐标的格式化格式*/
	protected String axisYDecimalFormat = "#0.00%";
	
	/***横坐标的目标格式*/
	protected String axisXDateTargetFormat = "MM.dd";
	
	/***横坐标的源格式*/
	protected String axisXDateSourceFormat = "yyyyMMdd";
	
	/***纵坐标的格式化格式*/
	protected String latitudeFormat = "#0%";

	/***点的对齐方式：0为点位于每格中间，其他为从左边界开始*/
	protected int lineAlignType = 1;

	/** 手势缩放确认线变更 **/
	protected i zoomGestureListener = new i();

	protected f slipGestureListener = new f();

	/** 手势操作 **/
	protected cn.garnobex.androidcharts.d.b chartGesture = new j<>(this);

	/**是否可缩放*/
	private boolean zoomAble = true;
	/**
	 * When true, x spacing uses the fixed divisors 241 or 240 instead of displayNumber, timestamps
	 * print as HH:mm, and the x titles become a fixed list of five session times.
	 */
	private boolean isRealtimeChart = false;
	/** 此报价单上的数据源 **/
	protected List<g<b>> linesData;

	protected float touchStartX = 0;
	protected float touchStartY = 0;
	
	/**
	 * Values of every series at the touched index, rebuilt by d(Canvas) on each crosshair draw in
	 * reverse series order; the same list object is handed to ae, so its contents change under any
	 * holder on the next draw.
	 */
	private List<Float> currentYield;

	/** 报价单上的数据源(基金净值数据) **/
	protected List<g<b>> linesYieldData;
    public LineAreaChart(Context context) {
        super(context);
    }

    public LineAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineAreaChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
      
    private double getMaxAbsValue(double num1,double num2){
    	return Math.max(Math.abs(num1), Math.abs(num2));
    }
    
    /**
     * Multiplies through decimal strings so a factor such as 0.07 enters as exactly 0.07 rather
     * than its binary expansion, then rounds half up; 0.07 times 100 gives 7.0 here instead of
     * 7.000000000000001.
     */
    private double multiplyRounded(double v1,double v2,int scale){
    	return getDoubleRound(new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue(),scale);
    }
    
    /**
     * Rounds half up to scale decimal places by dividing by one at that scale, so 0.125 with scale
     * 2 gives 0.13; a negative scale throws.
     */
    private double getDoubleRound(double value,int scale){
    	if (scale < 0) {
    		throw new RuntimeException("The scale must be a positive integer or zero");
    	}
    	BigDecimal b = new BigDecimal(Double.toString(value));
    	BigDecimal one = new BigDecimal("1");
    	return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * Searches only the first line's stored positions within the visible window, which drawLines
     * or drawAreas set. Returns -1 if any visible point has no position yet. On a tie the earlier
     * index wins because the comparison is strict.
     */
    private int getNearestLineIndex(float x){
    	if(linesYieldData == null || linesYieldData.size() < 1){
    		Log.e("LineAreaChart", "linesYieldData is empty.");
    		return -1;
    	}
		List<b> yieldList = linesYieldData.get(0).a();
		if(yieldList == null || yieldList.size() < 1){
			Log.e("LineAreaChart", "line data is empty.");
			return -1;
		}
    	int result = -1;
    	float dist = -1;
		// The bound also stops at the list size, so a window running past the data only searches
		// fewer points.
		for (int i = displayFrom; i < displayFrom + displayNumber && i < yieldList.size(); i++) {
			if(yieldList.get(i).e() == null){
				Log.e("LineAreaChart", "empty position");
				return -1;
			}
			// dist of -1 marks the first visited point, which always becomes the starting
			// candidate.
			if (dist > Math.abs(yieldList.get(i).e().x - x) || dist == -1) {
				dist = Math.abs(yieldList.get(i).e().x - x);
				result = i;
			}
		}
		return result;
    }
    
    /**
     * Anything within one millionth of zero counts as zero, which absorbs floating residue left by
     * the range arithmetic.
     */
    private boolean isZero(double value){
    	return value - 0 < 0.000001 && value - 0 > -0.000001 ;
    }
    /**
     * Formats a millisecond timestamp in the fixed GMT+08 zone, so titles don't follow the device
     * zone; the pattern depends on isRealtimeChart alone.
     */
    private String format(long timestamp){
    	SimpleDateFormat sdf;
    	if (isRealtimeChart) {
    		sdf = new SimpleDateFormat("HH:mm");
		}else{
	        sdf = new SimpleDateFormat("MM.dd");
		}
	    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
	    return sdf.format(new Date(timestamp));
    }
	/**
	 * Divides through decimal strings and rounds half up to scale places; a zero divisor makes
	 * BigDecimal throw ArithmeticException, and a negative scale throws before that.
	 */
	private static double divideRounded(double value1, double value2 ,int scale) {
		if (scale < 0) {
			throw new RuntimeException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * Rounds value to whole hundredths, then counts up until the count is a multiple of num; 0.05
	 * with num 4 gives 5, then 8, so 0.08. A num of 0 throws ArithmeticException on the modulo.
	 */
	private double ceilToMultiple(double value,int num){
	    int round = (int) multiplyRounded(value,100.0,0);
	    while(round % num != 0){
	        round ++;
	    }
	    return divideRounded(round,100.0,2);
	}
	/**
	 * Paints a rounded box in colour M between the two corners and centres the text over it in
	 * colour N, with the baseline fontSize below the top edge.
	 */
	private void drawLabel(PointF leftTop,PointF rightBottom,String text,int fontSize ,Canvas canvas){
        Paint paint =  new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(80);
        paint.setStyle(Style.FILL);
        Paint mPaint = new Paint();
        mPaint.setColor(M);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(fontSize);
        canvas.drawRoundRect(new RectF(leftTop.x, leftTop.y, rightBottom.x,rightBottom.y), 2, 2, mPaint); 
        mPaint.setColor(N);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, leftTop.x + (rightBottom.x - leftTop.x)/2, leftTop.y + fontSize, mPaint);
    }
	/**
	 * Works like drawLabel, but type is the point's absolute index in the first series, and the
	 * text stays centred on the box after it is shifted.
	 */
	private void drawEdgeLabel(PointF leftTop,PointF rightBottom,String text,int fontSize ,Canvas canvas, int type){
        Paint paint =  new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(80);
        paint.setStyle(Style.FILL);
        Paint mPaint = new Paint();
        mPaint.setColor(M);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(fontSize);
        float leftX;
        float rightX;
        float interval = (rightBottom.x - leftTop.x);
        // 第一个和最后一个点的标签向内移动半个宽度
        if (type == 0) {
        	leftX = leftTop.x+interval/2;
			rightX = rightBottom.x + interval/2;
        	
		}else if(type == linesYieldData.get(0).a().size() - 1){
        	leftX = leftTop.x - interval/2;
			rightX = rightBottom.x - interval/2;
        }else{
        	leftX = leftTop.x;
			rightX = rightBottom.x;
        }
        canvas.drawRoundRect(new RectF(leftX, leftTop.y, rightX,rightBottom.y), 2, 2, mPaint); 
        mPaint.setColor(N);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, leftX + interval/2, leftTop.y + fontSize, mPaint);
    }

	private List<Double> getCurrentDataYield() {
		return null;
	}

	/**
	 * Zooms in by dropping four points when zooming is allowed and the window is above
	 * minDisplayNumber. zoomBaseLine 0 moves the start forward two so the centre holds, 1 keeps
	 * the start, and 2 moves it four so the end holds: from start 10 with 50 points, baseline 0
	 * gives 12 and 46, and baseline 2 gives 14 and 46, still ending at 60. Any other baseline
	 * keeps the length but still runs the end check and redraws.
	 */
	@Override
	public void c() {
		if (zoomAble && displayNumber > minDisplayNumber) {
			if (zoomBaseLine == 0) {
				displayNumber = displayNumber - 4;
				displayFrom = displayFrom + 2;
			} else if (zoomBaseLine == 1) {
				displayNumber = displayNumber - 4;
			} else if (zoomBaseLine == 2) {
				displayNumber = displayNumber - 4;
				displayFrom = displayFrom + 4;
			}

			if (displayNumber < minDisplayNumber) {
				displayNumber = minDisplayNumber;
			}
			// If the window now reaches or passes the end of the first series, the start is pulled
			// back so the window ends exactly on the last point.
			if (displayFrom + displayNumber >= linesYieldData.get(0).a().size()) {
				displayFrom = linesYieldData.get(0).a().size() - displayNumber;
			}
			postInvalidate();
		}
	}

	/**
	 * Zooms out by four points but never past size - 1 points; when four more would exceed that,
	 * the window becomes size - 1 points from index 0. Baseline 0 moves the start back two and
	 * baseline 2 back four, both stopping at 0, so size 100, start 10, 50 points and baseline 0
	 * give start 8 and 54 points. Nothing is redrawn once the window already holds size - 1 or
	 * more points.
	 */
	@Override
	public void d() {
		if (zoomAble) {
			int size = linesYieldData.get(0).a().size();
			if (displayNumber < size - 1) {
				if (displayNumber + 4 > size - 1) {
					displayNumber = size - 1;
					displayFrom = 0;
				} else {
					if (zoomBaseLine == 0) {
						displayNumber = displayNumber + 4;
						if (displayFrom > 2) {
							displayFrom = displayFrom - 2;
						} else {
							displayFrom = 0;
						}
					} else if (zoomBaseLine == 1) {
						displayNumber = displayNumber + 4;
					} else if (zoomBaseLine == 2) {
						displayNumber = displayNumber + 4;
						if (displayFrom > 4) {
							displayFrom = displayFrom - 4;
						} else {
							displayFrom = 0;
						}
					}

					// Here the length is trimmed rather than the start moved, so the window ends
					// on the last point.
					if (displayFrom + displayNumber >= size) {
						displayNumber = size - displayFrom;
					}
				}

				postInvalidate();
			}
		}
	}

	/**
	 * Slides the window four points towards the start, stopping at 0; the end check then keeps an
	 * overrunning window ending on the last point. Like the other gesture callbacks, it reads the
	 * first series' size and so needs linesYieldData to hold at least one series.
	 */
	@Override
	public void a() {
		int size = linesYieldData.get(0).a().size();
		if (displayFrom <= 4) {
			displayFrom = 0;
		} else if (displayFrom > 4) {
			displayFrom = displayFrom - 4;
		}
		if (displayFrom + displayNumber >= size) {
			displayFrom = size - displayNumber;
		}
		postInvalidate();
	}

	/**
	 * Slides the window four points towards the end; when fewer than four points remain beyond it,
	 * the start jumps so the window ends on the last point. With size 100, 50 points and start 46
	 * the window ends at 96, which is not below 96, so the start becomes 50.
	 */
	@Override
	public void b() {
		int size = linesYieldData.get(0).a().size();
		if (displayFrom + displayNumber < size - 4) {
			displayFrom = displayFrom + 4;
		} else {
			displayFrom = size - displayNumber;
		}
		if (displayFrom + displayNumber >= size) {
			displayFrom = size - displayNumber;
		}
		
		postInvalidate();
	}

	/**
	 * Draws only the horizontal grid line whose latitude title reads 0%, with spaces removed
	 * because updateLatitudeTitles left-pads titles. Title i sits heightUnit * i above the base y,
	 * so five titles over an ah.p() of 400 are 100 apart. When s is 4 the line starts v + q
	 * further right; otherwise both branches match.
	 */
	@Override
	protected void j(Canvas canvas) {
		if (P == null || !F || !z
				|| P.size() <= 1
				|| linesYieldData == null || linesYieldData.size() == 0
				|| linesYieldData.get(0).a() == null || linesYieldData.get(0).a().size() == 0) {
			return;
		}

		float left = c_;
		float width = ah.c() - getDataQuadrantPaddingRight();

		Paint mPaint = new Paint();
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(u);
		mPaint.setStrokeWidth(A);
		mPaint.setAntiAlias(true);
		if (G) {
			mPaint.setPathEffect(H);
		}
		
		Paint textPaint = new Paint();
		textPaint.setColor(J);
		textPaint.setTextSize(K);
		textPaint.setAntiAlias(true);

		float heightUnit = ah.p() / (P.size() - 1);
		float height = super.getHeight() - this.c_ - w - q - ah.g();
		Path path = null;
		if (s == 4) {
			left = c_ + v;
			left = left + q;
			for (int i = 0; i < P.size(); i++) {
				path = new Path();
				if (TextUtils.equals(P.get(i).replaceAll(" ", ""), "0%")) {
					path.moveTo(left, height - heightUnit * i);
					path.lineTo(left + width, height - heightUnit * i);
					canvas.drawPath(path, mPaint);
				}
			}
		} else {
			for (int i = 0; i < P.size(); i++) {
				path = new Path();
				if (TextUtils.equals(P.get(i).replaceAll(" ", ""), "0%")) {
					path.moveTo(left, height - heightUnit * i);
					path.lineTo(left + width, height - heightUnit * i);
					canvas.drawPath(path, mPaint);
				}
			}
		}
	}
	
	/**
	 * Draws a vertical grid line for every longitude title except the first, at i * i() + j(),
	 * from y c_ down to ah.d(); with one title or none nothing is drawn.
	 */
	@Override
	protected void h(Canvas canvas) {
		if (O == null || !D
				 || linesYieldData == null || linesYieldData.size() == 0
				|| linesYieldData.get(0).a() == null || linesYieldData.get(0).a().size() == 0) {
			return;
		}
		int size = O.size();

		float top = c_;
		float height = ah.d();

		Paint mPaint = new Paint();
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(t);
		mPaint.setStrokeWidth(y);
		mPaint.setAntiAlias(true);

		if (E) {
			mPaint.setPathEffect(H);
		}
		if (size > 1) {
			float width = i();
			float offset = j();
			Path path = null;
			for (int i = 0; i < size; i++) {
				if (i != 0) {
					path = new Path();
					path.moveTo(i * width + offset, top);
					path.lineTo(i * width + offset, height);
					canvas.drawPath(path, mPaint);
				}
			}
		}

	}


	/**
	 * Spacing between longitude lines. For lineAlignType 0 the span ah.o() loses one point slot,
	 * ah.o() / displayNumber, so the lines line up with the points drawLines places half a slot
	 * inside; ah.o() of 480, 48 points and 5 titles give (480 - 10) / 4 = 117.5.
	 */
	@Override
	public float i() {
		if (lineAlignType == 0) {
			float miniD = ah.o()
					/ displayNumber;
			return (ah.o() - miniD)
					/ (O.size() - 1);
		} else {
			return ah.o()
					/ (O.size() - 1);
		}
	}

	/**
	 * Left offset of the first longitude line: half a slot plus ah.k() for lineAlignType 0, else
	 * ah.k(), the same start x that drawLines and drawAreas use outside realtime mode.
	 */
	@Override
	public float j() {
		if (lineAlignType == 0) {
			float miniD = ah.o()
					/ displayNumber;
			return miniD / 2
					+ ah.k();
		} else {
			return ah.k();
		}
	}
	
	/**
	 * Order matters: the latitude titles recompute minValue and maxValue, which drawAreas needs to
	 * map values to y, and drawAreas stores point positions before the superclass drawing runs.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		updateLatitudeTitles();
		updateLongitudeTitles();
		
		if (linesYieldData != null) {
			drawAreas(canvas);
		}
		
		super.onDraw(canvas);
	
	}
	
	/**
	 * Draws each visible series as joined segments over the window and stores every point's screen
	 * position on its item for getNearestLineIndex and the crosshair. The list must hold at least
	 * displayFrom + displayNumber items, since the loop indexes without a size check.
	 */
	protected void drawLines(Canvas canvas) {
		if (linesYieldData == null) {
			return;
		}
		for (int j = 0; j < linesYieldData.size(); j++) {
			g<b> line = linesYieldData.get(j);
			if (line == null || !line.c()) {
				continue;
			}
			List<b> list = line.a();
			if (list == null) {
				continue;
			}

			Paint mPaint = new Paint();
			mPaint.setColor(line.b());
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(lineWidth);

			float drawRectLeft;
			float xStep;

			if (lineAlignType == 0) {

				// In realtime mode the slot count is fixed at 241, or 240 gaps in the branch
				// below, whatever displayNumber is.
				if (isRealtimeChart) {
					float miniD = ah.o()
							/ 241;
					xStep = miniD;
					drawRectLeft = miniD / 2
							+ ah.k();
				} else {
					float miniD = ah.o()
							/ displayNumber;
					xStep = miniD;
					drawRectLeft = miniD / 2
							+ ah.k();
				}


			} else {
				// Without centring, the first point lands on ah.k() and the last on ah.k() +
				// ah.o(), since displayNumber points leave displayNumber - 1 gaps.
				if (isRealtimeChart) {
				xStep = ah.o()
						/ 240;
				drawRectLeft = ah.k();
				}else{
				xStep = ah.o()
						/ (displayNumber - 1);
				drawRectLeft = ah.k();
				}
			}

			float currIndexX = drawRectLeft;
			float currIndexY = 0;
			PointF lastPoint = null;
			for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
				// Maps the value to y linearly: maxValue gives ah.m() and minValue gives ah.m() +
				// ah.p(); with a range of -0.04 to 0.08, the value 0.02 lands halfway, at ah.m() +
				// ah.p() / 2.
				currIndexY = (float) ((1 - (list.get(i).c() - minValue)
						/ (maxValue - minValue)) * ah
						.p())
						+ ah.m();
				if (i > displayFrom) {
					canvas.drawLine(lastPoint.x, lastPoint.y, currIndexX,
							currIndexY, mPaint);
				}

				lastPoint = new PointF(currIndexX, currIndexY);

				list.get(i).a(lastPoint);
				// W and aa hold the raw visible extremes from updateValueRange, so ab and ac
				// become the y of the highest and lowest points, which e(Canvas) uses to clamp its
				// line.
				if(isEqual(list.get(i).c(), W)){
					ab = list.get(i).e().y;
				}
				if(isEqual(list.get(i).c(), aa)){
					ac = list.get(i).e().y;
				}
				currIndexX += xStep;
			}
		}

	}
	
	private boolean isEqual(double num1,double num2){
		return num1 - num2 < 0.000001 && num1 - num2 > -0.000001;
	}
	
	/**
	 * Fills each visible series as a closed polygon between its points and the baseline ah.n(),
	 * shaded by the vertical gradient. A series whose d() is 0 instead calls drawLines, which
	 * walks every series rather than only that one.
	 */
	protected void drawAreas(Canvas canvas) {
		if (linesYieldData == null) {
			return;
		}
		for (int j = 0; j < linesYieldData.size(); j++) {
			
			g<b> line = linesYieldData.get(j);
			if (line == null || !line.c()) {
				continue;
			}
			if (line.d() == 0) {
				drawLines(canvas);
				continue;
			}
			List<b> list = line.a();
			if (list == null) {
				continue;
			}

			Paint mPaint = new Paint();
			mPaint.setColor(line.b());
			mPaint.setAntiAlias(true);
			Shader shader = new LinearGradient(0, 0, 0, getHeight(),beginColor, endColor, Shader.TileMode.REPEAT);
			mPaint.setShader(shader);

			float drawRectLeft;
			float xStep;

			if (lineAlignType == 0) {

				if (isRealtimeChart) {
					float miniD = ah.o()
							/ 241;
					xStep = miniD;
					drawRectLeft = miniD / 2
							+ ah.k();
				} else {
					float miniD = ah.o()
							/ displayNumber;
					xStep = miniD;
					drawRectLeft = miniD / 2
							+ ah.k();
				}


			} else {
				if (isRealtimeChart) {
				xStep = ah.o()
						/ 240;
				drawRectLeft = ah.k();
				}else{
				xStep = ah.o()
						/ (displayNumber - 1);
				drawRectLeft = ah.k();
				}
			}

			float currIndexX = drawRectLeft;
			float currIndexY = 0;
			Path path = new Path();
			for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
				currIndexY = (float) ((1 - (list.get(i).c() - minValue)
						/ (maxValue - minValue)) * ah
						.p())
						+ ah.m();
				// The path rises from the baseline to the first point, follows the points, then
				// drops back to the baseline at the last point, so close() seals the shape along
				// the baseline.
				if (i == displayFrom) {
					path.moveTo(currIndexX, ah.n());
					path.lineTo(currIndexX, currIndexY);
				}else if (i == displayFrom + displayNumber - 1) {
					path.lineTo(currIndexX, currIndexY);
					path.lineTo(currIndexX, ah.n());
				}
				else {
					path.lineTo(currIndexX, currIndexY);
				}
				// Positions are rewritten on every draw for the window's items, so
				// getNearestLineIndex, which searches only the window, sees the current layout
				// after a zoom or slide.
				list.get(i).a(new PointF(currIndexX,currIndexY));
				if(isEqual(list.get(i).c(), W)){
					ab = list.get(i).e().y;
				}
				if(isEqual(list.get(i).c(), aa)){
					ac = list.get(i).e().y;
				}
				currIndexX += xStep;
				
			}
			path.close();
			canvas.drawPath(path, mPaint);
		}

	}
	
	/**
	 * Builds the crosshair's y label: the superclass string is parsed as a float and mapped
	 * linearly, 0 to minValue and 1 to maxValue. Precision follows the larger absolute bound: two
	 * decimals below 0.1, one below 1, none otherwise; with bounds -0.04 and 0.08, a fraction of
	 * 0.5 gives 0.02, printed 2.00%. Float.valueOf throws if the string isn't numeric.
	 */
	@Override
	public String b(Object obj) {
		String orgData = super.b(obj);

		float orgValue = Float.valueOf(orgData);
		double d = orgValue * (maxValue - minValue) + minValue;
		DecimalFormat df;
		double value = Math.max(Math.abs(maxValue),Math.abs(minValue));
		if (value < 0.1) {
			df = new DecimalFormat("#0.00%");
		}else if(value >= 0.1 && value < 1){
			df = new DecimalFormat("#0.0%");
		}else{
			df = new DecimalFormat("#0%");
		}
		String title = df.format(d);
		return title;
	}

	/**
	 * Reads the superclass string as a fraction of the window, scales it by displayNumber, or by
	 * 241 in realtime mode, floors it, clamps it into the window and adds displayFrom; 0.5 with 50
	 * points from 10 gives index 35. An empty title comes back when the first series is missing,
	 * its c() is false or its list is null.
	 */
	@Override
	public String a(Object obj) {
		String orgData = super.a(obj);
		String title = "";

		float orgValue = Float.valueOf(orgData);
		int index = (int) Math.floor(
				orgValue
				* (isRealtimeChart ? 241 : displayNumber));
		if (index >= displayNumber) {
			index = displayNumber - 1;
		} else if (index < 0) {
			index = 0;
		}

		index += displayFrom;

		if (linesYieldData == null) {
			return title;
		}

		g<b> line = linesYieldData.get(0);

		if (line == null) {
			return title;
		}
		if (!line.c()) {
			return title;
		}
		List<b> list = line.a();
		if (list == null) {
			return title;
		}
		long date = list.get(index).b();
		title = format(date);
		return title;
	}
	
	/**
	 * Scans the window of every non-empty series for its smallest and largest values, keeps those
	 * raw extremes in aa and W, then lets computeNiceRange widen the copies in minValue and
	 * maxValue. Each non-empty series must hold at least displayFrom + displayNumber items.
	 */
	protected void updateValueRange() {
		double maxVal = -Double.MAX_VALUE;
		double minVal = Double.MAX_VALUE;
		for (int i = 0; i < linesYieldData.size(); i++) {
			b tempPoint;
			g<b> line = linesYieldData.get(i);
			if(line == null || line.a().size() <= 0){
				continue;
			}
			for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
				tempPoint = line.a().get(j);
				if (tempPoint.c() < minVal) {
					minVal = tempPoint.c();
				}
				if (tempPoint.c() > maxVal) {
					maxVal = tempPoint.c();
				}
			}
		}
		W = maxVal;
		aa = minVal;
		maxValue = maxVal;
		minValue = minVal;
		computeNiceRange();
		
		
		
	}
	
	/**
	 * Outside realtime mode the titles are getLongitudeNum() evenly spaced dates plus the window's
	 * last date. With 50 points and a getLongitudeNum() of 4 the step is 12.25, so Math.round
	 * picks offsets 0, 12, 25 and 37, then 49. A window shorter than getLatitudeNum() gets one
	 * title per point instead, and without data an empty list is still set.
	 */
	protected void updateLongitudeTitles(){
		List<String> list = new ArrayList<String>();
		if (isRealtimeChart) {
			list.add("09:30");
			list.add("10:30");
			list.add("11:30-13:00");
			list.add("14:00");
			list.add("15:00");
			super.setLongitudeTitles(list);
		} else {
			if (linesYieldData != null && linesYieldData.size() > 0) {
				double step = divideRounded(displayNumber - 1,
						getLongitudeNum(), 4);
				if (displayNumber >= getLatitudeNum()) {
					for (int i = 0; i < getLongitudeNum(); i++) {
						int offset = (int) Math.round(i * step);
						if (offset > displayNumber - 1) {
							offset = displayNumber - 1;
						}
						int pos = displayFrom + offset;
						long date = linesYieldData.get(0).a().get(pos).b();
						list.add(format(date));
					}
					long date = linesYieldData.get(0).a().get(displayFrom
							+ displayNumber - 1).b();
					list.add(format(date));
				} else {
					for (int i = 0; i < displayNumber; i++) {
						long date = linesYieldData.get(0).a()
								.get(displayFrom + i).b();
						list.add(format(date));
					}
				}

			}
			super.setLongitudeTitles(list);
		}
	}

	/**
	 * Without any series the rescan is skipped, and the previous range stays in place.
	 */
	protected void refreshValueRange() {
		if (linesYieldData == null
				|| linesYieldData.size() <= 0
				) {
			return;
		}
		updateValueRange();
	}
	/**
	 * 根据最大最小值合理安排Latitude的坐标
	 * 使得坐标有整数出现，而且坐标被整除
	 */
	protected void alignRangeToGrid(){
		// Makes the range symmetric about zero: the larger absolute bound, in whole hundredths, is
		// raised to a multiple of half the latitude count, so zero falls on the middle title. 0.03
		// with 4 latitude lines gives 3, then 4, so the range becomes -0.04 to 0.04.
		if(getLatitudeNum() % 2 != 0){
		    Log.d("LineAreaChart", "latitude num must be multiple of 2！");
		    return ;
		}
		double dist = getDoubleRound(getMaxAbsValue(maxValue, minValue),2);
		int temp = (int)multiplyRounded(dist,100,0);
		while(temp % (getLatitudeNum() / 2) != 0){
			temp ++;
		}
		maxValue = divideRounded(temp,100,2);
		minValue = -maxValue;
	}
	
	/**
	 * 根据最大值和最小值计算出来最符合图标的最大值和最小值
	 */
	protected void computeNiceRange(){
		if(getLatitudeNum() % 2 != 0){
		    Log.d("LineAreaChart", "latitude num must be multiple of 2！");
			return;
		}
		
		// A window that stays within three percent on either side is widened to exactly -3% to 3%,
		// so a nearly flat window still spans that much.
		if(minValue > -0.03f && maxValue < 0.03f){
			maxValue = 0.03f;
			minValue = -0.03f;
		}
		
		double tempMax = 0;
		double tempMin = 0;

		// Each bound is scaled to hundredths and rounded away from zero, so 0.052 becomes 0.06 and
		// -0.013 becomes -0.02; rounding the product to four places first keeps binary residue
		// from pushing an exact value up a step.
		if(maxValue >= 0){
			tempMax = Math.ceil(multiplyRounded(maxValue, 100, 4));
		}else{
			tempMax = Math.floor(multiplyRounded(maxValue, 100, 4));
		}
		if(minValue >= 0){
			tempMin = Math.ceil(multiplyRounded(minValue, 100, 4));
		}else{
			tempMin = Math.floor(multiplyRounded(minValue, 100, 4));
		}
		
		maxValue = divideRounded(tempMax, 100, 2);
		minValue = divideRounded(tempMin, 100, 2);
		
		// All-positive data is anchored at 0, with the top raised to a multiple of the latitude
		// count, so 0.05 with 4 becomes 0.08; all-negative data mirrors this below zero.
		if(minValue > 0d || isZero(minValue)){//最小值大于0情况
		    maxValue = ceilToMultiple(getDoubleRound(maxValue ,2), getLatitudeNum());
		    minValue = 0;
		}
		else if(maxValue < 0 || isZero(maxValue)){
		    double dist = getDoubleRound(Math.abs(minValue), 2);
		    minValue = -ceilToMultiple(dist,getLatitudeNum());
		    maxValue = 0;
		}else{
		    // Mixed signs: when one side is at least five times the other, the larger side in
		    // hundredths is raised to a multiple of 5 and the smaller becomes a fifth of it; at a
		    // ratio of at least two it is raised to a multiple of 4 and the smaller becomes half
		    // of it. -0.02 and 0.06 have a ratio of 3, so 6 becomes 8 and the min becomes -0.04.
		    // Closer ratios fall back to alignRangeToGrid.
		    int intMin = Math.abs((int)multiplyRounded(Math.abs(minValue), 100, 0));
		    int intMax = Math.abs((int)multiplyRounded(Math.abs(maxValue), 100, 0));
		    double dMin = Math.abs(minValue);
		    double dMax = Math.abs(maxValue);
		    Log.d("LineAreaChart", "intMin"+ intMin + "intMax" + intMax + "dMin" + dMin +"dMax" + dMax);
		    if(dMin > dMax){
		        double dist = divideRounded(dMin,dMax,2);
		        if(dist >= 5){
		            while(intMin % 5 != 0){
		                intMin ++;
		            }
		            int t = intMin / 5;
		            minValue = - divideRounded(intMin,100, 2);
		            maxValue = divideRounded(t,100,2);
		        }else if(dist >= 2){
		            while(intMin % 4 != 0){
		                intMin ++;
		            }
		            int t = intMin / 4;
		            minValue = - divideRounded(intMin,100, 2);
		            maxValue = multiplyRounded(divideRounded(t,100, 2),2,2);
		        }else{
		            alignRangeToGrid();
		        }
		        
		    }else if(dMin < dMax){
		        double dist = divideRounded(dMax,dMin,2);
		        if(dist >= 5){
		            while(intMax % 5 != 0){
		                intMax ++;
		            }
		            int t = intMax / 5;
		            minValue = -divideRounded(t,100, 2);
		            maxValue = divideRounded(intMax,100,2);
		        }else if(dist >= 2){
		            while(intMax % 4 != 0){
		                intMax ++;
		            }
		            int t = intMax / 4;
		            minValue = -multiplyRounded(divideRounded(t,100, 2),2,2);
		            maxValue = divideRounded(intMax,100,2);
		        }else{
		            alignRangeToGrid();
		        }
		    }else{
		        alignRangeToGrid();
		    }
		}
	}
	
	    
	
	public String getAxisXDateSourceFormat() {
		return axisXDateSourceFormat;
	}

	public String getAxisXDateTargetFormat() {
		return axisXDateTargetFormat;
	}


	public String getAxisYDecimalFormat() {
		return axisYDecimalFormat;
	}

	public List<Float> getCurrentYield() {
		return currentYield;
	}

	public int getDataMultiple() {
		return dataMultiple;
	}


	public int getDisplayFrom() {
		return displayFrom;
	}

	public int getDisplayNumber() {
		return displayNumber;
	}

	public int getEndColor() {
		return endColor;
	}

	public boolean getIsRealtimeChart() {
		return isRealtimeChart;
	}
	
	public int getLineAlignType() {
		return lineAlignType;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public List<g<b>> getLinesData() {
		return linesData;
	}


	public double getMaxValue() {
		return maxValue;
	}

	public int getMinDisplayNumber() {
		return minDisplayNumber;
	}

	public double getMinValue() {
		return minValue;
	}

	@Override
	public f getOnSlipGestureListener() {
		return slipGestureListener;
	}

	@Override
	public i getOnZoomGestureListener() {
		return zoomGestureListener;
	}

	public boolean getZoomAble() {
		return zoomAble;
	}

	public int getZoomBaseLine() {
		return zoomBaseLine;
	}

	public int getbeginColor() {
		return beginColor;
	}


	public void setAxisXDateSourceFormat(String axisXDateSourceFormat) {
		this.axisXDateSourceFormat = axisXDateSourceFormat;
	}

	public void setAxisXDateTargetFormat(String axisXDateTargetFormat) {
		this.axisXDateTargetFormat = axisXDateTargetFormat;
	}

	public void setAxisYDecimalFormat(String axisYDecimalFormat) {
		this.axisYDecimalFormat = axisYDecimalFormat;
	}

	public void setBeginColor(int beginColor) {
		this.beginColor = beginColor;
	}

	public void setCurrentYield(List<Float> currentYield) {
		this.currentYield = currentYield;
	}

	public void setDataMultiple(int dataMultiple) {
		this.dataMultiple = dataMultiple;
	}

	public void setDisplayFrom(int displayFrom) {
		this.displayFrom = displayFrom;
	}

	
	public void setDisplayNumber(int displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setEndColor(int endColor) {
		this.endColor = endColor;
	}

	public void setIsRealtimeChart(boolean isRealtimeChart) {
		this.isRealtimeChart = isRealtimeChart;
	}

	public void setLineAlignType(int lineAlignType) {
		this.lineAlignType = lineAlignType;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Both fields refer to the same list object, and the drawing, range and gesture code read only
	 * linesYieldData.
	 */
	public void setLinesData(List<g<b>> linesData) {
		this.linesData = linesData;
		linesYieldData = linesData;
	}


	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinDisplayNumber(int minDisplayNumber) {
		this.minDisplayNumber = minDisplayNumber;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setOnSlipGestureListener(f onSlipGestureListener) {
		this.slipGestureListener = onSlipGestureListener;
	}

	public void setOnZoomGestureListener(i onZoomGestureListener) {
		this.zoomGestureListener = onZoomGestureListener;
	}

	public void setZoomAble(boolean zoomAble) {
		this.zoomAble = zoomAble;
	}


	public void setZoomBaseLine(int zoomBaseLine) {
		this.zoomBaseLine = zoomBaseLine;
	}


	/**
	 * Draws the vertical crosshair at the point nearest the touch x, with its date label beneath
	 * the plot, and marks every series at that index. The index comes from the first series alone
	 * and is applied to all of them, so each must have a stored position there. When
	 * getNearestLineIndex gives -1, as before any draw has stored positions, nothing is drawn.
	 */
	@Override
	protected void d(Canvas canvas) {
		if(!T || !x_2){
			return;
		}
		if(!Q || V == null || V.x <= 0){
			return;
		}
		if (linesYieldData == null || linesYieldData.size() == 0
				|| linesYieldData.get(0).a() == null || linesYieldData.get(0).a().size() == 0) {
			return;
		}
		Paint mPaint = new Paint();
		mPaint.setColor(M);
		mPaint.setStrokeWidth(L);
		
		float top = c_;
		float height = ah.d() + q;

		float position_x = V.x;
		
		int index = getNearestLineIndex(position_x);
		if (index == -1) {
			return;
		}
		float x = linesYieldData.get(0).a().get(index).e().x;
		
		drawEdgeLabel(new PointF(x-I*3f/2f,top+height+6),new PointF(x+I*3f/2f,top+height+w+6), a(Float.valueOf(x)), I, canvas, index);
	
		canvas.drawLine(x, top, x,
				height, mPaint);
		
		
		if(currentYield==null){
			currentYield = new ArrayList<Float>();
		}
		this.currentYield.clear();
		// Series are visited from last to first, so the first series' circles end up on top and
		// currentYield lists values in reverse series order.
		for(int i= linesYieldData.size()-1;i>-1;i--){
			Paint mpaint = new Paint();
			mpaint.setAntiAlias(true);
			mpaint.setColor(linesYieldData.get(i).e());
			canvas.drawCircle(
				linesYieldData.get(i).a().get(index).e().x,
				linesYieldData.get(i).a().get(index).e().y,15,mpaint);
			Paint mp = new Paint();
			mp.setAntiAlias(true);
			mp.setColor(linesYieldData.get(i).b());
			mp.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
			canvas.drawCircle(
					linesYieldData.get(i).a().get(index).e().x,
					linesYieldData.get(i).a().get(index).e().y,8,mp);
			currentYield.add(linesYieldData.get(i).a().get(index).c());
		}
		// ae.a receives the first report after U is set, and U is then cleared; later draws report
		// through ae.b.
		if (ae != null) {
			if (U) {
				ae.a(currentYield, V);
				U = false;
			} else {
				ae.b(currentYield, V);
			}
		}
	}
	
	/**
	 * Draws the horizontal crosshair line at the touch y, with a value label on the side chosen by
	 * s. The y is clamped between ab and ac, the positions of the highest and lowest visible
	 * values, so the line stays within the data's vertical span; -1 in either skips the clamp.
	 */
	@Override
	protected void e(Canvas canvas) {
		if (!T||!z||!R) {
			return;
		}
		
		if (V == null || linesYieldData == null || linesYieldData.size() == 0
				|| linesYieldData.get(0).a() == null || linesYieldData.get(0).a().size() == 0) {
			return;
		}

		Paint mPaint = new Paint();
		mPaint.setColor(M);
		mPaint.setStrokeWidth(L);

		float width = ah.c() + q - getDataQuadrantPaddingRight();

		float position_y = V.y;
		if (ab != -1&&ac!= -1) {
			if(position_y>Math.max(ab, ac)){
				position_y = Math.max(ab, ac);
			}
			if(position_y<Math.min(ab, ac)){
				position_y = Math.min(ab, ac);
			}
		}
		//画出十字星Y轴所指label
			if (s == 4) {
				drawLabel(new PointF(c_,position_y - K/2f - 2),new PointF(this.c_+v,position_y + K/2f + 2), b(Float.valueOf(position_y)), K, canvas);
				float left = c_ + v;
				canvas.drawLine(left, position_y, left + width,
						position_y, mPaint);
			} else {
				drawLabel(new PointF(super.getWidth()- this.c_ - v,position_y - K/2f - 2),new PointF(super.getWidth() - this.c_,position_y + K/2f + 2), b(Float.valueOf(position_y)), K, canvas);
				float left = c_;
				canvas.drawLine(left, position_y, left + width,
						position_y, mPaint);
			}
	}

	/**
	 * Lifting the finger clears T and tells ae the touch ended; a move updates V, reusing one
	 * PointF, only while T is true. Every event is also passed to ad and consumed by returning
	 * true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			T = false;
			postInvalidate();
			if (ae != null) {
				ae.a();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (T) {
				if (V == null) {
					V = new PointF(event.getX(), event.getY());
				} else {
					V.x = event.getX();
					V.y = event.getY();
				}

				postInvalidate();
			}
		}

		ad.onTouchEvent(event);
		return true;

	}
	
	/**
	 * Recomputes the range, then builds getLatitudeNum() + 1 evenly spaced titles from minValue to
	 * maxValue, left-padded with spaces to getLatitudeMaxTitleLength(). A range of -0.04 to 0.08
	 * with 6 lines gives a step of 0.02 and titles -4% through 8%.
	 */
	protected void updateLatitudeTitles() {
		refreshValueRange();
		// 重新设置纵坐标高度值
		List<String> list = new ArrayList<String>();
		float unit = (float) (maxValue - minValue) / (getLatitudeNum());
		for (int i = 0; i < getLatitudeNum(); i++) {
			String temp;
			double value = minValue + i * unit;
			// A value within a millionth of zero is formatted from 0, so float residue such as
			// -1e-9 can't print as -0%, which j(Canvas) would not match.
			if(isZero(value)){
				temp = new DecimalFormat(latitudeFormat).format(0l);
			}else{
				temp = new DecimalFormat(latitudeFormat).format(value);
			}
			if (temp.length() < super.getLatitudeMaxTitleLength()) {
				while (temp.length() < super.getLatitudeMaxTitleLength()) {
					temp = " " + temp;
				}
			}
			list.add(temp);
		}
		// The top title is formatted from maxValue itself rather than from accumulated steps, so
		// it shows the bound exactly.
		String temp = new DecimalFormat(latitudeFormat).format(maxValue);
		if (temp.length() < super.getLatitudeMaxTitleLength()) {
			while (temp.length() < super.getLatitudeMaxTitleLength()) {
				temp = " " + temp;
			}
		}
		list.add(temp);
		super.setLatitudeTitles(list);
	}

}
