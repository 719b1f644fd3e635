/*
 * Moves a view by rewriting its left and top margins as a finger drags it, keeping it inside an
 * area as wide as the display and 80dp shorter than it. A down event records the raw touch point
 * and the view's current margins. Each move adds the finger's travel since that down to those
 * margins, clamps the result and writes it back. Up or cancel stores the final margins. The view's
 * layout params must be MarginLayoutParams, or the casts throw ClassCastException.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;

public class DraggableTouchListener implements View.OnTouchListener {
    private int screenWidth;
    private int screenHeight;

    /**
     * Size of the dragged view used only for clamping; 85dp square by default, replaceable through
     * setWidth and setHeight.
     */
    private int viewWidth;
    private int viewHeight;
    private float touchRawX;
    private float touchRawY;
    private int startMarginLeft;
    private int startMarginTop;
    public DraggableTouchListener(Context context) {
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        this.screenWidth=dm.widthPixels;
        this.screenHeight=dm.heightPixels-UiUtils.dpToPxWithContext(context, 80);
        this.viewWidth= UiUtils.dpToPxWithContext(context, 85);
        this.viewHeight=UiUtils.dpToPxWithContext(context, 85);
        this.startMarginLeft=0;
        this.startMarginTop=0;
    }
    private void saveStartMargins(View view) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        this.startMarginLeft=mlp.leftMargin;
        this.startMarginTop=mlp.topMargin;
    }
    private void onActionDown(View v, MotionEvent t) {
        this.touchRawX=t.getRawX();
        this.touchRawY=t.getRawY();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        this.startMarginLeft=mlp.leftMargin;
        this.startMarginTop=mlp.topMargin;
    }

    private void onActionMove(View v, MotionEvent t) {
        // Raw coordinates are relative to the screen, so the delta stays correct while the view
        // moves under the finger.
        int deltaX=(int)(t.getRawX()-this.touchRawX);
        int deltaY=(int)(t.getRawY()-this.touchRawY);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int left=this.startMarginLeft+deltaX;
        int top=this.startMarginTop+deltaY;
        if(left<0) left=0;
        if(top<0) top=0;
        // Keeps the right edge inside the screen. Example: screenWidth 1080, viewWidth 255, start
        // margin 800 plus delta 100 gives 900; 1080 - 900 = 180 < 255, so left becomes 825.
        if(this.screenWidth-left<this.viewWidth) {
            left=this.screenWidth-this.viewWidth;
        }
        // Same clamp for the bottom edge against screenHeight, which already excludes the bottom
        // 80dp.
        if(this.screenHeight-top<this.viewHeight) {
            top=this.screenHeight-this.viewHeight;
        }
        // Right and bottom margins are always reset to zero.
        mlp.setMargins(left, top, 0, 0);
        v.setLayoutParams(mlp);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setWidth(int width) {
        this.viewWidth=width;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setHeight(int height) {
        this.viewHeight=height;
    }

    public int getWidth() {
        return viewWidth;
    }

    public int getHeight() {
        return viewHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action=event.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                Loggers.debugLogger.debug("OnTouch", "ACTION_DOWN");
                onActionDown(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                Loggers.debugLogger.debug("OnTouch", "ACTION_MOVE");
                onActionMove(v, event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Loggers.debugLogger.debug("OnTouch", "ACTION_UP "+action);
                saveStartMargins(v);
                break;
            default:
                break;
        }

        // Returning true for every action, DOWN included, consumes the gesture so the view keeps
        // getting the MOVE and UP events that follow.
        return true;
    }
}
