/*
 * Shows the stock-news H5 page in a header web view; getInitialUrl and markVisible both take the
 * address from H5UrlUtil.stockNewsUrl. Each time the fragment becomes visible it paints the status
 * bar in the accent colour, and once the page is ready the back and share header controls are
 * hidden.
 */
package com.dz.adviser.main.strategy;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dz.adviser.common.base.HeaderWebViewFragment;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.StatusBarCompat;

import dz.fyt.adviser.R;

public class StrategyFragment extends HeaderWebViewFragment{

	private String getPageUrl() {
		return H5UrlUtil.stockNewsUrl();
	}

	@Override
	public void markVisible() {
		super.markVisible();
		StatusBarCompat.setStatusBarColorResCompat(getActivity(),Integer.MAX_VALUE);
		int bgColor = getColor(R.color.colorAccent);
		changeStatusBar(new ColorDrawable(bgColor),bgColor);
		// Loading only while currentUrl is empty keeps repeated visibility changes from reloading
		// a page that is already showing.
		if(TextUtils.isEmpty(currentUrl)) {
			loadUrl(getPageUrl());
		}
	}

	@Override
	protected ViewGroup resolveActivity() {
		return null;
	}

	@Override
	protected void onPageReady() {
		setBackVisible(false);
		setShareVisible(false);
	}

	@Override
	protected String getInitialUrl() {
		return getPageUrl();
	}
}
