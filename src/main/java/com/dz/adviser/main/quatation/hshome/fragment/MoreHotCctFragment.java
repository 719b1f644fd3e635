/*
 * Shows a paged list of hot concept entries, fetched twenty at a time through
 * HotBoardPresenter.loadHotConcept and parsed into QnHotLabVo rows. loadData requests the first
 * page at offset 0, while createLoadingPage requests the next page at the adapter's current row
 * count. Results come back through HotCctListener.onJsonAppended into onDataLoaded. The
 * loadingMore flag tells onDataLoaded whether to append rows or replace them, and hasMore stops
 * further paging once a short page arrives. Tapping a row opens HotDetailActivity with a change
 * rate computed from that row.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.dz.adviser.common.base.BaseStateListFragment.ListState;
import com.dz.adviser.common.base.RefreshStateListFragment;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.activity.HotDetailActivity;
import com.dz.adviser.main.quatation.hshome.adapter.HotLabListAdapter;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StockFormatUtils;

import java.util.List;

import org.json.JSONArray;

public class MoreHotCctFragment extends RefreshStateListFragment{
	/**
	 * Sort direction, "D" or "A"; the requests map "A" to sort code 0 and any other value to 1.
	 */
	private String sortDir = "D";
	/**
	 * Static and not final, so every instance of this fragment shares the same value.
	 */
	private static int pageSize = 20;
	private boolean loadingMore = false;
	private boolean hasMore = true;
	private HotLabListAdapter adapter;
	private HotBoardPresenter loader;
	private void onDataLoaded(JSONArray arr){
		// Ignores results that arrive after the fragment is detached, when its views and activity
		// can no longer be used.
		if(!isAdded())return;
		stopRefreshing();
		List<QnHotLabVo> list = StockFormatUtils.parseHotIndustries(arr);
		// A page shorter than pageSize is the last one.
		hasMore = list.size() >= pageSize;
		// An empty page switches to the EMPTY state and returns before the adapter is touched or
		// loadingMore is cleared.
		if (list.isEmpty()){
			setViewState(ListState.EMPTY);
			return;
		}

		if(loadingMore){
			loadingMore = false;
			adapter.addItems(list);
		}else{
			adapter.setItems(list);
		}
		setViewState(ListState.SUCCESS);
	}

	private class HotCctListener extends NoOpHotStkListener {
		@Override
		public void onLoadFailed(String desc, int errnCode, String errnMsg) {
			super.onLoadFailed(desc,errnCode,errnMsg);
			stopRefreshing();
		}

		@Override
		public void onJsonAppended(JSONArray arr) {
			try{
				onDataLoaded(arr);
			}catch (Exception e) {
				// Any exception from parsing or from the adapter update lands here, and the
				// indicators are still reset so the spinner does not stay up.
				stopRefreshing();
				Loggers.debugLogger.log("HotCctListener", "数据解析失败");
			}
		}
	}

	private void stopRefreshing(){
		// Posts the reset through the fragment's handler, so it runs later on that handler's
		// thread instead of inside the loader callback.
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
		loadingMore = false;
		loader = new HotBoardPresenter(getActivity(),new HotCctListener());
		setLoadMoreEnabled(true);
		adapter = new HotLabListAdapter(activity, null);
		refreshView.setLoading(true);
		listView.setAdapter(adapter);
		refreshView.setLoading(false);
		setViewState(ListState.LOADING);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QnHotLabVo item = (QnHotLabVo) listView.getAdapter().getItem(position);
				double now = item.getNow();
				// A NaN current price is passed through as NaN; otherwise PriceMath.changeRate
				// gets now and lastclose.
				double c = Double.isNaN(now) ? Double.NaN : PriceMath.changeRate(now, item.getLastclose());
				HotDetailActivity.start(activity,c, item);
			}
		});
	}

	public void setDescending(boolean desc){
		sortDir = desc ? "D" : "A";
		loadData();
		finishRefresh();
	}

	@Override
	protected void loadData() {
		loadingMore = false;
		// For example, sortDir "A" sends 0, while "D" sends 1.
		int sort = "A".equals(sortDir) ? 0 : 1;
		loader.loadHotConcept(sort, 0, pageSize);
	}

	@Override
	protected boolean createLoadingPage() {
		// With hasMore false, a toast is shown and no request goes out; true is returned in both
		// cases.
		if(!hasMore){
			Toast.makeText(activity, "已无更多", Toast.LENGTH_LONG).show();
		}else{
			loadingMore = true;
			int sort = "A".equals(sortDir) ? 0 : 1;
			// The offset is the number of rows already shown, so 40 rows after two full pages
			// requests rows from 40 onward.
			loader.loadHotConcept(sort,adapter.getCount(),pageSize);
		}
		return true;
	}
	
	public void reload(){
		loadData();
		finishRefresh();
	}

}
