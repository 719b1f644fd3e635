/*
 * Events a search screen reports: a submitted keyword, loaded history items, changed non-empty
 * input, and emptied input.
 */
package com.dz.adviser.main.quatation.search.helper;

import com.dz.adviser.main.quatation.search.vo.SearchHistory;

import java.util.List;

public interface SearchCallback {

    void onSearchSubmitted(String key);

    void onHistoryLoaded(List<SearchHistory> items);

    void onInputChanged(String key);

    void onEmptyInput();
}
