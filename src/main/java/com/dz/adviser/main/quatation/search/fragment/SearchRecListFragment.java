/*
 * List of search records with a fixed clear-history footer. initData builds the footer, attaches a
 * SearchHistoryAdapter with no items and hides the keyboard on scroll. The adapter starts empty,
 * and loadData leaves it unchanged.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseStateListFragment;
import com.dz.adviser.main.quatation.search.adapter.SearchHistoryAdapter;
import com.dz.adviser.main.quatation.search.helper.SearchHistoryManager;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class SearchRecListFragment extends BaseStateListFragment {

    private SearchHistoryAdapter adapter ;
    private TextView clearFooter ;


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        listView.setBackgroundColor(getResources().getColor(R.color.white));

        // The footer row is full width and 44dp tall.
        clearFooter = new TextView(activity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, UiUtils.dpToPx(44));
        clearFooter.setGravity(Gravity.CENTER);
        clearFooter.setLayoutParams(layoutParams);
        clearFooter.setText(R.string.clear_search_history);
        clearFooter.setTextColor(getResources().getColor(R.color.btn_blue));
        clearFooter.setTextSize(15f);
        // Empties the adapter, shows the empty state, takes the footer out of the list and then
        // erases stored history.
        clearFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setItems(null);
                setViewState(ListState.EMPTY);
                listView.removeFooterView(clearFooter);
                SearchHistoryManager.clearHistory();
            }
        });

        adapter = new SearchHistoryAdapter(activity,null) ;

        // Adds the footer before setAdapter, so the list wraps the adapter together with it.
        listView.addFooterView(clearFooter);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        activity.hideSoftInputIfNeeded();

                        SearchHistory item = (SearchHistory) listView.getAdapter().getItem(position);
                        if (item != null) {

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
        return null;
    }

    @Override
    protected void loadData() {

    }
}
