/*
 * Shows the discovery web page under a header, and tints the status bar with the accent color
 * whenever the tab becomes visible, loading the discovery URL at that point if nothing has been
 * loaded yet.
 */
package com.dz.adviser.main.mainpage.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.dz.adviser.common.base.HeaderWebViewFragment;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.StatusBarCompat;

import dz.fyt.adviser.R;

public class DiscoveryFragment extends HeaderWebViewFragment {

    /**
     * Gate for loadIfReady; it starts false, so URLs passed in are ignored until
     * setShouldLoad(true) is called.
     */
    private boolean shouldLoad = false;

    @Override
    public void markVisible() {
        super.markVisible();
        int color = getColor(R.color.colorAccent);
        StatusBarCompat.setStatusBarColorResCompat(getActivity(), Integer.MAX_VALUE);
        changeStatusBar(new ColorDrawable(color), color);
        // currentUrl is inherited; an empty value means no page has been loaded yet, so the first
        // visible moment loads the discovery page.
        if (TextUtils.isEmpty(currentUrl)) {
            loadUrl(H5UrlUtil.discoverMoreUrl());
        }
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }

    public void loadIfReady(String url) {
        if (shouldLoad) {
            loadUrl(url);
        }
    }

    @Override
    protected void initHeader() {
        setBackVisible(false);
        setShareVisible(false);
        setHeaderTitle(getString(R.string.menu_discovery));
        titleView.setTextColor(Color.WHITE);
        backButton.setImageResource(R.drawable.baseui_navi_back);
        headerRoot.setBackgroundColor(getColor(R.color.up_red));
    }

    @Override
    protected String getInitialUrl() {
        return H5UrlUtil.discoverMoreUrl();
    }

}
