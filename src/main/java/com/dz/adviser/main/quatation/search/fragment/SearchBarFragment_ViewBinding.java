/*
 * Fills SearchBarFragment's edit box and action button from an inflated view, and clears both
 * fields again on unbind.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.DZEditText;

import dz.fyt.adviser.R;

public class SearchBarFragment_ViewBinding<T extends SearchBarFragment> implements Unbinder {
  protected T target;

  public SearchBarFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing from the layout or has another type.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", DZEditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_action, "field 'searchButton'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchEdit = null;
    target.searchButton = null;

    this.target = null;
  }
}
