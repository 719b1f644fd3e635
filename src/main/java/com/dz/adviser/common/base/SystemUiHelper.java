/*
 * Hides or restores the navigation bar on an activity's decor view by posting Runnables to the
 * handler from BaseApp. Each public method posts its task once and installs a visibility-change
 * listener that posts the same task again, so the flags are re-applied whenever the system changes
 * them. A view keeps only one such listener, so whichever method was called last decides which
 * task keeps being re-posted.
 */
package com.dz.adviser.common.base;

import android.app.Activity;
import android.view.View;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.Loggers;

public class SystemUiHelper {
  private void applyVisibility(View v, boolean immersive) {
    final SetVisibilityTask task = new SetVisibilityTask(v, immersive);

    // Posted rather than applied directly, so the flags are set in a later message on the
    // handler's thread.
    BaseApp.getAppHandler().post(task);

    v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        Loggers.debugLogger.info("test", "navigation:" + visibility);
        BaseApp.getAppHandler().post(task);
      }
    });
  }

  /**
   * 隐藏导航栏
   *
   * @param activity
   */
  public void applyNavigationFlags(Activity activity) {
    // Passing false selects sticky immersive mode. On KitKat and later the flags are
    // IMMERSIVE_STICKY plus HIDE_NAVIGATION; on earlier versions only HIDE_NAVIGATION is set.
    applyVisibility(activity.getWindow().getDecorView(), false);
  }

  /**
   * 显示状态栏和导航栏
   *
   * @param activity
   */
  public void clearNavigationFlags(Activity activity) {
    final View view = activity.getWindow().getDecorView();
    ClearVisibilityTask clear = new ClearVisibilityTask(view);
    BaseApp.getAppHandler().post(clear);
    view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        BaseApp.getAppHandler().post(clear);
      }
    });
  }


  private static class SetVisibilityTask implements Runnable {
    final View view;
    final boolean hideNavigation;

    SetVisibilityTask(View v, boolean hideNavigation) {
      this.view = v;
      this.hideNavigation = hideNavigation;
    }

    // true 使用沉浸模式，false 使用粘性沉浸模式；低版本只隐藏导航栏
    private int visibilityFlags(boolean immersive) {
      if (UiUtils.isKitKatOrAbove()) {
        return (immersive ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      } else {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
    }

    @Override
    public void run() {
      int visibility = visibilityFlags(hideNavigation);
      if (view != null) {
        view.setSystemUiVisibility(visibility);
      }
    }
  }

  private static class ClearVisibilityTask implements Runnable {
    final View view;

    ClearVisibilityTask(View v) {
      this.view = v;
    }


    @Override
    public void run() {
      if (view != null) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag at once.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      }
    }
  }
}
