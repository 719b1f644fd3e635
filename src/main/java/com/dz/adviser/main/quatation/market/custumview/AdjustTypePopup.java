/*
 * Shows the three price adjustment labels from AdjustTypes in a SelectPopup anchored to a view,
 * marking currentLabel and passing the choice to the listener.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.content.Context;
import android.view.View;

import com.dz.adviser.main.quatation.calc.AdjustTypes;

/**
 * The list of price adjustments (前复权, 后复权, 不复权) of the K-line charts.
 */
public class AdjustTypePopup {
    private final SelectPopup popup;

    public AdjustTypePopup(Context context) {
        popup = new SelectPopup(context);
    }

    public void setEndOffset(int endOffset) {
        popup.setEndOffset(endOffset);
    }

    public void showAdjustTypes(View anchor, String currentLabel, SelectListener listener) {
        // One new view id is made per label on every show, so ids differ between openings and
        // never come from the app's resources.
        int[] ids = new int[AdjustTypes.LABELS.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = View.generateViewId();
        }
        popup.show(anchor, AdjustTypes.LABELS, ids, currentLabel, listener);
    }
}
