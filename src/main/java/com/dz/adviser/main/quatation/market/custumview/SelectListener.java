/*
 * Callback for SelectPopup: an item tap arrives through onItemSelected first, and onDismiss
 * follows it.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.view.View;

/**
 * Told about a selection popup: the item chosen (its view and label), and its dismissal.
 */
public interface SelectListener {

    void onDismiss();

    void onItemSelected(View item, String label);
}
