/*
 * List of past stock searches, or of recommended entries when there is no history. loadData reads
 * the items off the main thread through SearchHistoryManager.loadRecommended; once its callback
 * runs, it stores them in the adapter and rebuilds the list's header and footer. The header text
 * and the clear-history footer both depend on whether stored history exists, and that is re-read
 * from preferences each time. Tapping an item opens its stock detail page and closes the host
 * activity; tapping the footer clears history and reloads.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseStateListFragment;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.search.adapter.SearchHistoryAdapter;
import com.dz.adviser.main.quatation.search.helper.SearchCallbackAdapter;
import com.dz.adviser.main.quatation.search.helper.SearchHistoryManager;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class SearchHisListFragment extends BaseStateListFragment {

    private SearchHistoryAdapter adapter;
    private TextView headerView;
    private ViewGroup footerView;

    /**
     * Builds a grey text row for use as the list header. A height of 0 or less means wrap content;
     * otherwise the height is converted from dp. The padding of 40 is in pixels, and the text size
     * of 13 is in the default scaled unit.
     */
    private TextView createHeaderView(int heightDp) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                heightDp <= 0 ? AbsListView.LayoutParams.WRAP_CONTENT : UiUtils.dpToPx(heightDp));
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(UiUtils.getColorRes(R.color.mid_gray));
        textView.setPadding(40, 0, 0, 0);
        textView.setTextSize(13);
        return textView;
    }


    /**
     * Wraps a centred clear-history button in a 55dp row. The button reuses the header styling
     * with a wrap-content height, and adds right padding and a rounded background.
     */
    private ViewGroup createFooterView() {
        TextView textView = createHeaderView(0);
        textView.setPadding(40, 0, 40, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.search_clear_history);
        textView.setBackgroundResource(R.drawable.corner_gray_radius_20);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// clear all search data
                // Clears stored history and reloads, so the list falls back to recommended data.
                createLoadingPage();
            }
        });

        ViewGroup view = new FrameLayout(activity);
        view.setPadding(0, UiUtils.dpToPx(15), 0, UiUtils.dpToPx(3));
        view.setLayoutParams(new AbsListView.LayoutParams(-1, UiUtils.dpToPx(55)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(30));
        params.gravity = Gravity.CENTER;
        view.addView(textView, params);
        return view;
    }

    /**
     * Shows the history title only when stored history exists; before initData creates the header,
     * this does nothing.
     */
    private void updateHeaderText() {
        if (headerView != null) {
            if (hasHistory()) {// 如果有用户的搜索数据 显示搜索数据，，否则显示推荐数据
                headerView.setText(R.string.search_history);
            } else {
                headerView.setText(R.string.recommended_for_you);
            }
        }
    }

    /**
     * 判断当前是否有用户的搜索记录
     */
    private boolean hasHistory() {
        // Reads and parses the stored JSON on every call; a missing or unparsable record counts as
        // no history.
        List<SearchHistory> items = SearchHistoryManager.loadHistory();
        return items != null && items.size() > 0;
    }


    /**
     * Rebuilds the header and footer around the adapter. Both are removed first so that repeated
     * loads never add them twice; the try blocks only log failures.
     */
    private void refreshList() {
        try {
            listView.removeHeaderView(headerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            listView.removeFooterView(footerView);
            if (hasHistory()) {// 如果当前有一条数据，需要显示清除数据的按钮
                listView.addFooterView(footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateHeaderText();
        listView.addHeaderView(headerView);
        listView.setFooterDividersEnabled(true);
        // Sets the adapter again after the header and footer change, so the list wraps it with the
        // current header and footer views.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        listView.setBackgroundColor(UiUtils.getColorRes(R.color.white));
        listView.setDividerHeight(0);
        listView.setDivider(null);

        headerView = createHeaderView(44);
        footerView = createFooterView();
        // The header text is set here, in refreshAdapter and on each refreshList.
        updateHeaderText();

        // Starts with no items; loadData fills it.
        adapter = new SearchHistoryAdapter(activity, null);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.hideSoftInputIfNeeded();

                // Reads the item through the list's own adapter, which counts the header and
                // footer rows. Position 0 is the header and yields null, so the tap is ignored.
                SearchHistory item = (SearchHistory) listView.getAdapter().getItem(position);
                if (item != null) {
                    StockDetailFragmentActivity.startWithMarket(activity, item.getCode(),
                            item.getStkName(), item.getType(), item.getMarket());
                    NotifyUtil.postNotify(NotifyEvent.SEARCH_ITEM_CLICKED);

                    /**
                     * 每次点击搜索后的数据，便关闭当前的页面
                     */
                    getActivity().finish();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard.
                activity.hideSoftInputIfNeeded();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected View getEmptyView2() {
        // Nothing here!
        return null;
    }

    @Override
    protected void loadData() {
        // SearchHistoryManager posts this callback to the main thread after its background read.
        SearchHistoryManager.loadRecommended(getActivity(),new SearchCallbackAdapter() {
            @Override
            public void onHistoryLoaded(List<SearchHistory> items) {
                super.onHistoryLoaded(items);
                adapter.setItems(items);

                // An empty result shows the empty state and leaves the header and footer alone;
                // any items show success and rebuild both.
                if (items == null || items.size() == 0) {
                    setViewState(ListState.EMPTY);
                } else {
                    setViewState(ListState.SUCCESS);
                    refreshList();
                }
            }
        });
    }

    /**
     * Erases every stored search and reloads, so the list switches to recommended entries and
     * drops the clear-history footer.
     */
    protected void createLoadingPage() {
        SearchHistoryManager.clearHistory(); // 清空所有的用户的查询行为
        loadData();     // 加载推荐数据
    }

    // 更新搜索记录
    public void refreshAdapter() {
        // Updates the header text and redraws the adapter's current items, without re-reading them
        // or changing the footer.
        updateHeaderText();
        adapter.notifyDataSetChanged();
    }
}
