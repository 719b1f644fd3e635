/*
 * Wires the views of a MarketIndexItem. The constructor looks up each view in source and stores it
 * in the target's fields, and unbind nulls those fields and releases the target, which is then
 * used only once.
 */
package com.dz.adviser.main.quatation.hshome.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

/**
 * Binds the four TextViews and the root layout of MarketIndexItem by id. Each lookup throws if its
 * view is missing or has another type.
 */
public class MarketIndexItem_ViewBinding<T extends MarketIndexItem> implements Unbinder {
  protected T target;

  public MarketIndexItem_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mktValue = Utils.findRequiredViewAsType(source, R.id.mkt_value, "field 'mktValue'", TextView.class);
    target.mktChange = Utils.findRequiredViewAsType(source, R.id.mkt_change, "field 'mktChange'", TextView.class);
    target.mktChangePct = Utils.findRequiredViewAsType(source, R.id.mkt_change_pct, "field 'mktChangePct'", TextView.class);
    target.mRootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target; the view fields are nulled
    // before target, so the item keeps no view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.mktValue = null;
    target.mktChange = null;
    target.mktChangePct = null;
    target.mRootLayout = null;

    this.target = null;
  }
}
