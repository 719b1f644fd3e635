/*
 * Links RevenueArcFragment's annotated fields to views in its layout. The constructor looks up
 * each id and writes the typed view into the target's field. unbind clears those eight fields and
 * drops its reference to the target.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.strategy.ddpg.widget.StaticArcView;

import dz.fyt.adviser.R;

public class RevenueArcFragment_ViewBinding<T extends RevenueArcFragment> implements Unbinder {
    protected T target;

    public RevenueArcFragment_ViewBinding(T target, View finder) {
        this.target = target;
        // Each lookup fails with an exception naming the field when the id is missing or the view
        // has another type.
        target.mFirstArc = Utils.findRequiredViewAsType(finder, R.id.first_arc_id, "field 'mFirstArc'", StaticArcView.class);
        target.mSecondArc = Utils.findRequiredViewAsType(finder, R.id.second_arc_id, "field 'mSecondArc'", StaticArcView.class);
        target.mThirdArc = Utils.findRequiredViewAsType(finder, R.id.third_arc_id, "field 'mThirdArc'", StaticArcView.class);
        target.mFirstTextView = Utils.findRequiredViewAsType(finder, R.id.days_id, "field 'mFirstTextView'", TextView.class);
        target.mSecondTextView = Utils.findRequiredViewAsType(finder, R.id.hold_percent_id, "field 'mSecondTextView'", TextView.class);
        target.mThirdTextView = Utils.findRequiredViewAsType(finder, R.id.init_money_id, "field 'mThirdTextView'", TextView.class);
        target.mSecondUnitView = Utils.findRequiredViewAsType(finder, R.id.unit2_id, "field 'mSecondUnitView'", TextView.class);
        target.mThirdUnitView = Utils.findRequiredViewAsType(finder, R.id.unit3_id, "field 'mThirdUnitView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFirstArc = null;
        target.mSecondArc = null;
        target.mThirdArc = null;
        target.mFirstTextView = null;
        target.mSecondTextView = null;
        target.mThirdTextView = null;
        target.mSecondUnitView = null;
        target.mThirdUnitView = null;

        this.target = null;
    }
}
