/*
 * Shows the fixed list of minute periods in a SelectPopup under an anchor, with the current label
 * marked and the tap and dismissal passed to the listener.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.content.Context;
import android.view.View;

/**
 * The list of minute K-line periods of the small chart. The items' view ids tell the period:
 * 0 = 1 minute, 1 = 5, 2 = 60, 3 = 120, 4 = 15 minutes.
 */
public class MinutePeriodPopup {
    private static final String[] LABELS = {"1分钟", "5分钟", "15分钟", "60分钟", "120分钟"};
    /**
     * Paired with LABELS by position, so the list reads in ascending order while the 15-minute
     * item keeps id 4 from the scheme above.
     */
    private static final int[] IDS = {0, 1, 4, 2, 3};

    private final SelectPopup popup;

    public MinutePeriodPopup(Context context) {
        popup = new SelectPopup(context);
    }

    public void showMinutes(View anchor, String currentLabel, SelectListener listener) {
        popup.show(anchor, LABELS, IDS, currentLabel, listener);
    }
}
