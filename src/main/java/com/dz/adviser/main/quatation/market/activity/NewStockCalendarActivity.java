/*
 * Shows a web page as the new-stock calendar with one calendar color on the status bar and the
 * header. start passes the URL and title to the shared web view activity with this class as the
 * target. onResume sets the status bar color each time the activity returns. hideHeaderItems hides
 * the divider, makes the title white, sets the back icon and paints the header the same color.
 */
package com.dz.adviser.main.quatation.market.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class NewStockCalendarActivity extends BaseWebViewActivity {

    public static void start(Context ctx, String url, String title) {
        start(ctx, url, title, NewStockCalendarActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(this, UiUtils.getColorRes(R.color.new_stock_calendar_status));
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        dividerView.setVisibility(View.GONE);
        titleView.setTextColor(Color.WHITE);
        backButton.setImageResource(R.drawable.baseui_navi_back);
        int color = UiUtils.getColorRes(R.color.new_stock_calendar_status);
        headerRoot.setBackgroundColor(color);
    }
}
