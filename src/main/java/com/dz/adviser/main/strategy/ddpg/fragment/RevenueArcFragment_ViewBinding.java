package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dz.adviser.main.strategy.ddpg.widget.StaticArcView;

import dz.fyt.adviser.R;

public class RevenueArcFragment_ViewBinding<T extends RevenueArcFragment> implements Unbinder {
    protected T target;

    public RevenueArcFragment_ViewBinding(T target, View finder) {
        this.target = target;
        // The string names the field being bound.
        target.mFirstArc = butterknife.a.b.a(finder, R.id.first_arc_id, "field 'mFirstArc'", StaticArcView.class);
        target.mSecondArc = butterknife.a.b.a(finder, R.id.second_arc_id, "field 'mSecondArc'", StaticArcView.class);
        target.mThirdArc = butterknife.a.b.a(finder, R.id.third_arc_id, "field 'mThirdArc'", StaticArcView.class);
        target.mFirstTextView = butterknife.a.b.a(finder, R.id.days_id, "field 'mFirstTextView'", TextView.class);
        target.mSecondTextView = butterknife.a.b.a(finder, R.id.hold_percent_id, "field 'mSecondTextView'", TextView.class);
        target.mThirdTextView = butterknife.a.b.a(finder, R.id.init_money_id, "field 'mThirdTextView'", TextView.class);
        target.mSecondUnitView = butterknife.a.b.a(finder, R.id.unit2_id, "field 'mSecondUnitView'", TextView.class);
        target.mThirdUnitView = butterknife.a.b.a(finder, R.id.unit3_id, "field 'mThirdUnitView'", TextView.class);
    }
}
