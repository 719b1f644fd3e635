/*
 * Resizes an activity's root content view whenever the window's visible area changes, so the
 * layout follows the soft keyboard. The constructor stores the screen height and status bar
 * height, then adds a global layout listener to the first child of android.R.id.content. On every
 * layout pass, adjustContentHeight compares the visible frame height with the last one seen; when
 * it differs, it sets that child's layout height and requests layout. The listener holds the
 * instance, so callers keep no reference to it.
 */
package com.dz.adviser.common.base;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.Loggers;

/**
 * 输入法弹出或隐藏时调整界面根布局的高度
 */
public class AndroidBug5497Workaround {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int screenHeight;
    private int statusBarHeight;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always sets the height.
     */
    private int lastVisibleHeight;

    /**
     * The activity's content view must already hold a child, because getChildAt(0) is dereferenced
     * straight away.
     */
    private AndroidBug5497Workaround(Activity activity) {
        // 获取手机屏幕的分辨率高度信息对象
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Loggers.debugLogger.info("test", "AndroidBug5497Workaround(" + dm.widthPixels +  "," + dm.heightPixels + ")");
        this.screenHeight = dm.heightPixels;
        //获取状态栏高度
        this.statusBarHeight = UiUtils.getStatusBarHeight(activity);

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        //获取View树上第一层的View内容,最顶层的View
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Example with root height 2040, screen height 1920 and status bar 60. Visible 1000 gives
     * hidden 1040, which is above 510, so the height becomes 1060. Visible 1900 gives hidden 140,
     * so the height becomes 2040 minus a navigation height of 120, which is 1920, the screen
     * height.
     */
    private void adjustContentHeight() {
        //获取可用高度
        int visibleHeight = computeVisibleHeight();
        //如果可用高度不相同
        if (visibleHeight != lastVisibleHeight) {
            //根布局高度
            int totalHeight = contentView.getRootView().getHeight();
            //遮挡高度，即隐藏高度
            int hideenHeight = totalHeight - visibleHeight;
            //虚拟导航栏高度
            int navigationBarHeight = totalHeight - screenHeight;
            Loggers.debugLogger.info("test", "子布局高度：" + contentView.getHeight() + "，状态栏：" + statusBarHeight + "，虚拟导航：" + navigationBarHeight + "，可用高度：" + visibleHeight + "，布局总高度：" + totalHeight);
            // 隐藏高度大于总高度的1/4，则说明键盘弹出
            if (hideenHeight > (totalHeight / 4)) {
                // 键盘弹出,则根布局高度 = 总高度 - 隐藏高度 + 状态栏高度
                contentLayoutParams.height = totalHeight - hideenHeight + statusBarHeight;
            } else {
                // 键盘隐藏,则根布局高度 = 总高度 - 虚拟导航栏高度
                contentLayoutParams.height = totalHeight - navigationBarHeight;
            }
            //重设布局
            contentView.requestLayout();
            //记录最后的可用高度
            lastVisibleHeight = visibleHeight;
        }
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * 计算视图可视高度
     */
    private int computeVisibleHeight() {
        // Height of the window's visible display frame, which shrinks from the bottom while soft
        // input covers the window.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
