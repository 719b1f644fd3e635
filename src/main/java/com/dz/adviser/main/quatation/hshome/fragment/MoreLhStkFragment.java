/*
 * Shows a paged stock ranking whose field and direction come from the fragment arguments.
 * sortField 1 requests an amplitude ranking, and sortField 0 requests the rise or fall ranking
 * depending on direction. Each request asks for twenty rows starting at currentCount(). loadData
 * builds a fresh HotBoardPresenter on every full reload, so it must run before any load-more call.
 * Every list callback of LhStkListener funnels into onListLoaded, which strips one section header
 * row and then either appends or replaces adapter rows.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dz.adviser.common.base.BaseStateListFragment.ListState;
import com.dz.adviser.common.base.RefreshStateListFragment;
import com.dz.adviser.main.quatation.hshome.adapter.LhStkListAdapter;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.utils.Loggers;

import java.util.List;

public class MoreLhStkFragment extends RefreshStateListFragment {
	private String sortDir = "D";
	/**
	 * Ranking field read from the arguments: 1 means amplitude and 0 means rise/fall, and any
	 * other value makes requestData send nothing.
	 */
	private int sortField = 0;
	/**
	 * Set by createLoadingPage and cleared only by loadData, so it stays true between consecutive
	 * load-more calls.
	 */
	private boolean loadingMore = false;
	private LhStkListAdapter adapter;
	private HotBoardPresenter loader = null;

	private void onListLoaded(List<QnHotStkVo> list) {
		// The indicators are reset directly here, not posted through the handler as onLoadFailed
		// does.
		refreshView.setRefreshing(false);
		refreshView.setLoading(false);
		try {
			// Removes from the given list in place; an unmodifiable list would throw and end in
			// the ERROR branch.
			removeSectionHeader(list);
			if (loadingMore) {
				adapter.addItems(list);
			} else {
				adapter.setItems(list);
			}
			setViewState(ListState.SUCCESS);
		} catch (Exception e) {
			// Any exception while trimming the list or filling the adapter switches the view to
			// ERROR.
			setViewState(ListState.ERROR);
			Loggers.debugLogger.log("MoreLhStkFrag", "数据解析失败");
		}
	}

	private void removeSectionHeader(List<QnHotStkVo> list) {
		QnHotStkVo section = null;
		// The loop stops at the first section row, so only one header is removed even if the page
		// holds several.
		for (QnHotStkVo s : list) {
			if (s.isSection()) {
				section = s;
				break;
			}
		}
		if (section != null)
			list.remove(section);
	}

	private class LhStkListener extends NoOpHotStkListener {

		@Override
		public void onLoadFailed(final String desc, int errCode, String errDesc) {
			// The failure reset is posted through the fragment's handler, and the description and
			// error code go unused.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing(false);
					refreshView.setLoading(false);
				}
			});
		}

		/**
		 * All three list callbacks share one handler, so whether rows are appended depends on
		 * loadingMore, not on which callback fired.
		 */
		@Override
		public void onListLoaded(List<QnHotStkVo> list) {
			MoreLhStkFragment.this.onListLoaded(list);
		}

		@Override
		public void onListRefreshed(List<QnHotStkVo> list) {
			MoreLhStkFragment.this.onListLoaded(list);
		}

		@Override
		public void onListAppended(List<QnHotStkVo> list) {
			MoreLhStkFragment.this.onListLoaded(list);
		}
	}

	private void requestData() {
		// Only "A" gives 0; "D" or a null direction gives 1.
		int sort = "A".equals(sortDir) ? 0 : 1;
		if (1 == sortField) {
			loader.loadAmplitudeRanking(sort, currentCount(), 20);
		} else if (sortField == 0) {
			// Descending (1) asks for the rise ranking and ascending asks for the fall ranking;
			// neither call takes the sort code.
			if (sort == 1) {
				loader.loadRiseRanking(currentCount(), 20);
			} else {
				loader.loadFallRanking(currentCount(), 20);
			}
		}
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	protected void initData() {
		readArguments();
		setLoadMoreEnabled(true);
		adapter = new LhStkListAdapter(activity, null);
		refreshView.setLoading(true);
		listView.setAdapter(adapter);
		refreshView.setLoading(false);
		setViewState(ListState.LOADING);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QnHotStkVo item = (QnHotStkVo) listView.getAdapter()
						.getItem(position);
				StockDetailFragmentActivity.startWithMarket(getActivity(), item.getAssetId(), item.getStkName(), item.getStype(), item.getMarketId());
			}
		});
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		// getInt returns 0 for a missing key, so a missing sortField means the rise/fall ranking;
		// getArguments() must not be null.
		int field = bundle.getInt("sortField");
		this.sortField = field;
		// A missing sortDir leaves null here, which requestData treats as descending.
		String dir = bundle.getString("sortDir");
		this.sortDir = dir;
	}

	private int currentCount() {
		// Returns offset 0 for a full reload and otherwise the rows already shown, for example 60
		// once three pages are loaded.
		return loadingMore ? adapter.getCount() : 0;
	}

	public void setDescending(boolean desc) {
		sortDir = desc ? "D" : "A";
		loadData();
		finishRefresh();
	}

	@Override
	protected void loadData() {
		// A new presenter is created on every reload with "SZ" as its third argument, and
		// createLoadingPage reuses the latest one.
		loader = new HotBoardPresenter(getActivity(), new LhStkListener(),
				"SZ");
		loadingMore = false;
		requestData();
	}

	@Override
	protected boolean createLoadingPage() {
		loadingMore = true;
		requestData();
		return true;
	}

}
