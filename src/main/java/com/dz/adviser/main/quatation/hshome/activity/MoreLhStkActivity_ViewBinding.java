/*
 * Fills MoreLhStkActivity's header and fragment holder from the root view, throwing during binding
 * if either is missing or mistyped. unbind nulls both fields and drops the target, so calling it
 * twice throws IllegalStateException.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.quatation.hshome.widget.MarketMoreLhStkTitle;

import dz.fyt.adviser.R;

public class MoreLhStkActivity_ViewBinding<T extends MoreLhStkActivity> implements Unbinder {
  protected T target;

  public MoreLhStkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", MarketMoreLhStkTitle.class);
    target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.fragment_holder, "field 'fragmentHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.fragmentHolder = null;

    this.target = null;
  }
}
