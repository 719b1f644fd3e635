/*
 * Stock search screen built from three fragments in its layout: a search bar, a history list and a
 * result list. The bar's callbacks switch a ViewSwitcher to child 0 on empty input and to child 1
 * while a keyword is typed or submitted, and each keyword goes to the result list's startSearch.
 * onCreate must find the fragments in initViews before readIntentExtras uses the bar. A broadcast
 * item-click event closes the screen unless it was opened as the first search.
 */
package com.dz.adviser.main.quatation.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewSwitcher;

import com.dz.adviser.common.base.LightModeActivity;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.main.quatation.search.fragment.SearchBarFragment;
import com.dz.adviser.main.quatation.search.fragment.SearchHisFragment;
import com.dz.adviser.main.quatation.search.fragment.SearchStkListFragment;
import com.dz.adviser.main.quatation.search.helper.SearchCallbackAdapter;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class SearchActivity extends LightModeActivity {

    private SearchBarFragment searchBarFragment;
    private SearchHisFragment searchHisFragment;
    private SearchStkListFragment searchStkListFragment;
    /**
     * Read from the "search_bol_isfirst" extra, defaulting to true; start supplies no extras, so
     * screens opened through it keep true.
     */
    private boolean isFirst=true;

    private ViewSwitcher viewSwitcher;
    private View rootView;

    public static String  isFromExtra="is_from";

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
    /**
     * Finishes only on SEARCH_ITEM_CLICKED events and only when isFirst is false; otherwise the
     * screen stays open after an item is picked.
     */
    @Override
    protected void onNotify(NotifyEvent event) {
        super.onNotify(event);
        if(event.code== NotifyEvent.SEARCH_ITEM_CLICKED&&(!isFirst)){
            finish();
        }
    }

    protected int getLayoutId() {
        return R.layout.search_stk_about_option;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Must run after initViews because it writes into searchBarFragment. A non-empty "search_key"
     * extra pre-fills the bar and keeps the soft keyboard hidden on entry.
     */
    protected void readIntentExtras() {
        String stkKey = getIntent().getStringExtra("search_key");
        isFirst=getIntent().getBooleanExtra("search_bol_isfirst",true);
        if (!TextUtils.isEmpty(stkKey)) {
            searchBarFragment.setSearchText(stkKey);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    protected void initViews() {
        rootView = findViewById(R.id.search_root_layout_id);
        searchBarFragment = (SearchBarFragment) fragmentManager.findFragmentById(R.id.search_bar);
        searchHisFragment = (SearchHisFragment) fragmentManager.findFragmentById(R.id.search_his);
        searchStkListFragment = (SearchStkListFragment) fragmentManager.findFragmentById(R.id.search_stk);
        searchBarFragment.setSearchVisible(true);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        searchBarFragment.setListener(new SearchCallbackAdapter() {

            @Override
            public void onEmptyInput() {
                super.onEmptyInput();
                // Each callback checks the displayed child first, so the switcher is only set when
                // the state actually changes; typing and submitting both route the keyword to
                // startSearch.
                if(viewSwitcher.getDisplayedChild()!=0){
                    viewSwitcher.setDisplayedChild(0);
                }

            }

            @Override
            public void onSearchSubmitted(String keyword) {
                super.onSearchSubmitted(keyword);
                if(viewSwitcher.getDisplayedChild()!=1) {
                    viewSwitcher.setDisplayedChild(1);
                }
                searchStkListFragment.startSearch(keyword);
            }

            @Override
            public void onInputChanged(String keyword) {
                super.onInputChanged(keyword);
                if(viewSwitcher.getDisplayedChild()!=1){
                    viewSwitcher.setDisplayedChild(1);
                }
                searchStkListFragment.startSearch(keyword);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up views and fragments by id.
        setContentView(getLayoutId());
        initViews();
        readIntentExtras();
        UiUtils.fitStatusBarHeight(this, findViewById(R.id.status_bar_id));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is reapplied on every resume; each resume also refreshes the
        // history fragment and recreates the result list's loading page.
        StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);
        StatusBarCompat.setStatusBarColor(this, UiUtils.getColorRes(R.color.colorAccent));
        searchHisFragment.resolveActivity();
        searchStkListFragment.createLoadingPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
