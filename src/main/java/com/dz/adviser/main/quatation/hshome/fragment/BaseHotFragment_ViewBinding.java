/*
 * Fills BaseHotFragment's five view fields by looking each one up by id in the source view, and
 * each lookup fails if the view is missing or of the wrong type. The target is kept so unbind can
 * clear those fields later. unbind nulls every bound field and then forgets the target, so a
 * second call throws IllegalStateException.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.quatation.hshome.widget.MarketHotItem;

import dz.fyt.adviser.R;

public class BaseHotFragment_ViewBinding<T extends BaseHotFragment> implements Unbinder {
  protected T target;

  public BaseHotFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.viewMore = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'viewMore'", ImageView.class);
    target.hot1 = Utils.findRequiredViewAsType(source, R.id.hot_1, "field 'hot1'", MarketHotItem.class);
    target.hot2 = Utils.findRequiredViewAsType(source, R.id.hot_2, "field 'hot2'", MarketHotItem.class);
    target.hot3 = Utils.findRequiredViewAsType(source, R.id.hot_3, "field 'hot3'", MarketHotItem.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is dropped at the end of the first unbind, and that is how a repeated call is
    // detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.viewMore = null;
    target.hot1 = null;
    target.hot2 = null;
    target.hot3 = null;

    this.target = null;
  }
}
