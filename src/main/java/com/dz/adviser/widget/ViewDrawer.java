/*
 * Abstract base for drawing one data object, the target, onto a container view, with an index the
 * owner can set; subclasses implement draw, and the touch hooks do nothing unless overridden.
 */
package com.dz.adviser.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在容器视图上绘制一个数据对象的基类
 *
 * @param <T> 被绘制的数据类型
 */
public abstract class ViewDrawer<T> {
    protected T target;
    /**
     * Set only through setIndex; left at 0 until then.
     */
    protected int index;

    public ViewDrawer(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void draw(Canvas canvas, Paint p, View container, T pieData);

    protected void onTouchDown(MotionEvent event) {

    }

    protected void onTouchUp(MotionEvent event) {

    }

    protected void onTouchMove(MotionEvent event) {

    }
}
