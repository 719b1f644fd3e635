/*
 * ButterKnife-style binder that fills the fragment's seven view fields from the inflated layout
 * and nulls them again on unbind. The fragment's initView calls ButterKnife.bind, which produces
 * this object.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.NoScrollListView;

import dz.fyt.adviser.R;

public class IndexInformationFragment_ViewBinding<T extends IndexInformationFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: a missing id or a view of the wrong type throws, and the quoted
     * field name appears in the error.
     */
    public IndexInformationFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.stockDetialStksUp = Utils.findRequiredViewAsType(source, R.id.stock_detial_stks_up, "field 'stockDetialStksUp'", RadioButton.class);
        target.stockDetialStksDown = Utils.findRequiredViewAsType(source, R.id.stock_detial_stks_down, "field 'stockDetialStksDown'", RadioButton.class);
        target.stockDetialStksChange = Utils.findRequiredViewAsType(source, R.id.stock_detial_stks_change, "field 'stockDetialStksChange'", RadioButton.class);
        target.stockDetialInfoRadiogroup = Utils.findRequiredViewAsType(source, R.id.stock_detial_info_radiogroup, "field 'stockDetialInfoRadiogroup'", RadioGroup.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", NoScrollListView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.stockDetialAInfoLoading = Utils.findRequiredViewAsType(source, R.id.stock_detial_a_info_loading, "field 'stockDetialAInfoLoading'", TextView.class);
    }

    /**
     * A second call throws IllegalStateException, because target is cleared at the end of the
     * first call.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stockDetialStksUp = null;
        target.stockDetialStksDown = null;
        target.stockDetialStksChange = null;
        target.stockDetialInfoRadiogroup = null;
        target.listview = null;
        target.viewSwitcher = null;
        target.stockDetialAInfoLoading = null;

        // This is cleared last, so the guard above detects a repeated unbind.
        this.target = null;
    }
}
