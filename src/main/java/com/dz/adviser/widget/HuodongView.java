/*
 * Shows activity ad images in a ViewPager that loops and scrolls by itself. setList copies the ads
 * once and installs an adapter whose page count is effectively endless, mapping each page to ad
 * position % itemCount. A Handler task moves one page every 5 seconds. It starts when the window
 * becomes visible or a touch ends, and stops on touch down or when the window is hidden. Tapping
 * an image reports the ad's real index to the BannerClickListener.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.my.gold.UserRepository;
import com.nostra13.universalimageloader.core.ImageLoader;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动广告ViewPager
 * 
 */
public class HuodongView extends RelativeLayout {

	final List<ActiveAdData> adList = new ArrayList<ActiveAdData>();
	private ViewPager viewPager;
	private int itemCount;
	private BannerClickListener listener;

	private Context context;

	public HuodongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public HuodongView(Context context) {
		this(context, null);
	}

	private Handler handler = new Handler();

	private void initView() {
		View.inflate(context, R.layout.view_bannerview, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void setupPager() {
		BannerAdapter adapter = new BannerAdapter(adList, context);
		viewPager.setAdapter(adapter);
		// Starting at itemCount * 500 lands on a multiple of itemCount, so the first ad shows and
		// there are pages to swipe back into; e.g. 3 ads start at page 1500, and 1500 % 3 = 0.
		viewPager.setCurrentItem(itemCount * 500);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// The task reposts itself, so once started it keeps advancing until stopAutoScroll
			// removes it.
			handler.postDelayed(autoScrollTask, 5000);
		}
	};

	private void startAutoScroll() {
		handler.postDelayed(autoScrollTask, 5000);
	}

	private void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startAutoScroll();
			break;
		default:
			break;
		}
		// The event still reaches the children, so the pager can be swiped while auto-scroll is
		// paused.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	private class BannerAdapter extends PagerAdapter {

		private List<ActiveAdData> ads;
		private Context context;

		public BannerAdapter(List<ActiveAdData> banners, Context context) {
			super();
			this.ads = banners;
			this.context = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A single ad gives one page, so there is nothing to swipe; otherwise the count is
			// Integer.MAX_VALUE so the loop seems endless.
			return itemCount == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 新建图片显示控件
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!adList.isEmpty()) {
				// position % itemCount maps the virtual page back to an ad, e.g. page 1502 with 3
				// ads shows ad 2.
				ImageLoader.getInstance().displayImage(adList.get(position % itemCount).getActivityLogo(),
						imageView, UserRepository.avatarOptions);
			}
			container.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onBannerItemClick(position % itemCount);
				}
			});
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public void setList(List<ActiveAdData> datas) {
		// Only the first non-empty list is taken, because adList is no longer empty after it. An
		// empty list leaves adList open for the next call.
		if (adList.size() == 0) {
			adList.addAll(datas);
			itemCount = adList.size();
			setupPager();
		}
	}

	public void setOnBannerItemClickListener(BannerClickListener listener) {
		this.listener = listener;
	}

	public interface BannerClickListener {
		public void onBannerItemClick(int position);
	}
}
