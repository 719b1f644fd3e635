/*
 * Callback for showing views or texts and hiding views, each taking any number of arguments.
 */
package com.dz.adviser.main.quatation.market.listener;

import android.view.View;

public interface ViewListener {
    void onViewsShown(View... views);

    void onTextsShown(CharSequence... texts);

    void onViewsHidden(View... views);

}
