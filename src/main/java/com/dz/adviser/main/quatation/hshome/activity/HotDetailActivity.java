/*
 * Shows the detail page of one hot sector by hosting a fragment declared in the layout. The static
 * start method packs the sector object, its change percentage and a display name into the intent.
 * initViews finds the fragment, wires stock clicks to the stock detail screen and reads those
 * extras back into fields. Each resume and each refresh-button click reloads the fragment from the
 * stored sector and percentage. Touches go straight to the fragment's chart while it reports
 * itself touchable.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.quatation.hshome.fragment.HotDtlFragment;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.hshome.widget.HotDtlRefreshView;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;

import dz.fyt.adviser.R;

public class HotDetailActivity extends AppBaseActivity{

    private HotDtlFragment hotDtlFragment;
    private QnHotLabVo hotLabVo;
    private double blockChangePct;

    public static void start(Context context, double changePct, QnHotLabVo vo) {
        Intent intent = new Intent(context, HotDetailActivity.class);
        // Falls back to this fixed title when no sector object is given; the page title is later
        // read from this extra either way.
        String name = "热门板块";
        if(null != vo){
            name = vo.getName();
        }
        intent.putExtra("name_id", name);
        intent.putExtra("blockChangePct", changePct);
        intent.putExtra("hot_data", vo);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.market_hot_detail,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFragment();
    }

    @Override
    protected void onRefreshClick(View v) {
        refreshFragment();
    }

    @Override
    protected void initViews(View contentView) {
        setupFragment();
    }

    /**
     * 初始化fragment
     */
    private void setupFragment() {
        hotDtlFragment = (HotDtlFragment) fragmentManager.findFragmentById(R.id.hot_dtl_fragment);

        // Tapping a stock row opens the stock detail screen for that stock's asset id, name, type
        // and market id.
        hotDtlFragment.setSyncListener(new HotDtlRefreshView.OnHotStkClickListener() {
            @Override
            public void onHotStkClick(QnHotStkVo vo) {
                StockDetailFragmentActivity.startWithMarket(activity,
                        vo.getAssetId(), vo.getStkName(), vo.getStype(), vo.getMarketId());
            }
        });
        //标题
        initViewsAndExtras();

    }
    /**
     * 刷新板块详情
     */
    private void refreshFragment() {
        // Guards against being called before setupFragment has assigned the fragment.
        if(null != hotDtlFragment){
            hotDtlFragment.loadHotLab(hotLabVo, blockChangePct);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the chart is touchable, the whole event goes to the chart and the activity's
        // normal dispatch to its views is bypassed.
        if (hotDtlFragment != null && hotDtlFragment.isChartTouchable()) {
            return hotDtlFragment.dispatchChartTouch(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 设置标题头部并读取传入的参数
     */
    private void initViewsAndExtras() {
        //刷新按钮
        refreshButton.setImageResource(R.drawable.icon_refresh_white);
        refreshButton.setVisibility(View.VISIBLE);


        Intent intent = getIntent();

        titleText.setText(intent.getStringExtra("name_id"));
        // NaN marks a missing percentage, since 0 is itself a valid change.
        blockChangePct = intent.getDoubleExtra("blockChangePct",Double.NaN);
        hotLabVo = (QnHotLabVo)getIntent().getSerializableExtra("hot_data");
    }

}
