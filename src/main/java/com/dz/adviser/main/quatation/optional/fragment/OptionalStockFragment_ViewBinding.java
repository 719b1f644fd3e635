package com.dz.adviser.main.quatation.optional.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b;

import dz.fyt.adviser.R;

public class OptionalStockFragment_ViewBinding<T extends OptionalStockFragment> implements Unbinder {
  protected T target;

  /**
   * Fills the fragment's view fields from source by id. mReWithoutOption is bound as a plain View
   * with no type check.
   */
  public OptionalStockFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mReWithOption = b.a(source, R.id.re_with_option, "field 'mReWithOption'", LinearLayout.class);
    target.mReWithoutOption = b.a(source, R.id.re_without_option, "field 'mReWithoutOption'");
    target.BtnAddNow = b.a(source, R.id.btn_add_now, "field 'BtnAddNow'", Button.class);
    target.mSearchView = b.a(source, R.id.search_id, "field 'mSearchView'", ImageView.class);
    target.mEditView = b.a(source, R.id.img_edit, "field 'mEditView'", ImageView.class);
  }
}
