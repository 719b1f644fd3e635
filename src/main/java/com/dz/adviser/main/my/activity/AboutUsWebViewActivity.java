/*
 * Web view screen for about-us pages with loading enabled; start launches it through the base
 * class with a URL and a title, and getCustomHeight reports 2.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;

import com.dz.adviser.common.base.BaseWebViewActivity;

public class AboutUsWebViewActivity extends BaseWebViewActivity {

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    public static void start(Context context, String currentUrl, String titleStr) {
        start(context, currentUrl, titleStr, AboutUsWebViewActivity.class);
    }

    @Override
    public int getCustomHeight() {
        return 2;
    }
}
