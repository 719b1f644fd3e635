/*
 * Base for inner tab pages that forward status bar changes to their host activity. The activity is
 * captured as the listener when the fragment attaches, and subclasses call changeStatusBar or
 * setStatusBarColor to pass a drawable and press color up to it.
 */
package com.dz.adviser.main.mainpage.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 内部PAGE，用于作状态栏变化的通知
 */
public abstract class SubTabFragment extends BaseFragment {

    protected StatusBarChangeListener statusBarListener;


    public final void changeStatusBar(final Drawable drawable, final int pressColor) {
        // The listener is set only in onAttach, when the activity implements
        // StatusBarChangeListener; otherwise this call does nothing.
        if (statusBarListener != null) {
            statusBarListener.onStatusBarChange(drawable, pressColor);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof StatusBarChangeListener) {
            statusBarListener = (StatusBarChangeListener) context;
        } else {
            Loggers.debugLogger.logDebug(getClass().getSimpleName(), "没有实现ISystemStatusBarChange接口");
        }

    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor() {
        int colorRes = UiUtils.getColorRes(R.color.ebscn_status_color);
        changeStatusBar(new ColorDrawable(colorRes), colorRes);
    }

    public interface StatusBarChangeListener {
        void onStatusBarChange(Drawable drawable, int pressColor);
    }

}
