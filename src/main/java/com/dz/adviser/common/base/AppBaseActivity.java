/*
 * Gives screens a shared layout: a header with a title, back, refresh and right-hand controls sits
 * above a frame that holds each subclass's own content. In onCreate it inflates the base layout
 * and binds the header views. It then asks the subclass for its content through createContentView,
 * and calls initViews with that view and then initData, so both hooks can rely on the header
 * fields being bound. Header clicks go to overridable hooks, and onResume recolours the status bar
 * each time the screen returns.
 */
package com.dz.adviser.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public abstract class AppBaseActivity extends LightModeActivity {

	protected FrameLayout contentLayout = null;
	protected View rootLayout = null;
	protected TextView titleText = null;
	protected ImageView backButton = null;
	protected ImageView refreshButton = null;
	protected ImageView rightButton = null;
	protected TextView rightTextView = null;
	protected View divider = null;
	private View headerLayout = null;
	protected View statusBar = null;

	protected LayoutInflater inflater;

	/**
	 * Called only when createContentView returned a non-null view, after that view is attached to
	 * contentLayout and the title is set.
	 */
	protected abstract void initViews(View contentView);

	protected abstract void initData();

	protected abstract View createContentView(LayoutInflater inflater);

	@Override
	public View getView() {
		return rootLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_base);

		rootLayout = findViewById(R.id.app_base_root_layout_id);
		titleText = (TextView) findViewById(R.id.title_id);
		backButton = (ImageView) findViewById(R.id.back_id);
		refreshButton = (ImageView) findViewById(R.id.refresh_id);
		rightButton = (ImageView) findViewById(R.id.right_button_id);
		rightTextView = (TextView) findViewById(R.id.right_text_id);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout_id);
		divider = findViewById(R.id.divide_id);
		headerLayout = findViewById(R.id.header_layout_id);
		statusBar = findViewById(R.id.status_bar_id);

		refreshButton.setVisibility(View.INVISIBLE);
		divider.setVisibility(View.GONE);

		inflater = LayoutInflater.from(this);
		// A null result leaves contentLayout empty and skips initViews; initData still runs.
		View view = createContentView(inflater);
		if (view != null) {
			contentLayout.addView(view);
			view.setFitsSystemWindows(false);
		}

		// One listener serves both the back icon and the layout around it, so a tap on either ends
		// in onBackClick.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick(v);
			}
		};
		backButton.setOnClickListener(listener);
		findViewById(R.id.back_layout_id).setOnClickListener(listener);
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRightTextClick(view);
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRefreshClick(view);
			}
		});

		// The title comes from the launching intent's "title" extra; a missing or empty extra
		// falls back to the app name.
		String title = getIntent().getStringExtra("title");
		String appName = getString(R.string.app_name);
		titleText.setText(TextUtils.isEmpty(title) ? appName : title);

		if (null != view) {
			initViews(view);
		}

		initData();
        UiUtils.fitStatusBarHeight(this, statusBar);
	}

	/**
	 * Header hook for subclasses; the base header needs nothing more.
	 */
	protected void initHeader() {

	}

	/**
	 * The default back action closes the screen; override it to intercept the back tap.
	 */
	protected void onBackClick(View v) {
		finish();
	}

	protected void onRightTextClick(View v) {

	}

	protected void onRefreshClick(View v) {

	}

	/**
	 * Does nothing if the layout has no header view. Hiding uses GONE, so the header also gives up
	 * its layout space.
	 */
	public final void setHeaderVisible(boolean visible) {
		if (headerLayout != null) {
			headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarVisible(boolean visible) {
		if (statusBar != null) {
			statusBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int color = UiUtils.getColorRes(R.color.colorAccent);
		StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);
		StatusBarCompat.setStatusBarColor(this, color);
	}
}
