/*
 * Vertical index strip that draws each section label centred in an equal horizontal band and maps
 * a touch's y to a band index. As the finger moves, each change of band is reported to the
 * listener and shown in an optional external TextView. Lifting the finger clears the selection and
 * hides that TextView. The default sections are "#" and A to Z, and setSections can replace them.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 字母索引侧边栏
 */
public class SideBar extends View {
	private OnSectionSelectListener listener;
	private String[] sections = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * -1 means no band is selected. Resetting it on ACTION_UP lets the next touch report a band
	 * again, even the same one.
	 */
	private int currentIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SideBar(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint.setColor(getResources().getColor(R.color.tiny_gray));//使用灰色
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);//去除锯齿
		// In the layout editor's preview a fixed 22 px size is used instead of the sp conversion.
		if (isInEditMode()) {
			paint.setTextSize(22f);
		} else {
			paint.setTextSize(UiUtils.spToPxApp(11f));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = currentIndex;
		final OnSectionSelectListener listener = this.listener;
		// For example, height 540 with 27 sections and y = 100 gives 100/540*27 = 5.0, so index 5
		// ("E"). A y below the view gives 27 or more, which the range check drops.
		final int index = (int) ((y / getHeight()) * sections.length);//求出滑动到的索引

		switch (action) {
			case MotionEvent.ACTION_UP:
				currentIndex = -1;
				invalidate();
				if (textView != null)
					textView.setVisibility(INVISIBLE);
				break;
			default:
				// Only a change of band is reported, so moving within one band fires nothing.
				if (oldIndex != index) {
					if (index >= 0 && index < sections.length) {
						if (listener != null) {
							listener.onSectionSelected(index);
						}
						if (textView != null) {
							textView.setText(sections[index]);
							textView.setVisibility(VISIBLE);
						}
						currentIndex = index;

						invalidate();//导致走ondraw
					}
				}
				break;
		}
		// Every event is consumed, so a parent never receives this strip's touches.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		int width = getWidth();
		// Integer division leaves leftover pixels unused at the bottom. For example, 540/27 = 20,
		// so label i sits on baseline 20*(i+1).
		int singleHeight = height / sections.length;
		for (int i = 0; i < sections.length; i++) {
			float xPos = width / 2 - paint.measureText(sections[i]) / 2;
			canvas.drawText(sections[i], xPos, singleHeight * i + singleHeight, paint);
		}
	}

	public void setOnSelectSectionListener(OnSectionSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Replacing the array changes how touches map to indices, and the next onDraw uses the new
	 * length.
	 */
	public void setSections(String[] sections) {//这样就能外部控制怎么样的 字母索引了
		this.sections = sections;
		invalidate();
	}

	/**
	 * 当这里获得了具体的 字母时 去告诉textview显示 出来的用处
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public interface OnSectionSelectListener {
		void onSectionSelected(int num);//告诉是哪一个
	}
}
