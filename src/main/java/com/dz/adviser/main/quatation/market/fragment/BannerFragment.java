/*
 * Fragment showing a clickable ad banner. When views are set up, it binds the BannerView and sizes
 * its height from the screen width. When data is initialised, it loads banners unless payments are
 * disabled. Each click opens the link of the banner at that position in the last loaded list.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.vo.AdvBanner;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.BannerView;

import dz.fyt.adviser.R;

import java.util.List;

public class BannerFragment extends BaseFragment implements View.OnClickListener,RefreshListener{

    @BindView(R.id.bannerview)
    BannerView mBannerView;

    List<AdvBanner> banners;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baner;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this,view);
        // Positions are looked up in banners, which holds only the list from the last successful
        // load.
        mBannerView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final AdvBanner banner = banners.get(position);
                AppUtil.openLink(getActivity(),banner.getJumpFlag(),banner.getAdverName(),banner.getAdverUrl());
            }
        });
        resolveActivity();
    }



    @Override
    protected void initData() {
        // When payments are disabled, no request is made and the banner keeps whatever list it
        // already had.
        if (!PaySwitchUtil.isPayDisabled(DZApplication.getApplication())){
            loadBanners();
        }
    }

    private void resolveActivity() {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

        // 10dp converted to pixels for each side. On a 1080px-wide screen at density 3 the padding
        // is 30px, giving a width of 1020.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        int screenWidth = dm.widthPixels;
        int width = (int) (screenWidth - padding * 2);
        // The computed width only feeds the height calculation; the view's own width is left as
        // MATCH_PARENT.
        float ratio = 4.167f;
        int height = UiUtils.getWidthRatio(getActivity(),width,ratio);
        ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
        layoutParams.width =ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        mBannerView.setLayoutParams(layoutParams);
    }

    private void loadBanners(){
        new ActiveAdLoader(getActivity()).loadBannersType4(new ListResultHandler<AdvBanner>() {
            @Override
            public void dispatch(List<AdvBanner> data, int code, String msg) {
                // A non-empty list with code 0 replaces the shown banners; any other result leaves
                // the previous list in place.
                if (data.size() > 0 && code == 0){
                    banners = data;
                    mBannerView.setList(banners);

                }
            }
        });
    }

    @Override
    public void onRefresh()  {

    }



    @Override
    public void onClick(View v) {

    }


}
