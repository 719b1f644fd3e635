/*
 * ButterKnife binding for ValidityPeriodFragment. The constructor finds the list and refresh views
 * by id in the root and assigns them to the fragment; unbind clears them.
 */
package com.dz.adviser.main.my.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

public class ValidityPeriodFragment_ViewBinding<T extends ValidityPeriodFragment> implements Unbinder {
  protected T target;

  public ValidityPeriodFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.liv_gold_profit, "field 'mListView'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", RefreshAndLoadView.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so calling it a second time does nothing.
    if (target != null) {
      target.mListView = null;
      target.mRefresh = null;
      target = null;
    }
  }
}
