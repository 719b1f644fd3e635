/*
 * Circular count badge: a white, centred 11sp TextView whose border style and first count come
 * from R.styleable.RedPoint. setNum then decides the text, the text size and whether the badge is
 * shown at all.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import dz.fyt.adviser.R;

public class RedPoint extends AppCompatTextView {
	/**
	 * Holds the raw value given to setNum, and getNum returns it even when the badge shows "99+"
	 * or is hidden.
	 */
	private int num = 0;

	public RedPoint(Context context) {
		super(context);
		init(context, null);
	}

	public RedPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.WHITE);
		this.setTextSize(11f);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RedPoint);
		// Styleable index 0 is the border flag and index 1 is the starting count, which defaults
		// to 0.
		boolean hasBorder = a.getBoolean(0, false);
		int num = a.getInt(1, 0);
		if (hasBorder)
			this.setBackgroundResource(R.drawable.baseui_shape_circle_with_border);
		else
			this.setBackgroundResource(R.drawable.baseui_shape_circle);
		// Because the default count is 0, a badge with no count attribute starts out GONE.
		this.setNum(num);
		a.recycle();
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
		// For example, 150 stores 150 but shows "99+" at 9sp. Values from 10 to 99 and from 1 to 9
		// both show the number at 11sp. Zero or a negative value only sets GONE and leaves the old
		// text in place.
		if (num > 99) {// FIXME 显示大小求证
			this.setText("99+");
			this.setTextSize(9f);
			this.setVisibility(View.VISIBLE);
		} else if (num > 9) {
			this.setText(String.valueOf(num));
			this.setTextSize(11f);
			this.setVisibility(View.VISIBLE);
		} else if (num > 0) {
			this.setText(String.valueOf(num));
			this.setTextSize(11f);
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
}
