/*
 * List adapter for stock search results: each QnStockVo row shows name, asset id and status with
 * the current keyword, plus an add button for the user's self-selected list. The click sends
 * logged-out users to login and refuses once the list holds 100 stocks. The row's ViewSwitcher
 * shows child 1 for stocks already in the list and child 0 otherwise, and this is recomputed on
 * every bind.
 */
package com.dz.adviser.main.quatation.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.widget.StkBaseInfoHorizontal;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class QnStockAdapter extends BaseListAdapter {
    private String keyword = "";
    private BaseActivity activity;
    private Context context;

    /**
     * The cast lets the keyboard be hidden after an add. If context is not a BaseActivity, the
     * exception is printed, activity stays null and that step is skipped.
     */
    public QnStockAdapter(Context context, List items) {
        super(context, items);
        try {
            activity = (BaseActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        this.context = context;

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


        final QnStockVo stockVo = (QnStockVo) mItems.get(position);
        // A null item returns the view as is, without rebinding text, listener or switcher, so a
        // recycled view keeps the state of its previous row.
        if (stockVo == null) {
            return contentView;
        }
        stkBaseInfoHorizontal.bindInfoWithKeyword(stockVo.getStkName(), stockVo.getAssetId(), stockVo.getStatus(), keyword);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtil.isLoggedIn()) {  //没有登录用户
                    LoginActivity.start(context);
                    return;
                }

                // The limit is checked before any add request; at a count of 100 or more a toast
                // is shown and nothing is sent.
                if (SelfStockManager.getCount(context) >= 100L) {
                    ToastUtil.showToastRes(context, R.string.add_optional_stock_limit_tips);
                    return;
                }

                SelfStockManager selfstockManager = new SelfStockManager(context);
                selfstockManager.addStockByCode(stockVo.getStkName(), stockVo.getAssetId(), stockVo.getMarketId(), new ListResultHandler<JSONObject>() {
                    @Override
                    public void dispatch(List<JSONObject> data, int resultState, String resultDesp) {
                        // Redraws again only for result state 0 with at least one row, so the
                        // switcher can pick up the new membership.
                        if (resultState == 0 && data.size() > 0) {
                            notifyDataSetChanged();
                        }
                    }
                });
                // This immediate redraw runs regardless of the request's outcome.
                notifyDataSetChanged();

                //隐藏软键盘
                if (activity != null) {
                    activity.hideSoftInputIfNeeded();
                }
            }
        });

        // Membership is tested with a fresh manager on the application context and a StockBaseBean
        // that carries only code and market.
        DZApplication application = DZApplication.getApplication();
        SelfStockManager stockManager = new SelfStockManager(application);
        StockBaseBean stockBaseBean = new StockBaseBean();
        stockBaseBean.setStkCode(stockVo.getAssetId());
        stockBaseBean.setMarketid(stockVo.getMarketId());
        boolean isOptional = stockManager.containsStock(stockBaseBean);

        if (isOptional) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
        return contentView;
    }

    /**
     * Only stores the keyword; rows show it after the next rebind, such as one caused by
     * notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
