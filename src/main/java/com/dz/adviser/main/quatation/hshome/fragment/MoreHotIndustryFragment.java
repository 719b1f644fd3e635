/*
 * Shows a paged list of hot industry entries, loaded twenty at a time through
 * HotBoardPresenter.loadHotIndustry and parsed into QnHotLabVo rows for a HotLabMoreListAdapter.
 * loadData fetches from offset 0, and createLoadingPage fetches from the adapter's current count.
 * Results come back through HotIndustryListener.onJsonRefreshed into onDataLoaded. The loadingMore
 * flag, set before each request, decides whether rows are appended or replace the list. No
 * end-of-data flag is kept, so every load-more call sends a request.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dz.adviser.common.base.BaseStateListFragment.ListState;
import com.dz.adviser.common.base.RefreshStateListFragment;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.activity.HotDetailActivity;
import com.dz.adviser.main.quatation.hshome.adapter.HotLabMoreListAdapter;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StockFormatUtils;

import java.util.List;

import org.json.JSONArray;

public class MoreHotIndustryFragment extends RefreshStateListFragment {
	private String sortDir = "D";
	private boolean loadingMore = false;
	private HotLabMoreListAdapter adapter;
	private HotBoardPresenter loader = null;

	private void onDataLoaded(JSONArray arr) {
		// Drops results that arrive once the fragment is no longer attached.
		if (!isAdded()) return;
		stopRefreshing();

		List<QnHotLabVo> list = StockFormatUtils.parseHotIndustries(arr);
		// An empty result shows the EMPTY state without changing the adapter, so loadingMore keeps
		// its value until the next request sets it.
		if (list.isEmpty()) {
			setViewState(ListState.EMPTY);

		} else {
			if (loadingMore) {
				loadingMore = false;
				adapter.addItems(list);
			} else {
				adapter.setItems(list);
			}
			setViewState(ListState.SUCCESS);

		}
	}

	private class HotIndustryListener extends NoOpHotStkListener {

		@Override
		public void onLoadFailed(final String desc, int errCode,
								 String errDesc) {
			super.onLoadFailed(desc, errCode, errDesc);
			stopRefreshing();
		}

		@Override
		public void onJsonRefreshed(JSONArray arr) {
			try {
				onDataLoaded(arr);
			} catch (Exception e) {
				// Parsing or adapter errors still reset the refresh and load indicators before
				// being logged.
				stopRefreshing();
				Loggers.debugLogger.log("MoreHotListener", "数据解析失败");
			}
		}
	}

	private void stopRefreshing() {
		// Posted through the fragment's handler, so the indicators are reset on that handler's
		// thread rather than inside the callback.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing(false);
				refreshView.setLoading(false);
			}
		});
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	protected void initData() {
		loader = new HotBoardPresenter(getActivity(), new HotIndustryListener());
		setLoadMoreEnabled(true);
		adapter = new HotLabMoreListAdapter(activity, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QnHotLabVo item = (QnHotLabVo) listView.getAdapter()
						.getItem(position);
				double now = item.getNow();
				// A NaN current price yields NaN; otherwise the rate comes from
				// PriceMath.changeRate with now and lastclose.
				double c = Double.isNaN(now) ? Double.NaN : PriceMath.changeRate(now, item.getLastclose());
				HotDetailActivity.start(activity, c, item);
			}
		});
		setViewState(ListState.LOADING);
	}

	public void setDescending(boolean desc) {
		// Changing direction reloads from offset 0 and then calls finishRefresh.
		sortDir = desc ? "D" : "A";
		loadData();
		finishRefresh();
	}
	@Override
	protected View getEmptyView2() {
		return null;
	}

	@Override
	protected void loadData() {
		loadingMore = false;
		// "D" gives sort code 1; any other value, including "A", gives 0.
		int sort = "D".equals(sortDir) ? 1 : 0;
		loader.loadHotIndustry(sort, 0, 20);
	}

	@Override
	protected boolean createLoadingPage() {
		loadingMore = true;
		int sort = "D".equals(sortDir) ? 1 : 0;
		// The next page starts at the current row count, so with 20 rows shown it requests offset
		// 20 and size 20.
		loader.loadHotIndustry(sort, adapter.getCount(), 20);
		return true;
	}

	public void reload(){
		loadData();
		finishRefresh();
	}

}
