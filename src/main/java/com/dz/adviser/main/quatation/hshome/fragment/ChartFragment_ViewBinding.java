/*
 * Looks up the chart and the name label by id in the source view and assigns them to
 * ChartFragment's fields, failing if either is missing or of the wrong type. unbind clears both
 * fields and forgets the target, so a second call throws IllegalStateException.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.QnLineAreaChartView;

import dz.fyt.adviser.R;

public class ChartFragment_ViewBinding<T extends ChartFragment> implements Unbinder {
  protected T target;

  public ChartFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLac = Utils.findRequiredViewAsType(source, R.id.lineareachart_yield, "field 'mLac'", QnLineAreaChartView.class);
    target.hotName = Utils.findRequiredViewAsType(source, R.id.hot_name, "field 'hotName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLac = null;
    target.hotName = null;

    this.target = null;
  }
}
