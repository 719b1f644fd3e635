/*
 * Adapter for the search history list, with rows built from SearchHistory entries. The add button
 * follows the same login check, 100-stock limit and add-by-code steps as the search results
 * adapter, then redraws the list. Unlike that adapter, it shows every add result to the user as a
 * toast. Whether a row counts as already added is decided by SearchHistoryManager, from a key
 * built from code and market.
 */
package com.dz.adviser.main.quatation.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.quatation.search.helper.SearchHistoryManager;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.widget.StkBaseInfoHorizontal;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class SearchHistoryAdapter extends BaseListAdapter {
    private String keyword = "";
    private BaseActivity activity;

    public SearchHistoryAdapter(Context context, List items) {
        super(context, items);
        // Unchecked cast: the adapter must be created with a BaseActivity context, or construction
        // throws ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_history_item;
    }

    @Override
    public View bindView(int position, View contentView, ViewHolder holder) {
        StkBaseInfoHorizontal stkBaseInfoHorizontal = (StkBaseInfoHorizontal) holder.findView(R.id.stk_base_info);
        ImageButton imageButton = (ImageButton) holder.findView(R.id.btn_add_option);
        ViewSwitcher switcher = (ViewSwitcher) holder.findView(R.id.view_switcher);


        final SearchHistory history = (SearchHistory) mItems.get(position);
        if (history == null) {
            return contentView;
        }
        // History entries carry no status, so -1 is passed in its place.
        stkBaseInfoHorizontal.bindInfoWithKeyword(history.getStkName(), history.getCode(), -1, keyword);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtil.isLoggedIn()) {  //没有登录用户
                    LoginActivity.start(mContext);
                    return;
                }

                if (SelfStockManager.getCount(mContext) >= 100L) {
                    ToastUtil.showToastRes(mContext, R.string.add_optional_stock_limit_tips);
                    return;
                }

                SelfStockManager selfstockManager = new SelfStockManager(mContext);
                selfstockManager.addStockByCode(history.getStkName(), history.getCode(), history.getMarket(), new ListResultHandler<JSONObject>() {
                    @Override
                    public void dispatch(List<JSONObject> data, int resultState, String resultDesp) {
                        if (resultState == 0 && data.size() > 0) {
                            notifyDataSetChanged();
                        }
                        // The result description is toasted for every outcome, success or failure.
                        ToastUtil.showToast(mContext, resultDesp);
                    }
                });
                // Redraws right after sending the request, regardless of its outcome.
                notifyDataSetChanged();

                //隐藏软键盘
                if (activity != null) {
                    activity.hideSoftInputIfNeeded();
                }
            }
        });


        // Sets child 1 when the built key is reported as optional and child 0 otherwise; setting
        // it on every bind keeps recycled views from showing an earlier row's state.
        if (SearchHistoryManager.isOptional(SelfStockManager.buildKey(history.getCode(), history.getMarket()))) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
        return contentView;
    }
}
