/*
 * Draws a row of filled circles whose radii grow and shrink between a minimum and a maximum, as a
 * pulsing loading effect. Each onDraw posts this view as a Runnable after interval milliseconds.
 * run then moves every ball's radius one step and calls invalidate, which draws again, so the loop
 * continues for as long as the view keeps being drawn. createBalls staggers the starting radii so
 * the balls pulse out of phase. maxRadius, minRadius, duration and step are static, so all
 * instances share them and the latest initView or setDuration call wins.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图形状加载视图
 *
 */
public class HorizontalLoadingView extends View implements Runnable {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔
	private Ball[] balls;
	private static float maxRadius; // 圆最大半径
	private static float minRadius; // 圆最小半径
	private static int duration = 350; // 运动时长 ms
	private int ballCount = 3; // 总体几个球
	private static float step; // 每次运动步长
	private int interval = 15; // 运动间隔
	private int spacing = 15; // 球形间空隙
	private int color = Color.WHITE;
	private Handler handler = new Handler();

	public HorizontalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public HorizontalLoadingView(Context context) {
		super(context);
		initView(context, null);
	}

	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	private void scheduleNext() {
		handler.postDelayed(this, interval);
	}

	private void initView(Context context, AttributeSet attrs) {
		maxRadius = dpToPx(5);
		minRadius = dpToPx(-1);
		// Sets the step so one sweep takes about duration ms. duration / interval is integer
		// division, e.g. 350 / 15 = 23 ticks, so at density 2 step = (10 - (-2)) / 23 ≈ 0.52px.
		step = (maxRadius - minRadius) / (duration / interval);
		balls = createBalls(ballCount);

		color = getResources().getColor(R.color.ebscn_main_color);
		if (attrs != null) { // 先查有没有自定义色值，否则取默认值。
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleColor);
			// Integer.MAX_VALUE marks the attribute as not set, so only a color given in the
			// CircleColor attributes replaces the main color.
			int localColor = a.getColor(0, Integer.MAX_VALUE);
			a.recycle();
			if (localColor != Integer.MAX_VALUE) {
				color = localColor;
			}
		}
	}

	/**
	 * 生成各小球的初始半径与变化方向
	 */
	private Ball[] createBalls(int ballCount) {
		Ball[] b = new Ball[ballCount];
		// order ends with 2 + 2*(ballCount - 1) = 2*ballCount entries, so every ball gets a pair.
		// Example at density 2 with three balls: minRadius is -2 and value starts at -2, so order
		// = [1, 0, -2, -1, 0, 1]. The pairs give radii 0, -1 and 1, and the flag is true only for
		// the first ball, whose first entry is the larger.
		int endIndex = (ballCount - 1) * 2; // 下标索引
		List<Integer> order = new ArrayList<Integer>();
		int value = (int) minRadius;
		order.add(1);
		order.add(0);

		boolean ascending = false;
		for (int i = 0; i < endIndex; i++) {
			if (!ascending) {
				order.add(value);
				if (value >= maxRadius) {
					value--;
					ascending = true;
				} else {
					value++;
				}
			} else {
				order.add(value);
				if (value <= minRadius) {
					value++;
					ascending = false;
				} else {
					value--;
				}
			}
		}
		int size = order.size();
		for (int i = 0; i < ballCount; i++) {
			Integer[] dd = new Integer[2];
			if (2 * i < size && 2 * i + 1 < size) {
				dd[0] = order.get(2 * i);
				dd[1] = order.get(2 * i + 1);
			}
			b[i] = new Ball(dd[1], dd[0] > dd[1]);
		}
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAntiAlias(true);
		// Centers the row horizontally; e.g. three balls with spacing 15 and maxRadius 10 span
		// 2*15 + 3*20 = 90px, so a 200px-wide view gets offset 55.
		int diameterWithOutPadding = (int) (maxRadius * 2);
		int diameterWithPadding = (ballCount - 1 > 0 ? (ballCount - 1) * spacing : 0)
				+ diameterWithOutPadding * ballCount;
		int offset = (getWidth() - diameterWithPadding) / 2;
		for (int i = 0; i < ballCount; i++) {
			canvas.drawCircle(offset + i * (spacing + diameterWithOutPadding), maxRadius,
					balls[i].getPosition(), paint);
		}
		scheduleNext();
	}

	@Override
	public void run() {
		for (int i = 0; i < ballCount; i++) {
			if (balls[i].isAscending()) {
				balls[i].advance((step));
			} else {
				balls[i].retreat(step);
			}

			// Reaching either bound flips the direction, so a radius passes a bound by at most one
			// step.
			if (balls[i].getPosition() >= maxRadius) {
				balls[i].setAscending(false);
			}
			if (balls[i].getPosition() <= minRadius) {
				balls[i].setAscending(true);
			}
		}
		invalidate();
	}

	/**
	 * 设置显示时长
	 */
	public void setDuration(int duration) {
		HorizontalLoadingView.duration = duration;
		// Recomputes step with the same integer division, e.g. 700 / 15 = 46 ticks. Both fields
		// are static, so this changes every instance.
		step = (maxRadius - minRadius) / (HorizontalLoadingView.duration / interval);
	}

	/**
	 * 设置圆间距
	 */
	public void setPadding(int spacing) {
		// This one-argument overload only changes the gap between balls and leaves the View's own
		// padding untouched.
		this.spacing = spacing;
	}

	/**
	 *  圆球
	 *
	 */
	private class Ball {
		/**
		 * 当前半径
		 */
		private float position = 0;
		private boolean ascending = true; // 上升动画

		/**
		 * tend is stored as the direction flag: when true, run grows the radius by step; when
		 * false, it shrinks it.
		 */
		Ball(float bal, boolean tend) {
			position = bal;
			ascending = tend;
		}

		private void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		public float getPosition() {
			return position;
		}

		void advance(float v) {
			position += v;
		}

		void retreat(float v) {
			position -= v;
		}

		boolean isAscending() {
			return ascending;
		}
	}
}
