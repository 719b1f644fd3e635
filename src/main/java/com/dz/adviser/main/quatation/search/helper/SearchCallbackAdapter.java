/*
 * Implements every SearchCallback method as a no-op, so a caller can override only the events it
 * needs, as SearchHisListFragment does with onHistoryLoaded.
 */
package com.dz.adviser.main.quatation.search.helper;

import com.dz.adviser.main.quatation.search.vo.SearchHistory;

import java.util.List;

public class SearchCallbackAdapter implements SearchCallback {
    @Override
    public void onSearchSubmitted(String key) {

    }

    @Override
    public void onHistoryLoaded(List<SearchHistory> items) {

    }

    @Override
    public void onInputChanged(String key) {

    }

    @Override
    public void onEmptyInput() {

    }
}
