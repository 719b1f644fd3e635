/*
 * Binds the ListView and refresh view that GoldRecordFragment uses, failing at bind time if either
 * id is absent or has another type, and unbind nulls them and the target.
 */
package com.dz.adviser.main.my.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

public class GoldRecordFragment_ViewBinding<T extends GoldRecordFragment> implements Unbinder {
  protected T target;

  public GoldRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLivGoldProfit = Utils.findRequiredViewAsType(source, R.id.liv_gold_profit, "field 'mLivGoldProfit'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", RefreshAndLoadView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLivGoldProfit = null;
    target.mRefresh = null;

    this.target = null;
  }
}
