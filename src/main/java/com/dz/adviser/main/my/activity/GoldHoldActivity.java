/*
 * Two-tab screen for gold records and validity periods in which a RadioGroup and a ViewPager stay
 * in step. Checking a radio button moves the pager, and swiping the pager checks the matching
 * button. initViews binds the views; initData then sets the title, installs the radio listener and
 * builds the pager from a fixed list of two fragments. Page index 0 maps to the record tab and
 * index 1 to the validity-period tab, in both directions.
 */
package com.dz.adviser.main.my.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.my.fragment.GoldRecordFragment;
import com.dz.adviser.main.my.fragment.ValidityPeriodFragment;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class GoldHoldActivity extends AppBaseActivity implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.gold_ViewPager)
    ViewPager       mViewPager;
    @BindView(R.id.gold_tab_RadioGroup)
    RadioGroup      mRadioGroup;
    @BindView(R.id.radio_gold_record)
    RadioButton     mRadiobuRecord;

    @BindView(R.id.radio_gold_validity_period)
    RadioButton     mRadioVi;


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_gold_hold, null, false);
    }

    @Override
    protected void initViews(View view) {
        // The bound fields that initData uses stay null until this call runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
       setTitle();
       setRadioListener();
        initPages();
    }


//== 初始化分页 ===========================================================================


    private void initPages() {
        setupViewPager();
    }
    private void setupViewPager() {
        // List order fixes the page indices: the record fragment is page 0 and the validity
        // fragment is page 1, matching the radio mapping in onCheckedChanged.
        List<BaseFragment> fs = new ArrayList<>();
        GoldRecordFragment gf =new GoldRecordFragment();
        ValidityPeriodFragment vf = new ValidityPeriodFragment();

        fs.add(gf);
        fs.add(vf);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fs));
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
    }
    private void setRadioListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void setTitle(){
        titleText.setText(R.string.gold);
    }


    /**
     * Any id other than the validity-period button, including the record button, maps to page 0.
     * For example, checking radio_gold_validity_period gives index 1.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = 0;
        switch (checkedId) {

            case R.id.radio_gold_validity_period:
                index = 1;
                break;
            default:
                break;
        }
        // Moving only when the page differs stops the loop: setCurrentItem fires onPageSelected,
        // which checks a radio button, which calls back here with the same id and now does
        // nothing.
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reads getCurrentItem rather than position, and any page outside 0..1 leaves the
            // radio group unchanged.
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    mRadioGroup.check(R.id.radio_gold_record);
                    break;
                case 1:
                    mRadioGroup.check(R.id.radio_gold_validity_period);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
    /**
     * Serves fragments from the given list by index. The list is stored as passed, so its size is
     * the page count.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;
        FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override public int getCount() {
            return fragments.size();
        }
        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
