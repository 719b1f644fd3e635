/*
 * Shows three gauges fed by one DzArcVo: days, hold rate and amount. ArcInfoBuilder turns each
 * into display values, which go to a number text, an arc's progress and label, and, for the last
 * two, a unit text. A value set before the view exists is kept in pendingVo and drawn once
 * arguments are ready.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.main.strategy.ddpg.helper.ArcInfoBuilder;
import com.dz.adviser.main.strategy.ddpg.vo.DzArcVo;
import com.dz.adviser.main.strategy.ddpg.widget.StaticArcView;

import dz.fyt.adviser.R;

/**
 * 业绩表现 -- 仪表盘
 */

public class RevenueArcFragment extends StrategyCellFragment {
    @BindView(R.id.days_id)
    TextView mFirstTextView;
    @BindView(R.id.hold_percent_id)
    TextView mSecondTextView;
    @BindView(R.id.init_money_id)
    TextView mThirdTextView;
    @BindView(R.id.first_arc_id)
    StaticArcView mFirstArc;
    @BindView(R.id.second_arc_id)
    StaticArcView mSecondArc;
    @BindView(R.id.third_arc_id)
    StaticArcView mThirdArc;
    @BindView(R.id.unit2_id)
    TextView mSecondUnitView;
    @BindView(R.id.unit3_id)
    TextView mThirdUnitView;
    /**
     * Holds the value given before the view was created; a later call overwrites it, so only the
     * latest value is drawn.
     */
    private DzArcVo pendingVo;

    private void showArcs(DzArcVo vo) {
        ArcInfoBuilder builder = new ArcInfoBuilder(getActivity());
        ArcInfoBuilder.ArcInfo arcInfo = builder.buildDayArc(vo.days);
        mFirstTextView.setText(arcInfo.code);
        // Levels are read on the 0 to 100 scale that initView sets on each arc.
        mFirstArc.setProgress(arcInfo.level);
        mFirstArc.setText(arcInfo.label);
        arcInfo = builder.buildRateArc(vo.holdRate);
        mSecondTextView.setText(arcInfo.code);
        mSecondUnitView.setText(arcInfo.suffix);
        mSecondArc.setProgress(arcInfo.level);
        mSecondArc.setText(arcInfo.label);
        arcInfo = builder.buildAmountArc(vo.amount);
        mThirdTextView.setText(arcInfo.code);
        mThirdUnitView.setText(arcInfo.suffix);
        mThirdArc.setProgress(arcInfo.level);
        mThirdArc.setText(arcInfo.label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_revenue_arc;
    }

    @Override
    protected void onArgumentsReady(Bundle savedInstanceState) {
        // Draws only when a value was given early; otherwise the arcs stay at the 0 set in
        // initView.
        if (pendingVo != null) {
            showArcs(pendingVo);
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        mFirstArc.setMax(100);
        mFirstArc.setProgress(0);
        mSecondArc.setMax(100);
        mSecondArc.setProgress(0);
        mThirdArc.setMax(100);
        mThirdArc.setProgress(0);
    }

    public void setArcVo(DzArcVo vo) {
        // viewCreated is inherited; before the view exists the value is stored instead of drawn.
        if (viewCreated) {
            showArcs(vo);
        } else {
            pendingVo = vo;
        }
    }
}
