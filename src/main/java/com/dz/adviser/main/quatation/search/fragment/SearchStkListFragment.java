/*
 * Result list for a stock keyword search. startSearch stores the keyword, empties the list and
 * shows the loading state. loadData searches with that stored keyword: searchStocks passes it to
 * the adapter and asks StockSearchManager for matches. A non-empty, error-free result fills the
 * list and shows success; anything else shows the empty view, and being offline leads to the error
 * state through an EventBus event. Tapping a result opens its detail page, records it in search
 * history and closes the host activity.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseStateListFragment;
import com.dz.adviser.common.event.QuoteEvent;
import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.search.adapter.QnStockAdapter;
import com.dz.adviser.main.quatation.search.helper.SearchHistoryManager;
import com.dz.adviser.main.quatation.search.helper.StockSearchManager;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.widget.EmptyTipsView;

import dz.fyt.adviser.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchStkListFragment extends BaseStateListFragment {

    /**
     * Last keyword given to startSearch; it is null until then, and loadData searches with it.
     */
    private String keyword; // 这个 keyword 应该是搜索条件
    private QnStockAdapter adapter;

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setHeaderDividersEnabled(true);
        // An empty ViewStub header adds a row at position 0, so click positions include it.
        listView.addHeaderView(new ViewStub(activity));
        adapter = new QnStockAdapter(activity,null) ;
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reading through the list's adapter keeps the header row in the count;
                        // the header row returns a null item, which is ignored below.
                        QnStockVo qnStkCctVo = (QnStockVo) listView.getAdapter().getItem(position);
                        activity.hideSoftInputIfNeeded();

                        if(qnStkCctVo != null) {
                            StockDetailFragmentActivity
                                    .startWithMarket(activity, qnStkCctVo.getAssetId(), qnStkCctVo.getStkName(),
                                            qnStkCctVo.getStkType(), qnStkCctVo.getMarketId());// 跳转股票详情页面

                            // Saves name, code, type and market, which are the same four values
                            // SearchHisListFragment later passes to startWithMarket.
                            SearchHistory history = new SearchHistory();
                            history.setStkName(qnStkCctVo.getStkName());
                            history.setCode(qnStkCctVo.getAssetId());
                            history.setType(qnStkCctVo.getStkType());
                            history.setMarket(qnStkCctVo.getMarketId());
                            SearchHistoryManager.addHistory(history);

                            getActivity().finish();
                        }
                    }
                });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                activity.hideSoftInputIfNeeded();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected View getEmptyView2() {

        EmptyTipsView emptyTipsView = new EmptyTipsView(activity);
        emptyTipsView.setStyle(6);// 设置空视图的样式
        return  emptyTipsView ;
    }

    @Override
    protected void loadData() {
        // if exist network,load searched data from ervice
        searchStocks(keyword);
    }

    /**
     * does't need to request data from network,only filter the search key
     * @param key
     */
    public void filterList(String key) {
        // Changes only the adapter's keyword; the current items stay and are redrawn.
        adapter.setKeyword(key);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the shown items before switching to loading, so old results do not show while the new
     * search runs.
     */
    public void startSearch(String key) { // start search
        keyword = key;
        adapter.setItems(null);
        setViewState(ListState.LOADING);
    }

    public void searchStocks(final String key) {
        // The adapter gets the keyword before the request starts, so the redraw already uses it
        // while the old items remain.
        filterList(key);

        // The shared manager runs the request on a background executor; when offline, it posts a
        // QuoteEvent instead of calling dispatch.
        StockSearchManager manager = StockSearchManager.getInstance(app);
        manager.searchStocks(key, new ListResultHandler<QnStockVo>() {
            @Override
            public void dispatch(List<QnStockVo> items,int errCode, String errMsg) {
                // Needs both a non-empty list and a zero error code. The manager reports an empty
                // result as -1 with an empty list, so that case lands in the else branch.
                if(items.size()>0&&errCode==0){

                    // Collections.sort is stable and this comparator treats every pair as equal,
                    // so the list stays in the order received.
                    Collections.sort(items, new Comparator<QnStockVo>() {
                        @Override
                        public int compare(QnStockVo opt1, QnStockVo opt2) {

                            return compareStocks(opt1,opt2);
                        }

                        private int compareStocks(QnStockVo opt1, QnStockVo opt2) {
                            // 保持原有顺序
                            int ret = 0;

                            return ret;
                        }
                    });
                    // 2. 加载数据到列表
                    adapter.setItems(items);

                    // 3. 更新Fragment的UI状态
                    if (items.size() > 0) {
                        setViewState(ListState.SUCCESS);
                    } else {
                        setViewState(ListState.EMPTY);
                    }

                }else{// there is no data
                    setViewState(ListState.EMPTY);
                }
            }
        });

    }

    // 刷新列表
    public void createLoadingPage() {
        // Only redraws the items already held; no request is made.
        adapter.notifyDataSetChanged();
    }

    /**
     * StockSearchManager posts this instead of calling back when the network is offline.
     */
    public void onEventMainThread(QuoteEvent event) {
        // Switches to the error state on every QuoteEvent, whatever its command or message.
        // EventBus delivers it on the main thread while this fragment is registered.
        setViewState(ListState.ERROR);
    }
}
