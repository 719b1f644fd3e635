/*
 * Implements the listed JsonCallback and StockListCallback methods with empty bodies. An instance
 * can be handed to code that requires either callback when the results are not needed. A subclass
 * can override only the events it cares about.
 */
package com.dz.adviser.main.quatation.hshome.adapter;

import com.dz.adviser.main.quatation.hshome.listener.JsonCallback;
import com.dz.adviser.main.quatation.hshome.listener.StockListCallback;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;

import java.util.List;

import org.json.JSONArray;

/**
 * No-op implementation of the JSON and list callbacks.
 */
public class NoOpHotStkListener
        implements JsonCallback, StockListCallback {

    /**
     * Failures are ignored too; the tag, error code and message are dropped.
     */
    @Override
    public void onLoadFailed(String tag, int errorCode, String errorMsg) {
    }

    @Override
    public void onListLoaded(List<QnHotStkVo> list) {
    }

    @Override
    public void onListRefreshed(List<QnHotStkVo> list) {
    }

    @Override
    public void onListAppended(List<QnHotStkVo> list) {
    }

    @Override
    public void onListEmpty(List<QnHotStkVo> list) {
    }

    @Override
    public void onJsonLoaded(JSONArray array) {
    }

    @Override
    public void onJsonRefreshed(JSONArray array) {
    }

    @Override
    public void onJsonAppended(JSONArray array) {
    }

    @Override
    public void onTopJson(JSONArray array) {
    }

    @Override
    public void onBottomJson(JSONArray array) {
    }
}
