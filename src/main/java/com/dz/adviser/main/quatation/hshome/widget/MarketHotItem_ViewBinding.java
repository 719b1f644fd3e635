/*
 * A binding helper for MarketHotItem. The constructor fills the five text-view fields from the
 * source view by id, and unbind nulls them and drops the target.
 */
package com.dz.adviser.main.quatation.hshome.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class MarketHotItem_ViewBinding<T extends MarketHotItem> implements Unbinder {
  protected T target;

  public MarketHotItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, naming the
    // field in its message.
    target.cctName = Utils.findRequiredViewAsType(source, R.id.cct_name, "field 'cctName'", TextView.class);
    target.cctChangePct = Utils.findRequiredViewAsType(source, R.id.cct_change_pct, "field 'cctChangePct'", TextView.class);
    target.stkName = Utils.findRequiredViewAsType(source, R.id.stk_name, "field 'stkName'", TextView.class);
    target.stkChange = Utils.findRequiredViewAsType(source, R.id.stk_change, "field 'stkChange'", TextView.class);
    target.stkChangePct = Utils.findRequiredViewAsType(source, R.id.stk_change_pct, "field 'stkChangePct'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.cctName = null;
    target.cctChangePct = null;
    target.stkName = null;
    target.stkChange = null;
    target.stkChangePct = null;

    this.target = null;
  }

}
