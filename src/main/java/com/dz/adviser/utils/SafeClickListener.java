/*
 * Fires onSingleClick only when more than 500 ms have passed since the previous click on this
 * listener instance.
 */
package com.dz.adviser.utils;

import android.view.View;

/**
 * 防止View在短时间内被多次点击
 */

public abstract class SafeClickListener implements View.OnClickListener {

    /**
     * 最近一次点击的时间
     */
    private long lastClickTime = 0;

    /**
     * 与上次点击间隔超过500毫秒时回调的点击事件
     */
    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime > 500){
            onSingleClick(v);
        }
        // The time is recorded even for ignored clicks, so continuous taps less than 500 ms apart
        // never fire again.
        lastClickTime = currentTime;
    }
}
