/*
 * Shows a small black speech-bubble menu for one row of the self-selected stock list and reports
 * the tapped action through ActionListener. show inflates the menu layout and wraps it in a
 * focusable PopupWindow that closes on an outside touch. It lets bindActions install the bubble
 * background and the four click handlers, then places the window relative to the anchor. Each menu
 * item calls its listener method and then dismisses the window.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomBgLinearLayout;
import com.dz.adviser.widget.ViewDrawer;

import dz.fyt.adviser.R;

/**
 * 自选股popup操作
 */
public class OptionalActionPopup {

    /**
     * 弹出操作列表
     */
    public void show(Context context, View anchor, ActionListener listener, int position) {
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_optional_action, null);

        // WRAP_CONTENT in both directions lets the bubble size itself to its menu items; the
        // non-null transparent background set below is what lets outside touches dismiss the
        // window on older Android versions.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindActions(popupWindow, popView, listener, position);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // x centres a block four moveLen wide on the screen, and y lifts the bubble by one and a
        // half off above the anchor's bottom edge. For example, if 40dp is 80px and 60dp is 120px
        // on a 1080px-wide screen, x = (1080 - 480) / 2 = 300 and y = -80 - 40 = -120.
        int off = UiUtils.dpToPxWithContext(context, 40);
        int moveLen = UiUtils.dpToPxWithContext(context, 60);
        int dropLen = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.showAsDropDown(anchor, (dropLen - 4 * moveLen) / 2, 0 - off - off / 2);
    }

    /**
     * Expects the inflated root to be a CustomBgLinearLayout; the cast fails if the layout's root
     * changes. The black paint and the BubbleDrawer are installed before the listener check, so
     * the bubble is drawn even when no actions are wired.
     */
    private void bindActions(final PopupWindow popupWindow, View popMenuLay, final ActionListener listener, final int position) {
        CustomBgLinearLayout layout = (CustomBgLinearLayout) popMenuLay;
        Paint paint = layout.getPaint();
        paint.setColor(0xFF000000);
        layout.setAbsCustomCanvas(new BubbleDrawer());

        // With no listener the items stay unclickable, and the popup only closes by an outside
        // touch or the back key.
        if (listener == null) return;

        // Delete, top and bottom all report the position passed to show, which is captured when
        // the popup opens.
        popMenuLay.findViewById(R.id.delete_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
                popupWindow.dismiss();
            }
        });

        popMenuLay.findViewById(R.id.top_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTop(position);
                popupWindow.dismiss();
            }
        });

        popMenuLay.findViewById(R.id.bottom_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBottom(position);
                popupWindow.dismiss();
            }
        });

        popMenuLay.findViewById(R.id.select_all_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is not tied to a row, so it passes the tapped view instead of the
                // position.
                listener.onSelectAll(v);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Paints the popup background as a rounded rectangle with a downward-pointing triangle under
     * its left part, sized from the view's measured width and height.
     */
    private static class BubbleDrawer extends ViewDrawer<String> {

        private BubbleDrawer() {
            super("");
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View v, String tag) {
            Context context = v.getContext();
            int radio = UiUtils.dpToPxWithContext(context, 5);
            int decline = UiUtils.dpToPxWithContext(context, 5);

            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            paint.setStyle(Paint.Style.FILL);
            // The rectangle stops decline (5dp) short of the bottom, leaving room for the
            // triangle's tip.
            RectF rectF = new RectF(0, 0, w, h - decline);
            canvas.drawRoundRect(rectF, radio, radio, paint);

            int halfW = UiUtils.dpToPxWithContext(context, 6);
            int angleH = UiUtils.dpToPxWithContext(context, 8);
            int offset = UiUtils.dpToPxWithContext(context, 10);

            Path path = new Path();
            // The triangle's tip sits at (30dp, h), on the view's bottom edge, and its 12dp-wide
            // base lies at h - 8dp. The base is therefore 3dp inside the rectangle and the tip
            // sticks 5dp below it, so the two shapes join without a gap.
            int angleX = offset * 3;

            path.moveTo(angleX, h);
            path.lineTo(angleX - halfW, h - angleH);
            path.lineTo(angleX + halfW, h - angleH);
            path.close();

            canvas.drawPath(path, paint);
        }
    }

    /**
     * Callbacks for the popup's actions; the three index methods receive the row position given to
     * show.
     */
    interface ActionListener {

        void onDelete(int index);

        void onTop(int index);

        void onBottom(int index);

        void onSelectAll(View view);
    }
}
