/*
 * Each method forwards unchanged to the matching UiUtils method, so the three sp methods agree,
 * and any change to a conversion belongs in UiUtils.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 尺寸换算，与UiUtils同义
 */
public class DensityUtils {

    public static int spToPx(Context context, float spValue) {
        return UiUtils.spToPx(context, spValue);
    }

    /**
     * The int argument is widened to float, so sp2px(ctx, 14) equals spToPx(ctx, 14f).
     */
    public static int sp2px(Context context, int spValue) {
        return UiUtils.spToPx(context, spValue);
    }

    public static int toPixels(Context context, float spValue) {
        return UiUtils.spToPx(context, spValue);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        return UiUtils.dpToPxWithContext(context, dpValue);
    }

    public static void fitStatusBarHeight(Activity activity, View view) {
        UiUtils.fitStatusBarHeight(activity, view);
    }

    public static int getColorRes(int id) {
        return UiUtils.getColorRes(id);
    }
}
