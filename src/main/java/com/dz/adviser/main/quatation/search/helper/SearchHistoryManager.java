/*
 * Keeps the user's search history as one Gson-serialized JSON list in SharedPreferences, and looks
 * up recommended entries and the account's saved my_optional list. addHistory and loadHistory read
 * and rewrite the whole list, newest first, capped at MAX_HISTORY_COUNT. clearHistory blanks the
 * list, and clearOldHistoryIfNeeded does so once, recording a flag, when the app's major version
 * is 2 or more. loadRecommended reads history on a background executor, falls back to stored or
 * built-in recommendations, and hands the result to a callback on the main thread.
 */
package com.dz.adviser.main.quatation.search.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.application.PreferencesConfig;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryManager {

    private static final String TAG="SearchHistoryManager";
    /**
     * 搜索记录最多缓存数量是20，超过20的去删除
     */
    private static final int MAX_HISTORY_COUNT=20;
    /**
     * SharedPrefs的table-name
     */
    private static final String SP_NAME_HISTORY="sp_data";
    /**
     * 搜索记录数据的key
     */
    private static final String OPTIONAL_HISTORY="optional_history";

    private static final String SP_NAME_CLEAR_HISTORY="sp_clear_history_search";

    /**
     * SharedPrefs的need_clear
     */
    private static final String NEED_CLEAR="need_clear";

    /**
     * Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed, so
     * callers must check for null.
     */
    public static LinkedList<SearchHistory> loadHistory() {
        String historyData = SharedPrefsUtils.getString(DZApplication.getApplication(),
                SP_NAME_HISTORY, OPTIONAL_HISTORY, "");
        if (TextUtils.isEmpty(historyData)) return null;

        try {
            return new Gson().fromJson(historyData,
                    new TypeToken<LinkedList<SearchHistory>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the major version as the text before the first dot; a version with no dot makes
     * substring throw, which is caught and only logged. The flag defaults to true and is written
     * as false before clearing, so the clear runs at most once.
     */
    public static void clearOldHistoryIfNeeded(Context context) {
        try {
            @SuppressWarnings("UnnecessaryLocalVariable")
            String currentVersion = APIConfig.getVersion();
            boolean needClear = SharedPrefsUtils.getBoolean(context,SP_NAME_CLEAR_HISTORY,NEED_CLEAR,true);
            int ver = NumberUtils.parseIntSafe(currentVersion.substring(0, currentVersion.indexOf('.')));
            if (ver >= 2 && needClear) {
                SharedPrefsUtils.putBoolean(context,SP_NAME_CLEAR_HISTORY,NEED_CLEAR,false);
                clearHistory();
            }
        } catch (Exception e) {
            Loggers.debugLogger.log(TAG,"",e);
        }
    }

    /**
     * 获取用户的搜索记录，没有记录时使用推荐数据
     * @param listener
     */
    public static void loadRecommended(final Context context,final SearchCallback listener) {
        // Runs on the shared executor, so the preference reads and JSON parsing stay off the
        // caller's thread.
        ExecutorService executor= ThreadUtils.getExecutor();
        executor.submit(new Runnable() {
            private List<SearchHistory> loadLocalHistory(){
                return SearchHistoryManager.loadHistory();
            }

            // Stored recommendations are used when a context is given and they are non-empty;
            // otherwise three built-in entries are returned.
            private List<SearchHistory> defaultRecommended(final Context context){
                List<SearchHistory> items;
                if (context!=null){
                    PreferencesConfig.SearchRecommend item=new PreferencesConfig.SearchRecommend(context);
                    items=item.read();
                    if (items.size()>0){
                        return items;
                    }
                }

                items = new ArrayList<SearchHistory>();
                SearchHistory search0 = new SearchHistory();
                search0.setCode("000001");
                search0.setStkName("上证指数");
                search0.setType(3);
                search0.setMarket(0);

                SearchHistory search1 = new SearchHistory();
                search1.setCode("399001");
                search1.setStkName("深证成指");
                search1.setType(3);
                search1.setMarket(1000);

                SearchHistory search2 = new SearchHistory();
                search2.setCode("399006");
                search2.setStkName("创业板指");
                search2.setType(3);
                search2.setMarket(1000);

                items.add(search0);
                items.add(search1);
                items.add(search2);
                return items;
            }
            @Override
            public void run() {
                // 先读取本地历史搜索记录
                List<SearchHistory> items = loadLocalHistory();
                // 本地记录为空时使用默认数据
                if (items == null || items.size() == 0) {
                    items=defaultRecommended(context);
                }
                final List<SearchHistory> result=items;
                final SearchCallback callback = listener;
                // handle result in main thread
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener, the loaded list is dropped.
                        if (callback != null) {
                            callback.onHistoryLoaded(result);
                        }
                    }
                });
            }
        });
    }
    /**
     * 添加搜索记录
     * @param history
     */
    public static void addHistory(SearchHistory history) {
        // remove the oldest ones beyond the limit
        LinkedList<SearchHistory> items = loadHistory();
        if (items == null) {
            items = new LinkedList<>();
        }

        // Trims from the tail before adding: a full list of 20 drops its oldest entry to 19, and
        // the new entry brings it back to 20.
        while (items.size() >= MAX_HISTORY_COUNT) {
            items.remove(items.size() - 1);
        }

        // If an equal entry already exists, the method returns without saving, so that entry keeps
        // its position and the trim above is not stored.
        for (SearchHistory s : items) {
            if (s.equals(history)) {
                return;
            }
        }

        // New entries go to the front, so the list is newest first and its tail holds the oldest.
        items.addFirst(history);
        // save to local record
        String value = new Gson().toJson(items);
        SharedPrefsUtils.putString(DZApplication.getApplication(),
                SP_NAME_HISTORY, OPTIONAL_HISTORY, value);
    }

    /**
     * 判断是否在自选股中
     * @param code
     * @return
     */
    public static boolean isOptional(String code) {
        // 加载我的自选
        JSONArray data = loadMyOptional(DZApplication.getApplication().getAccount());
        // Matches by searching the whole JSON text of the array for the code.
        return data !=null&&null!= data.toString() && data.toString().contains(code);
    }


    /**
     * Reads the per-account list stored under the account name followed by my_optional. Returns
     * null for a null account, for nothing stored, or for unparsable JSON.
     */
    private static JSONArray loadMyOptional(String account) {

        if (account != null) {

            String data = SharedPrefsUtils.getString(DZApplication.getApplication(),
                    SP_NAME_HISTORY, account + "my_optional", "");
            if (!"".equals(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    return jsonArray;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 清除所有的搜索记录
     */
    public static void clearHistory() {
        // Writes an empty string, which loadHistory treats as no history and returns null for.
        SharedPrefsUtils.putString(DZApplication.getApplication(), SP_NAME_HISTORY, OPTIONAL_HISTORY, "");
    }
}
