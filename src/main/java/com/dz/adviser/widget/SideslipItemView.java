/*
 * Horizontal scroll row that expects one LinearLayout child holding a main part (child 0) and a
 * hidden part (child 1). On the first measure it sizes the main part to this view's width and the
 * hidden part to a styled width, 150dp by default, so scrolling reveals the hidden part. On
 * release it snaps fully open or closed, depending on whether at least half the hidden width is
 * showing. Scroll changes go to an OnItemStateChangeListener as a percentage plus opened and
 * closed events, with each event kind limited to one per 100 ms.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import dz.fyt.adviser.R;

public class SideslipItemView extends HorizontalScrollView {
	private ViewGroup mainPart = null;
	private ViewGroup hidePart = null;
	private LinearLayout content = null;
	/**
	 * Read from styleable index 0 in the constructors, before any measure, because setupHidePart
	 * uses it.
	 */
	private int hiddenWidth = 0;
	private boolean isOpen = false;
	/**
	 * Ensures the child lookup and width setup happen once only, on the first measure.
	 */
	private boolean isMeasured = false;
	private OnScrollChangedListener scrollListener = null;
	private OnItemStateChangeListener stateListener = null;
	private long lastTouchTime = 0;
	/**
	 * These timestamps limit repeated onOpened and onClosed calls to one per 100 ms each.
	 */
	private long lastOpenTime = 0;
	private long lastCloseTime = 0;

	public SideslipItemView(Context mContext, AttributeSet attr) {
		super(mContext, attr);
		TypedArray a = mContext.obtainStyledAttributes(attr,
				R.styleable.SideslipItemView);
		hiddenWidth = (int) a.getDimension(
				0,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
						mContext.getResources().getDisplayMetrics())
		);
		a.recycle();
		init(mContext);
	}

	public SideslipItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SideslipItemView);
		hiddenWidth = (int) a.getDimension(
				0,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
						context.getResources().getDisplayMetrics())
		);
		a.recycle();
		init(context);
	}

	private void setupHidePart() {
		// A missing child 1 throws at the first measure. The width is written into the existing
		// params and takes effect when content is measured again.
		hidePart = (ViewGroup) content.getChildAt(1);
		if (hidePart == null) {
			throw new RuntimeException("Hide part can not be null");
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hidePart.getLayoutParams();
		params.width = hiddenWidth;// 隐藏部分的宽度
	}

	private void init(Context context) {
/**
 * Enables or disables the horizontal scrollbar.
 */
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);//不需要边界效果
	}

	private void setupMainPart() {
		mainPart = (ViewGroup) content.getChildAt(0);
		if (mainPart == null) {
			throw new RuntimeException("Main part can not be null");
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainPart.getLayoutParams();
		// Called after super.onMeasure, so this is the row's own width and the main part fills the
		// viewport. For example, a 1080 px row gives content 1080 + hiddenWidth wide.
		params.width = getMeasuredWidth();
	}

	private void setOnScrollListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isMeasured) {
			// The first child must be a LinearLayout, or this cast throws.
			content = (LinearLayout) getChildAt(0);
			setupHidePart();
			setupMainPart();
			isMeasured = true;

		}
		// Measures content again so the widths just set are used in this pass, not only in later
		// ones.
		measureChild(content, widthMeasureSpec, heightMeasureSpec);// 让子view自己去测量自己

	}

	/**
	 * @param l    Current horizontal scroll origin.
	 * @param t    Current vertical scroll origin.
	 * @param oldl Previous horizontal scroll origin.
	 * @param oldt Previous vertical scroll origin.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
		long currentTime = System.currentTimeMillis();
		if (stateListener != null) {
			// Closed fires when the scroll reaches 0 from elsewhere; opened fires when it reaches
			// exactly the hidden part's measured width.
			if (l == 0//列表关闭
					&& oldl != 0
					&& currentTime - lastCloseTime >= 100) {
				stateListener.onClosed(this);
				lastCloseTime = currentTime;
			} else if (l == hidePart.getMeasuredWidth()
					&& oldl != hidePart.getMeasuredWidth()
					&& currentTime - lastOpenTime >= 100) {
				stateListener.onOpened(this);
				lastOpenTime = currentTime;
			}

			// For example, a 300 px hidden part at l = 150 reports 50. A hidden part measured at 0
			// px would throw ArithmeticException here.
			int percent = (l * 100) / hidePart.getMeasuredWidth();
			stateListener.onScroll(percent, this);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int scrollX = this.getScrollX();
				// For example, with a 300 px hidden part, scrollX 150 opens and 149 closes.
				// Returning true skips super for UP and CANCEL, so the scroll view's own fling on
				// release does not run.
				if (scrollX >= (hidePart.getWidth() / 2)) {
					this.smoothScrollTo(hidePart.getWidth(), 0); // 打开
					isOpen = true;
				} else {
					this.smoothScrollTo(0, 0); // 关闭
					isOpen = false;
				}
				return true;
		}

		// All other actions go to HorizontalScrollView, which performs the drag scrolling.
		return super.onTouchEvent(ev);
	}

	public void setOnItemStateChangeListener(
			OnItemStateChangeListener listener
	) {
		this.stateListener = listener;
	}

	/**
	 * Each callback receives this view as its content argument.
	 */
	public interface OnItemStateChangeListener {
		public void onScroll(int percent, ViewGroup content);

		public void onOpened(ViewGroup content);

		public void onClosed(ViewGroup content);
	}

	private interface OnScrollChangedListener {
		void onScrollChanged2(int l, int t, int oldl, int oldt);
	}
}
