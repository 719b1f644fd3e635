/*
 * Delivers loaded data as two JSON arrays, reported separately for top and bottom.
 */
package com.dz.adviser.main.quatation.hshome.listener;

import org.json.JSONArray;

/**
 * 数据加载回调接口
 */
public interface JsonCallback {
    void onTopJson(JSONArray json);
    void onBottomJson(JSONArray json);
}
