/*
 * One guide page showing an image. setArguments reads the last-page flag and image resource into
 * fields, initView applies them to the inflated layout, and clicks on the image are forwarded to
 * the registered listener.
 */
package com.dz.adviser.main.launch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dz.fyt.adviser.R;

public class GuideFragment extends BaseGuideFragment {
	
	private TextView enterNowView;
	private ImageView iconView;
    private OnGuideClickListener guideClickListener;
    private boolean isLastPage = false;
	private int imageResId = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_guide;
	}

	@Override
	protected void initView(View view) {
		iconView = (ImageView)view.findViewById(R.id.icon_id);
		enterNowView = (TextView)view.findViewById(R.id.enter_now_id);
		// The "enter now" view is shown only on the last page.
		if(isLastPage) {
			enterNowView.setVisibility(View.VISIBLE);
		} else {
			enterNowView.setVisibility(View.GONE);
		}
		// Zero, the Bundle default for a missing "im_res_id", leaves the layout's own background
		// in place.
		if (imageResId != 0) {
			iconView.setBackgroundResource(imageResId);
		}

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is registered are ignored.
                if(guideClickListener != null) {
                    guideClickListener.onGuideClick(v);
                }
            }
        });
	}

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.guideClickListener = listener;
    }

	@Override
	protected void initData() {}

	/**
	 * Fields are filled here, so arguments must be set before the view is built; args must be
	 * non-null, and missing keys read as false and 0.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		isLastPage = args.getBoolean("is_last_page");
		imageResId = args.getInt("im_res_id");
	}

    public static interface OnGuideClickListener {
        void onGuideClick(View view);
    }
}
