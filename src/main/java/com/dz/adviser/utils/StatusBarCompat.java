/*
 * Sets the status bar's background color and icon contrast, with separate paths for MIUI, Meizu,
 * API 23+ and KitKat devices. applyStatusBar first tries to switch the icons to dark or light
 * through setLightStatusBarMode, which tries MIUI reflection, then Meizu reflection, then the API
 * 23 flag, and returns a code naming the path that worked. The background is set only when one of
 * these worked. setStatusBarColorResCompat also sets the background when no icon mode could be
 * applied. The value 0x7fffffff, equal to Integer.MAX_VALUE, is a marker that means "leave
 * transparent" and not a real color.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dz.adviser.common.base.ViewProvider;

import dz.fyt.adviser.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarCompat {

	/**
	 * Background used on KitKat in place of the 0x7fffffff transparency marker.
	 */
	private static final int MASK_COLOR = Color.parseColor("#20000000");

    /**
     * 把状态栏设为应用背景色，并把状态栏字体及图标设为深色
     */
    public static int getDefaultStatusBarColor(Activity activity) {
        // Returns the code from setStatusBarColorRes, which is 0 when nothing changed.
        return setStatusBarColorRes(activity, R.color.app_background);
    }

    private static int resolveColor(Activity activity, int colorRes) {
        return activity.getResources().getColor(colorRes);
    }

    /**
     * 设置状态栏背景状态
     *
     * @param color 需要修改为的状态栏背景颜色，Integer.MAX_VALUE则为透明
     * @param lightStatusBar 是否把状态栏字体及图标颜色设置为深色
     * @return 修改状态的结果
     */
    private static int applyStatusBar(Activity activity, int color, boolean lightStatusBar) {
        // Codes are 0 for unsupported, 1 for MIUI, 2 for Meizu and 3 for the API 23 flag. Any
        // exception turns the result into 0, and then the background is left as it was.
        int result = 0;
        try {
            // 设置状态栏深色浅色切换
            result = setLightStatusBarMode(activity, lightStatusBar);

            // 设置沉浸式状态栏背景颜色
            if (result != 0) {
                setStatusBarColor(activity, color);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    // 返回 0 表示不支持，1 小米，2 魅族，3 系统原生
    private static int setLightStatusBarMode(Activity activity, boolean lightStatusBar) {
        int result = 0;
        // The order matters: the first path that succeeds wins, so on a MIUI device the Meizu and
        // plain API 23 branches never run. Below KitKat the result is always 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDarkMode(activity, lightStatusBar)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), lightStatusBar)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                // setSystemUiVisibility replaces the whole flag set on the decor view with only
                // the light flag, or with 0.
                decorView.setSystemUiVisibility(lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
                result = 3;
            }
        }
        return result;
    }

    /**
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above the window colors the bar directly, and the transparency
            // marker leaves the current color in place.
            if (color != 0x7fffffff) {// 如果全透明，就不设了，取默认值
                Window w = activity.getWindow();
                w.setStatusBarColor(color);
            }
            return;
        }

        if (UiUtils.isKitKatOnly()) {
            try {
                // This path needs the activity to implement ViewProvider. If it does not, the cast
                // throws ClassCastException, which is caught and logged, and nothing changes.
                View rootView = ((ViewProvider)activity).getView();
                if (null != rootView) {

                    if (color == 0x7fffffff) {// 如果全透明，就设置半透明背景
                        color = MASK_COLOR;
                    }
                    // On KitKat the background of the root view supplied by ViewProvider stands in
                    // for the bar color.
                    rootView.setBackgroundDrawable(new ColorDrawable(color));
                }
            } catch (Throwable t) {
                Loggers.debugLogger.debug("StatusBarCompat", "该Activity没有实现IRootView接口", t);
            }
            return;
        }

        // Android 4.4 以下不处理
        Loggers.debugLogger.debug("StatusBarCompat", "不处理标题栏更改颜色。");
    }

    /**
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = true;
        Window window = activity.getWindow();
        if (null == window) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
        	// The flag constant is read by reflection. On any device without this class, field or
        	// method, the catch returns false, so callers fall through to the Meizu path.
        	Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            // 真实设置文字颜色黑色的代码；
            if (darkmode) {
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
                // passing 0 with the flag as mask clears only that bit.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            result = true;
        } catch (Exception e) {
            Loggers.debugLogger.warn("StatusBarCompat", "设置小米状态栏样式失败:" + e.toString());
            return false;
        }

        try {
            // On API 23+ the standard flag is also set. A failure here is only logged, and the
            // result stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkmode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            Loggers.debugLogger.warn("StatusBarCompat", "设置小米状态栏样式失败:" + e.toString());
        }
        return result;
    }

    // android native的实现方式, 适用于部分魅族设备
    private static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are private to the platform's LayoutParams on these devices, which
                // is why setAccessible is called before reading them.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // The dark-icon bit is set or cleared and the other bits are kept: value
                    // 0b0100 with bit 0b0010 becomes 0b0110 for dark and stays 0b0100 for light.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to lp take effect only once they are written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Loggers.debugLogger.warn("StatusBarCompat", "设置魅族状态栏样式失败:" + e.toString());
            }
        }
        return result;
    }

    /**
     * 按颜色资源设置状态栏背景，并把状态栏字体及图标颜色设置为深色
     */
    public static int setStatusBarColorRes(Activity activity, int colorRes) {
        int result = 0;
        try {
            // false == false evaluates to true, so dark icons are always requested here. An
            // exception, for example from a missing color resource, is swallowed and gives 0.
            result = applyStatusBar(activity, resolveColor(activity, colorRes), false == false);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置状态栏背景状态：
     * --若系统不支持修改状态栏字体颜色，则只修改状态栏背景
     *
     * @param colorRes 需要修改为的状态栏背景颜色，Integer.MAX_VALUE则为透明
     */
    public static void setStatusBarColorResCompat(Activity activity, int colorRes) {
        try {
            // The marker is passed through unresolved because it is not a resource id.
            int color = colorRes == 0x7fffffff ? colorRes : resolveColor(activity, colorRes);
            // Requests light (non-dark) icons. If an icon mode was applied, the color was already
            // set inside applyStatusBar.
            if (applyStatusBar(activity, color, false) != 0) {
                return;
            }

            if (colorRes == 0x7fffffff) {// 如果全透明，不再设置背景
                return;
            }

            // This is reached only when no icon mode was applied, so only the background changes,
            // through the Lollipop or KitKat path of setStatusBarColor.
            setStatusBarColor(activity, color);
        } catch (Exception e) {
        }
    }

}
