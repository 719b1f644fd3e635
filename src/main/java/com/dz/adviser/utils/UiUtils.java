/*
 * Static UI helpers: dp and sp to pixel conversion, text measurement, color and resource lookup,
 * view lookup and focus, status bar sizing, dialog width, clipboard, API-level checks and posting
 * work through BaseApp's handler. Most resource helpers read from the application context returned
 * by AppUtil, so that must be available before they are used. The main-thread helpers compare
 * against BaseApp's recorded main thread id and post through its app handler.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import dz.fyt.adviser.R;

import java.util.List;

public class UiUtils {

	/**
	 * 获取文字的高度
	 */
	public static float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting it adds the heights above and below the baseline:
		// ascent -28 and bottom 8 give 36.
		return (fm.bottom - fm.ascent);
	}
	
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 3dp at
        // density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, UiUtils.getAppResources().getDisplayMetrics()) + 0.5);
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The fallback height is truncated, not rounded like dpToPx.
        int default_statusbar_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F, activity.getResources().getDisplayMetrics());
        // The visible frame starts below the status bar, so its top is the bar's height. When that
        // top is 0, 25dp is used instead.
        return frame.top != 0 ? frame.top: default_statusbar_height;
    }
    
    public static int dpToPxWithContext(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()) + 0.5);
    }
    
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static int getWidthRatio(Context context, int width, float ratio) {
        float dispWidth = width;
        // A width of zero or less means use the screen width.
        if (dispWidth <= 0 && context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dispWidth = metrics.widthPixels;
        }

        if (ratio > 0) {
            // The result is truncated: 1080 / 1.5 gives 720. A ratio of zero or less returns 0.
            // With width <= 0 and a null context, the given width itself is divided.
            return (int) (dispWidth / ratio);
        }

        return 0;
    }

    /**
     * 配置textview文字颜色
     * @return color 返回设置的颜色值
     */
    public static int setChangeTextColor(TextView textView, String itemStr, String itemString, String colorStatus){
    	// The flat color is read even when the arguments are invalid, because it is also the
    	// fallback return value.
    	int defaultColor = getColorRes(R.color.quotation_text_even);
    	if (textView != null && !TextUtils.isEmpty(itemStr) && !TextUtils.isEmpty(itemString)) {
        	int upColor = getColorRes(R.color.quotation_text_up);
        	int downColor = getColorRes(R.color.quotation_text_down);
    		try {
    			//比较两个价格
    			double price = Double.parseDouble(itemStr);
    			double yp = Double.parseDouble(itemString);
    			
    			// Status "3" forces the flat color whatever the comparison gives, but only after
    			// both strings parse.
    			if ("3".equalsIgnoreCase(colorStatus)) {
    				textView.setTextColor(defaultColor);
    				return defaultColor;
    			}
    			int resultColor;
    			if (price > yp) {
    				textView.setTextColor(upColor);
    				resultColor = upColor;
				} else if (price < yp) {
					textView.setTextColor(downColor);
					resultColor = downColor;
				} else {
					textView.setTextColor(defaultColor);
					resultColor = defaultColor;
				}
    			// A zero price ends with the flat color: "0" against "10" first sets the down
    			// color, then the line below overwrites it, and the method returns the flat color.
    			// A parse failure returns the flat color without touching the TextView.
    			if (price != 0) {
    				return resultColor;
				}
    			// 价格为0时按平盘颜色显示
    			textView.setTextColor(defaultColor);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
    	return defaultColor;
    }
    

    /**
	 * 获取全局Context
	 *
	 * @return
	 */
	public static Context getAppContext() {
		return AppUtil.getApplication();
	}

    public static Rect measureText(Paint paint, String str) {
        Rect rect = null;
        if (!TextUtils.isEmpty(str)) {
            rect = new Rect();
            paint.getTextBounds(str, 0, str.length(), rect);
        } else {
            // For empty text the width is 0 and the height comes from the font metrics instead of
            // glyph bounds.
            float height = getTextHeight(paint);
            rect = new Rect(0, 0, 0, (int) height);
        }
        return rect;
    }
    public static GradientDrawable createRoundDrawable(int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, dpToPx(1));
        drawable.setColor(height);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static Spanned fromHtml(String text) {
        return Html.fromHtml(text);
    }

    public static String getString(int id) {
        return getAppResources().getString(id);
    }

    public static boolean isEmpty(List list) {
        return null == list || list.isEmpty();
    }

    public static int dp2pxApp(float dpValue) {
        return dpToPxWithContext(getAppContext(), dpValue);
    }

    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * 初始化RefreshAndLoadView控件
     * @param initView 传入的实例，若是传入Null,则对生成一个RefreshAndLoadView,不对则修改该实例
     */
    public static ViewGroup setupRefreshView(Context context,
                                             final RefreshAndLoadView initView,
                                             final Handler handler,
                                             final ViewCallback callback) {
        RefreshAndLoadView view = initView;
        // A null initView gets a new view that fills its parent. Otherwise the passed instance is
        // set up in place.
        if (view == null) {
            view = new RefreshAndLoadView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Both flags are reset on every call, so a reused view starts out idle.
        view.setIsEnableLoading(true);
        view.setLoading(false);
        view.setBackgroundColor(UiUtils.getColorRes(R.color.white));

        // A final copy is needed so the anonymous listener can capture the view.
        final RefreshAndLoadView refreshView = view;
        view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (callback != null) {
                    // The callback runs on every pull to refresh and receives the same view.
                    callback.onViewReady(refreshView);
                }

                if (handler != null) {
                    // 15秒后兜底结束刷新
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshView.stopRefresh();
                        }
                    }, 15000);
                }
            }
        });

        return view;
    }

    public static ColorPointHintView createHintView(Context context) {
        if (context == null) {
            return null;
        } else {
            return new ColorPointHintView(context, Color.parseColor("#E3AC42"), Color.parseColor("#88ffffff"));
        }
    }

    public static ColorStateList getColorStateList(int resID) {
        return getAppResources().getColorStateList(resID);
    }

    /**
     * 把view的高度设为状态栏高度，Android4.4以下隐藏该view
     * @param activity
     */
    public static void fitStatusBarHeight(final Activity activity, final View view) {
        // The work is posted, so it runs after the current message. The view must have layout
        // params by then, because they are used without a null check.
        BaseApp.getAppHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    if (UiUtils.isKitKatOrAbove()) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        int statusHeight = getStatusBarHeight(activity);
                        // A height of zero or less leaves the view's existing height.
                        if(statusHeight > 0) {
                            layoutParams.height = statusHeight;
                            view.setLayoutParams(layoutParams);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public static void setDialogWidth(Context context, Window window, int width) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // width is a margin per side in dp: a 1080px screen, width 20 and density 3 give 1080 -
        // 120 = 960.
        int dialogWidth = mDisplayMetrics.widthPixels - dpToPxWithContext(context, 2*width);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        window.setAttributes(params);
    }

    public static void copyToClipboard(Context context, String clipText) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", clipText);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static void enableFocus(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Both focus flags are set first, because requestFocus has no effect on a view that is not
        // focusable.
        view.requestFocus();
    }

    public static int spToPxApp(float spValue) {
        return spToPx(getAppContext(), spValue);
    }

    public static boolean isJellyBeanOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static int spToPx(Context context, float spValue) {
        // The sp unit scales with the user's font size setting as well as density, and the value
        // is rounded as in dpToPx.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5);
    }

    public static Resources getAppResources() {
        return UiUtils.getAppContext().getResources();
    }

    public static int getDimensionPx(int resourceId) {
        return UiUtils.getAppResources().getDimensionPixelSize(resourceId);
    }

    public static int getColorRes(int id) {
        return ContextCompat.getColor(getAppContext(), id);
    }

    public static boolean isMainThread() {
        // Compares this thread's kernel id with the id that BaseApp recorded for the main thread.
        return android.os.Process.myTid() == BaseApp.getMainThreadId();
    }

    public static Drawable getDrawableRes(int id) {
        return ContextCompat.getDrawable(UiUtils.getAppContext(), id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findViewSafe(View root, int id) {
        // A null root gives null. The cast is unchecked, so a wrong type fails at the caller.
        return (T) (root != null ? root.findViewById(id) : null);
    }

    public static void disableFocus(View view) {
        if (view == null) {
            return;
        }

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    public static boolean isKitKatOnly() {
        // True only for API 19 and 20, the range where StatusBarCompat colors the bar through the
        // root view background.
        return Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21;
    }

    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable finishes before this returns. Elsewhere it is only
        // queued, so the caller cannot assume it has run.
        if (UiUtils.isMainThread()) {
            runnable.run();
        } else {
            UiUtils.postToMainThread(runnable);
        }
    }

    public static boolean postToMainThread(Runnable runnable) {
        // Returns Handler.post's result, which is false if the runnable could not be queued.
        return BaseApp.getAppHandler().post(runnable);
    }

    public static boolean postDelayedMain(Runnable runnable, long delay) {
        return BaseApp.getAppHandler().postDelayed(runnable, delay);
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
