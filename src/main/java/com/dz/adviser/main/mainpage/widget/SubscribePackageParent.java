/*
 * Vertical LinearLayout that holds subscription package rows. createRow builds a horizontal row of
 * full width and wrap-content height whose children align to the bottom; it does not add the row,
 * so callers must add it to this parent or another container themselves.
 */
package com.dz.adviser.main.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class SubscribePackageParent extends LinearLayout {
  public SubscribePackageParent(Context context) {
    super(context);

    initOrientation();
  }

  public SubscribePackageParent(Context context, AttributeSet attrs) {
    super(context, attrs);
    initOrientation();
  }

  public SubscribePackageParent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initOrientation();
  }

  private void initOrientation() {
    this.setOrientation(VERTICAL);
  }

  public LinearLayout createRow(Context context) {
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(HORIZONTAL);
    row.setGravity(Gravity.BOTTOM);
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);

    row.setLayoutParams(lp);
    return row;
  }
}
