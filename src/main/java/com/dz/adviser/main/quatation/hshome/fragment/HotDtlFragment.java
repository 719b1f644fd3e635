/*
 * Drives the detail page of one hot board: a stock list, a header counting rising, falling and
 * flat stocks, and a ChartFragment added in initData. initData creates the presenter, so it must
 * run before loadHotLab or any load. loadHotLab stores the board and requests its trend. onTopJson
 * hands its array to the chart before requesting loadShenzhen300Index, and onBottomJson passes its
 * array to setIndexData, which draws only once the first array is stored. Refresh, sort changes
 * and paging all call loadHotStocks with the stored requestType, and LoadCallback merges the
 * returned pages into stocks.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.view.MotionEvent;

import com.dz.adviser.main.quatation.calc.ClientInfo;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.hshome.vo.QnLabDtlVo;
import com.dz.adviser.main.quatation.hshome.widget.HotDtlRefreshView;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HotDtlFragment extends HotDtlRefreshStateListFragment {



    /**
     * Both flags must be true before finishRefreshIfReady stops the refresh indicator, and
     * loadData clears both of them.
     */
    private boolean dataLoaded = false;//数据就绪标记
    private boolean refreshDone = false;//刷新完毕标记
    /**
     * Decides in onListEmpty whether a result replaces the list or is appended to it. Only
     * createLoadingPage sets it; loadStocks and loadData clear it.
     */
    private boolean loadingMore = false;

    private double indexValue = 0;

    /**
     * Holds 1 when the list is sorted moving up and 0 otherwise, and is reused by refresh and
     * paging.
     */
    private int requestType = 1;
    private ChartFragment chartFragment = new ChartFragment();//折线图

    private List<QnHotStkVo> stocks = new ArrayList<>();

    private HotBoardPresenter dataLoader = null;

    private QnHotLabVo hotLab = null;



    private void finishRefreshIfReady() {
        if (dataLoaded && refreshDone) {
            refreshView.setRefreshing(false);
        }
    }






    /**
     * Receives presenter results. Each list update first checks isAdded, so a result that arrives
     * after the fragment is detached is dropped.
     */
    private class LoadCallback extends NoOpHotStkListener {

        @Override
        public void onListEmpty(List<QnHotStkVo> stocks2) {
            if (isAdded()) {
                activity.dismissLoading();
                dataLoaded = true;
                finishRefreshIfReady();

                if (loadingMore) {
                    HotDtlFragment.this.stocks.addAll(stocks2);
                    refreshView.getStkAdapter().setItems(HotDtlFragment.this.stocks);
                } else {
                    HotDtlFragment.this.stocks.clear();
                    HotDtlFragment.this.stocks.addAll(stocks2);
                    refreshView.getStkAdapter().setItems(HotDtlFragment.this.stocks);
                }
                updateLabSummary();
                setViewState(ListState.SUCCESS);
                refreshView.setLoading(false);
                refreshView.setRefreshing(false);
            }
        }


        @Override
        public void onLoadFailed(String tagLable, int errCode, String errMsg) {
            // Only a failure carrying the tag label below or error code -208 changes the page; any
            // other failure is ignored here.
            if ("热门成份股".equals(tagLable) || errCode == -208) {
                if (isAdded()) {
                    activity.dismissLoading();
                    dataLoaded = true;
                    refreshView.setRefreshing(false);
                    refreshView.setLoading(false);
                    setViewState(ListState.ERROR);
                    ErrorHandler.handleResult(getContext(), errCode, errMsg);
                }
            }
        }

        @Override
        public void onTopJson(JSONArray array) {
            // The array is stored before the second request is made, which keeps the order that
            // setIndexData needs.
            if (chartFragment != null) {
                chartFragment.setHs300Array(array);
                dataLoader.loadShenzhen300Index(getActivity(), 60);
            }
        }

        @Override
        public void onBottomJson(JSONArray array) {
            if (chartFragment != null) {
                chartFragment.setIndexData(array);
            }
        }
    }

    /**
     * Counts stocks by the sign of their change percentage: values of +1.2, -0.5 and 0 give one
     * up, one down and one even. An empty list leaves the header unchanged.
     */
    private void updateLabSummary() {
        if (stocks != null && stocks.size() > 0) {
            int up = 0;
            int down = 0;
            int even = 0;
            for (QnHotStkVo stk : stocks) {
                if (stk.getStkChgPct() > 0) {
                    up++;
                } else if (stk.getStkChgPct() < 0) {
                    down++;
                } else {
                    even++;
                }
            }

            QnLabDtlVo lab = new QnLabDtlVo();
            lab.setDownNums(down);
            lab.setUpNums(up);
            lab.setEvennums(even);

            refreshView.setHeadData(lab, indexValue);
        }
    }

    /**
     * 设置板块数据
     *
     * @param lab
     */
    public void loadHotLab(QnHotLabVo lab, double indexValue) {
        this.indexValue = indexValue;
        this.hotLab = lab;

        setViewState(ListState.LOADING);
        // The market value is truncated to int before it is passed to the trend request.
        dataLoader.loadHotTrend(getActivity(), 60, (int) lab.getMarket(), lab.getCode(), ClientInfo.getInfo());

    }

    public void setSyncListener(HotDtlRefreshView.OnHotStkClickListener listener) {
        refreshView.setOnSyncListViewListener(listener);
    }

    public boolean dispatchChartTouch(MotionEvent ev) {
        if (chartFragment != null && chartFragment.isChartZoomAble()) {
            return chartFragment.dispatchChartTouch(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void initData() {
        LoadCallback callback = new LoadCallback();

        dataLoader = new HotBoardPresenter(getActivity(), callback, callback);

        // Load-more is disabled and the load listener is cleared, so the list never triggers
        // paging through createLoadingPage.
        setCanLoadMore(false);

        refreshView.setOnLoadListener(null);
        // commitAllowingStateLoss lets the chart be added even after the activity's state has been
        // saved, at the cost of that change being lost on restore.
        getChildFragmentManager().beginTransaction().add(refreshView.getChartViewHolderId(), chartFragment).commitAllowingStateLoss();
    }

    /**
     * 加载股票列表
     *
     * @param requestType
     */
    public void loadStocks(int requestType) {
        loadingMore = false;
        if (hotLab != null) {
            // Always requests the first 100 rows from offset 0, and does nothing until loadHotLab
            // has stored a board.
            dataLoader.loadHotStocks(getActivity(), requestType, 0, 100, NumberUtils.parseIntSafe(hotLab.getTradecode()), 3);
        }
    }


    @Override
    public void onChangePctChecked(boolean moveUp) {
        // Changing the sort order reloads the list from the first page.
        requestType = moveUp ? 1 : 0;
        loadStocks(requestType);
    }

    @Override
    protected void loadData() {
        loadingMore = false;
        dataLoaded = false;
        refreshDone = false;
        loadStocks(requestType);
    }

    /**
     * Appends the next 100 rows after those already in the adapter. It always returns true, so the
     * base listener leaves the loading state for onListEmpty or onLoadFailed to clear.
     */
    @Override
    protected boolean createLoadingPage() {
        loadingMore = true;
        if (hotLab != null) {
            int offset = refreshView.getStkAdapter().getCount();
            int limit = 100;
            dataLoader.loadHotStocks(getActivity(), requestType, offset, limit, NumberUtils.parseIntSafe(hotLab.getTradecode()), 3);
        }
        return true;
    }


    /**
     * Reports the chart's zoom flag, which needs the chart's view to be bound.
     */
    public boolean isChartTouchable() {
        return chartFragment.isChartZoomAble();
    }

}
