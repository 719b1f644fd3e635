/*
 * Shows a list of operation records under three column headers, whose texts depend on the type
 * read from the fragment arguments: type 1 selects one header set, anything else the other.
 * Records given before the view exists are held in a field and shown by initData once the adapter
 * is created. Records given later go straight to the adapter. After each display the list is
 * resized to fit every row, and the hosting activity, which must be a
 * StockOperationRecordActivity, is scrolled to the top.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.strategy.ddpg.adapter.OperationRecordAdapter;
import com.dz.adviser.main.strategy.ddpg.activity.StockOperationRecordActivity;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 股票操作记录界面。
 */

public class StockOperationRecordFragment extends BaseFragment {
    private ListView listView;
    private TextView priceTitleView;
    private TextView amountTitleView;
    private TextView weightTitleView;

    private List<DzRecordVo> records;
    private OperationRecordAdapter adapter = null;
    private int recordType = 0;

    private void updateListHeight(int count) {
        float ih = getActivity().getResources().getDimension(R.dimen.stock_operation_record_item_height);
        // The list height is one item height per record, so 3 records at a 40px item height give
        // 120px. Zero records still reserve one item's height.
        float vh = ih * (count == 0 ? 1 : count);
        // The cast assumes the list view's parent is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)listView.getLayoutParams();
        lp.height = (int)vh;
        listView.setLayoutParams(lp);
    }

    private void showRecords(List<DzRecordVo> records) {
        if (records != null) {
            updateListHeight(records.size());
            adapter.setItems(records);
            ((StockOperationRecordActivity)getActivity()).scrollToTop();
        }
    }

    private void resolveActivity() {
        if (isNiuType()) {
            priceTitleView.setText(R.string.operation_record_niu_col3);
            amountTitleView.setText(R.string.operation_record_niu_col4);
            weightTitleView.setText(R.string.operation_record_niu_col5);
        }
        else {
            priceTitleView.setText(R.string.operation_record_ge_col3);
            amountTitleView.setText(R.string.operation_record_ge_col4);
            weightTitleView.setText(R.string.operation_record_ge_col5);
        }
    }

    private boolean isNiuType() {
        return recordType == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_operation_list;
    }

    @Override
    protected void initView(View mView) {
        listView = mView.findViewById(R.id.list_view_id);
        priceTitleView = mView.findViewById(R.id.price_title_id);
        amountTitleView = mView.findViewById(R.id.amount_title_id);
        weightTitleView = mView.findViewById(R.id.weight_title_id);
    }

    /**
     * 设置记录实体对象列表。
     */
    public void setRecords(List<DzRecordVo> records) {
        // Once the view exists, null or empty lists are ignored and the rows already shown stay on
        // screen.
        if (viewCreated) {
            if (records != null && records.size() > 0) {
                showRecords(records);
            }
        }
        else {
            this.records = records;
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordType = bundle.getInt("type");
        }

        // The adapter starts with no items and must exist before showRecords runs, which is why
        // pending records are replayed only after this point. It also uses listView, so initView
        // must have run first.
        adapter = new OperationRecordAdapter(getActivity(), null, recordType);
        listView.setAdapter(adapter);

        resolveActivity();

        if (records != null) {
            showRecords(records);
        }
    }
}
