/*
 * Fills five view fields of an OptionalStockFragment from its root view and clears them in unbind.
 * Four lookups are type-checked, while the no-option container is taken as a plain View. A second
 * unbind throws IllegalStateException, because target is nulled after the first.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class OptionalStockFragment_ViewBinding<T extends OptionalStockFragment> implements Unbinder {
  protected T target;

  public OptionalStockFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mReWithOption = Utils.findRequiredViewAsType(source, R.id.rl_with_option, "field 'mReWithOption'", LinearLayout.class);
    // Not type-checked, so any view type under this id is accepted.
    target.mReWithoutOption = Utils.findRequiredView(source, R.id.rl_without_option, "field 'mReWithoutOption'");
    target.BtnAddNow = Utils.findRequiredViewAsType(source, R.id.btn_add_now, "field 'BtnAddNow'", Button.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_id, "field 'mSearchView'", ImageView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mEditView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReWithOption = null;
    target.mReWithoutOption = null;
    target.BtnAddNow = null;
    target.mSearchView = null;
    target.mEditView = null;

    this.target = null;
  }
}
