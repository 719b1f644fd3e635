/*
 * Shows a full ranking of stocks by amplitude, rise or fall, chosen by the "type" extra that start
 * passes along with the title. initViews binds views, reads both extras and adds a ranking
 * fragment whose sort arguments come from the type. initData sets the header's status,
 * right-column label and listener for the same type, and shows the passed title. When the header's
 * check changes, the fragment's order flips. For the two change-percentage types, the page title
 * and column label change with it.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.quatation.hshome.fragment.MoreLhStkFragment;
import com.dz.adviser.main.quatation.hshome.widget.MarketMoreLhStkTitle;

import dz.fyt.adviser.R;

/**
 * 查看更多涨跌幅、振幅排行
 */
public class MoreLhStkActivity extends AppBaseActivity implements MarketMoreLhStkTitle.ChangePctListener {

    @BindView(R.id.title)
    MarketMoreLhStkTitle title;
    @BindView(R.id.fragment_holder)
    FrameLayout fragmentHolder;

    /** 排序类型，分别为 amplitude 代表振幅 chgPctUp 代表涨幅异动 chgPctDown 代表跌幅异动 */
    private String sortType = "chgPctUp";
    /** 页面标题 */
    private String pageTitle = "";

    /** 排行Fragment */
    private MoreLhStkFragment lhStkFragment = null;

    @Override
    protected void initData() {
        updateTitleState();
        titleText.setText(pageTitle);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_more_lh_stk_list, null);
    }

    @Override
    protected void initViews(View contentView) {
        ButterKnife.bind(this);
        readIntentExtras();
        titleText.setText(getString(R.string.hot_industry_name));
        lhStkFragment = new MoreLhStkFragment();
        lhStkFragment.setArguments(buildFragmentArgs());
        fragmentManager.beginTransaction()
                .add(R.id.fragment_holder, lhStkFragment, "more_lh_stk")
                .commitAllowingStateLoss();
    }

    public static void start(Context context,String title,String type){
        Intent intent = new Intent(context,MoreLhStkActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * 更新titleState的status
     */
    private void updateTitleState() {
        // Any type other than the two named ones, including a missing extra, is handled as the
        // fall ranking.
        if("amplitude".equals(sortType)){
            title.setRightFieldText("振幅");
            title.setStatus(1);
            title.setListener(this);
        }else if("chgPctUp".equals(sortType)){
            title.setStatus(0);
            title.setRightFieldText(getString(R.string.stk_down_pct));
            title.setListener(this);
        }else{
            title.setStatus(1);
            title.setRightFieldText(getString(R.string.stk_up_pct));
            title.setListener(this);
        }

    }

    /**
     * 读取intent中的信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Overwrites the default; a missing extra makes sortType null, which the branches here and
        // in updateTitleState treat as the fall ranking.
        sortType = intent.getStringExtra("type");
        pageTitle = intent.getStringExtra("title");
    }

    /**
     * 根据排序类型配置此Activity需要的Fragment的参数
     */
    private Bundle buildFragmentArgs() {
        String sortType = this.sortType;
        Bundle args = new Bundle();

        // Maps the type to fragment arguments: amplitude gives sortDir "D" with sortField 1,
        // chgPctUp gives "A" with field 0, and anything else gives "D" with field 0. Rise and fall
        // therefore share the field and differ only in direction.
        if("amplitude".equals(sortType)){
            //振幅
            args.putString("sortDir","D");
            args.putInt("sortField",1);
        }else if("chgPctUp".equals(sortType)){
            //涨幅异动
            args.putString("sortDir","A");
            args.putInt("sortField",0);
        }else{
            //跌幅异动
            args.putString("sortDir","D");
            args.putInt("sortField",0);
        }
        return args;
    }

    @Override
    public void onChangePctChecked(boolean isChecked) {
        // A checked state means descending order.
        lhStkFragment.setDescending(isChecked);
        String sortType = this.sortType;
        // For amplitude only the fragment order changes; the title and label stay as
        // updateTitleState set them.
        if("chgPctDown".equals(sortType) || "chgPctUp".equals(sortType)){
            titleText.setText(isChecked?getString(R.string.stk_up_pct_list):getString(R.string.stk_down_pct_list));
            title.setRightFieldText(isChecked?getString(R.string.stk_up_pct):getString(R.string.stk_down_pct));
        }
    }
}
