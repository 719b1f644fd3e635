/*
 * Pairs list and JSON notifications for initial load, refresh and append, plus an empty-list
 * notice and a failure notice.
 */
package com.dz.adviser.main.quatation.hshome.listener;

import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;

import java.util.List;

import org.json.JSONArray;

/**
 * 行情数据回调接口
 * 用于通知调用方数据加载的各种状态
 */
public interface StockListCallback {

    void onListLoaded(List<QnHotStkVo> list);
    void onJsonLoaded(JSONArray array);
    
    void onListRefreshed(List<QnHotStkVo> list);
    void onJsonRefreshed(JSONArray array);
    
    void onListAppended(List<QnHotStkVo> list);
    void onJsonAppended(JSONArray array);
    
    void onListEmpty(List<QnHotStkVo> list);
    
    /**
     * Carries the page number and sort direction alongside the error message.
     */
    void onLoadFailed(String errorMsg, int pageCurrent, String sortDir);
}
