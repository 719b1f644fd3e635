/*
 * Shared base for a grid with a title, a "more" icon and three hot items, all bound from one fixed
 * layout in initView. Taps on any of the three items go through one listener to the subclass's
 * onHotItemClick, and taps on the title go to onTitleClick. Subclasses therefore only fill the
 * items and decide where each tap leads.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.hshome.widget.MarketHotItem;

import dz.fyt.adviser.R;

/**
 * 热点板块表格
 */
public abstract class BaseHotFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.main_market_hot_grid;
    }


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view_more)
    ImageView viewMore;
    @BindView(R.id.hot_1)
    MarketHotItem hot1;
    @BindView(R.id.hot_2)
    MarketHotItem hot2;
    @BindView(R.id.hot_3)
    MarketHotItem hot3;

    /**
     * One listener serves all three items, and its cast means it must only be attached to
     * MarketHotItem views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHotItemClick((MarketHotItem) v);
        }
    };

    public abstract void onHotItemClick(MarketHotItem view);

    @Override
    protected void initView(View rootView) {
        // Binding must come first, because hot1 to hot3 and title stay null until it runs and the
        // listener calls below would fail.
        ButterKnife.bind(this, rootView);//绑定id

        //三个条目设置点击监听
        hot1.setOnClickListener(clickListener);
        hot2.setOnClickListener(clickListener);
        hot3.setOnClickListener(clickListener);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
    }

    public abstract void onTitleClick();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
