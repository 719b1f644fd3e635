/*
 * Draws a ring, with either an arc or a filled wedge showing progress out of a maximum, and
 * optional centred text in arc mode. Values come from the RoundProgressBar styled attributes at
 * construction and can be changed later through setters. onDraw reads the fields on every pass and
 * shares one Paint, resetting its colour, style and stroke width at each step. Max and progress
 * are read and written under the view's lock, and setProgress posts a redraw, so it may be called
 * off the UI thread.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import dz.fyt.adviser.R;

/**
 * 环形进度条
 */
public class StaticArcView extends View{

	/**
	 * Reused by every draw, so each drawing step must set every paint property it relies on rather
	 * than inherit the previous step's.
	 */
	private Paint paint = new Paint();
	
	private int cricleColor; // 圆背景的颜色
	private int cricleProgressColor; // 圆弧的颜色
	private int textColor; // 中间的的颜色
	private float textSize; // 中间进度百分比的字符串的字体大小
	private float roundWidth; // 圆宽度
	private int max; // 最大进度
	private int progress; // 当前进度
	private boolean textVisible; // 是否显示中间的进度
	private String text; //中间的文本
	
	/**
	 * Any value other than 0 or 1 draws the ring with no arc and no text.
	 */
	private int style; //0：圆弧展示 1：实体展示

	public StaticArcView(Context context) {
		this(context, null);
	}

	public StaticArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaticArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index position within RoundProgressBar, so reordering that
		// styleable's entries changes which value each field receives; the array is recycled only
		// after all reads.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性的值
		cricleColor = mTypedArray.getColor(2,
				0xFFFF0000);
		cricleProgressColor = mTypedArray.getColor(3,
				0xFF00FF00);
		textColor = mTypedArray.getColor(5,
				0xFF00FF00);
		textSize = mTypedArray.getDimension(6, 15);
		roundWidth = mTypedArray.getDimension(4, 5);
		max = mTypedArray.getInteger(1, 100);
		progress = mTypedArray.getInteger(0, 0);
		textVisible = mTypedArray.getBoolean(8, true);
		style = mTypedArray.getInt(9, 0);
		text = mTypedArray.getString(7);
		// Falls back to the raw attribute string when getString yields nothing.
		if(TextUtils.isEmpty(text)){
			text = mTypedArray.getNonResourceString(7);
		}
		mTypedArray.recycle();
	}

	public int getCricleColor() {
		return cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}


	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the width serves as both x and y of the centre, so the ring sits against the top
		// edge. Example: width 200 and roundWidth 10 give centre 100 and radius 95, so the
		// stroke's outer edge just reaches the left and right edges.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true);  // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		paint.setStrokeWidth(0);


		// 画进度百分比
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);

		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// Example: progress 30 and max 80 give 0.375 × 100, truncated to 37 and shown as 37%.
		int percent = (int)(((float)progress / (float)max) * 100);  // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		// Custom text takes priority over the percentage, a zero percentage is not drawn, and
		// style 1 draws no text at all; the baseline at centre plus half the text size places the
		// glyphs roughly around the centre.
		if(textVisible && !TextUtils.isEmpty(text) && style == 0){
			float textWidth = paint.measureText(text);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint); // 画出中间的文本
		}else if(textVisible && percent != 0 && style == 0){
			float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor);  // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// The sweep starts at angle 0, the three o'clock position, and integer division
			// truncates it: progress 30 of max 80 gives 10800 / 80 = 135 degrees.
			canvas.drawArc(oval, 0, 360 * progress / max, false, paint);  // 根据进度画圆弧
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if(progress != 0){
				// useCenter true closes the arc through the centre, so the fill forms a pie wedge;
				// progress 0 draws nothing.
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
			}
			break;
		}
		
	}

	/**
	 * This setter, like the other colour, width and text-size setters, only stores the value,
	 * which appears at the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so a progress larger than max draws as a full circle.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate queues a redraw from any thread, unlike the invalidate in setText,
			// which must run on the UI thread.
			postInvalidate();
		}

	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	
}
