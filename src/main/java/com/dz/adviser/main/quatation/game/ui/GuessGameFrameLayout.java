/*
 * A FrameLayout for the game entry that can be both dragged and tapped. Touches are handed to a
 * DraggableTouchListener (panel) that knows this view's size, while the layout decides for itself
 * what counts as a click. onInterceptTouchEvent takes a gesture away from child views once it
 * moves past the touch slop. onTouchEvent tracks movement so that a drag does not also fire the
 * click listener. After each size change the view hides, then in a posted task moves itself near
 * the bottom-right of the screen and shows again.
 */
package com.dz.adviser.main.quatation.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dz.adviser.main.quatation.market.fragment.DraggableTouchListener;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.widget.banner.TouchListener;

public class GuessGameFrameLayout extends FrameLayout {

    /**
     * Optional observer told of down, move and up/cancel events in onTouchEvent.
     */
    private TouchListener touchCallback;

    private DraggableTouchListener panel;
    /**
     * Down position that onInterceptTouchEvent uses to measure how far a gesture has moved.
     */
    private float rawDownX = 0;
    private float rawDownY = 0;

    // 点击判定用的状态
    private View.OnClickListener clickListener;
    private float oriDownX;
    private float oriDownY;
    /**
     * Set once a move passes the slop, after which the following up fires no click.
     */
    private boolean moved;

    public GuessGameFrameLayout(Context context) {
        super(context);
        this.panel = null;
        createPanel(context);
    }

    public GuessGameFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.panel = null;
        createPanel(context);
    }

    public GuessGameFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.panel = null;
        createPanel(context);
    }

    /**
     * Runs in a posted task so the layout params exist. The left margin puts the view's right edge
     * at the screen's right edge, and the top margin leaves half the view's height below it.
     * Example: a 1080×1920 screen and a 200×200 panel give left 880 and top 1620. The layout
     * params must be MarginLayoutParams, or the cast fails.
     */
    private void positionPanel() {
        // 这里可以自己设置游戏入口的位置
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
                param.setMargins(panel.getScreenWidth() - panel.getWidth(),
                        panel.getScreenHeight() - panel.getHeight() * 3 / 2,
                        param.rightMargin, param.bottomMargin);
                setLayoutParams(param);
                setVisibility(VISIBLE);
            }
        });
    }

    private void createPanel(Context context) {
        panel = new DraggableTouchListener(context);
    }

    /**
     * Sizes of zero or below are skipped, so the panel keeps its last known size.
     */
    public void updateStats(int width, int height) {
        if (width > 0) {
            panel.setWidth(width);
        }
        if (height > 0) {
            panel.setHeight(height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The down is fed to the panel here because onTouchEvent may never see it if a child
            // takes the gesture. The down itself is not intercepted, so children can still receive
            // a tap.
            case MotionEvent.ACTION_DOWN: {
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                oriDownX = rawDownX;
                oriDownY = rawDownY;
                moved = false;
                panel.onTouch(this, event);
                return super.onInterceptTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                // Returning true once the finger has moved at least the slop on either axis takes
                // the gesture from the child. The rest of the gesture then reaches onTouchEvent,
                // where the panel can drag.
                float dx = Math.abs(event.getRawX() - rawDownX);
                float dy = Math.abs(event.getRawY() - rawDownY);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                Loggers.debugLogger.info("OnTouch", "dx=" + dx + ", dy=" + dy + ", touchSlop=" + touchSlop);
                return dx >= touchSlop || dy >= touchSlop;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is pushed to the panel before positioning, because positionPanel reads the
        // panel's width and height.
        updateStats(w, h);
        positionPanel();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (touchCallback != null) {
                    touchCallback.onTouchDown(event);
                }
                oriDownX = event.getRawX();
                oriDownY = event.getRawY();
                // 置未移动
                moved = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchCallback != null) {
                    touchCallback.onTouchUp(event);
                }
                // 只有当滑动距离小于touchSlop且未移动时，才算是点击
                final float dx = java.lang.Math.abs(event.getRawX() - oriDownX);
                final float dy = java.lang.Math.abs(event.getRawY() - oriDownY);
                // A click needs an up rather than a cancel, must end within the slop of the down
                // point on both axes, and must have had no earlier move past the slop.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && dx <= touchSlop && dy <= touchSlop && !moved) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchCallback != null) {
                    touchCallback.onTouchMove(event);
                }
                // 当滑动的距离大于touchSlop后视为移动状态
                final float dx = java.lang.Math.abs(event.getRawX() - oriDownX);
                final float dy = java.lang.Math.abs(event.getRawY() - oriDownY);
                if (dx > touchSlop || dy > touchSlop) {
                    moved = true;
                }
                break;
            }
            default: {
                // 忽略
                break;
            }
        }
        // Every event reaches the panel. When the panel does not consume it, the default
        // FrameLayout handling runs.
        return panel.onTouch(this, event) || super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is kept here instead of being passed to View, so clicks come only from the
        // slop test in onTouchEvent.
        this.clickListener = listener;
    }

    @SuppressWarnings({"unused"})
    public void setOnTouchCallback(TouchListener touchCallback) {
        this.touchCallback = touchCallback;
    }
}
