/*
 * Shows a ranked list of stocks related to the index passed in the fragment arguments, with a
 * radio group choosing which ranking to fetch. initData reads the StockBaseBean argument and
 * creates the adapter, then triggers the first refresh; resolveActivity uses both, so it must not
 * run earlier. Each refresh shows the loading text in the switcher's first child and builds a
 * HotBoardPresenter with a callback. Callbacks carry a sequence number, so only the newest request
 * reaches showStocks, which shows either the list or a no-data message. Tapping a row opens the
 * stock detail screen.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnBaseStkVo;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.adapter.StockInfoAdapter;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.widget.NoScrollListView;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 功能：指数资讯
 */

public class IndexInformationFragment extends BaseFragment implements RefreshListener {

    @BindView(R.id.stock_detial_stks_up)
    RadioButton stockDetialStksUp;
    @BindView(R.id.stock_detial_stks_down)
    RadioButton stockDetialStksDown;
    @BindView(R.id.stock_detial_stks_change)
    RadioButton stockDetialStksChange;
    @BindView(R.id.stock_detial_info_radiogroup)
    RadioGroup stockDetialInfoRadiogroup;
    @BindView(R.id.listview)
    NoScrollListView listview;
    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.stock_detial_a_info_loading)
    TextView stockDetialAInfoLoading;
    private StockInfoAdapter adapter;

    // "A" requests sort flag 0, anything else sort flag 1
    private String sortType = "D";
    private StockBaseBean stockBean = null;
    // Incremented for each request; only the latest request may update the views.
    private int requestSeq = 0;


    /**
     * Returns early when detached, because getString and the views are not usable then. A null or
     * empty list keeps child 0 with the no-data text, and setClickable(false) disables any retry
     * listener that an earlier failure attached.
     */
    private void showStocks(List<QnHotStkVo> data) {
        if (!isAdded()) {
            return;
        }
        if (data == null || data.size() == 0) {
            viewSwitcher.setDisplayedChild(0);
            stockDetialAInfoLoading.setText(getString(R.string.quotation_no_data));
            stockDetialAInfoLoading.setClickable(false);
        } else {
            viewSwitcher.setDisplayedChild(1);
            adapter.setItems(data);
        }
    }


    /**
     * A null stock is ignored. Otherwise the asset id, name, type and market id go to the detail
     * screen.
     */
    private static void openStockDetail(Context context, QnBaseStkVo stock) {
        if (stock != null) {
            StockDetailFragmentActivity.startWithMarket(context, stock.getAssetId(), stock.getStkName(), stock.getStype(),
                    stock.getMarketId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stock_detial_index_infomation_fragment;
    }

    /**
     * The radio listener sets sortType and the adapter mode before refreshing, so the new request
     * reads the new tab. For example, the down tab gives "A", which becomes sort flag 0 with mode
     * 0.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        stockDetialInfoRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.stock_detial_stks_up:
                        sortType = "D";
                        adapter.setMode(0);
                        onRefresh();
                        break;
                    case R.id.stock_detial_stks_down:
                        sortType = "A";
                        adapter.setMode(0);
                        onRefresh();
                        break;
                    // This tab keeps "D" like the up tab. resolveActivity tells the two apart by
                    // reading this button's checked state.
                    case R.id.stock_detial_stks_change:
                        sortType = "D";
                        adapter.setMode(1);
                        onRefresh();
                        break;
                }
            }
        });


        // Only QnHotStkVo rows open the detail screen; other item types are ignored.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Object object = adapter.getItem(position);
                if (object instanceof QnHotStkVo) {
                    QnHotStkVo stockVo = (QnHotStkVo) object;
                    openStockDetail(getActivity(), stockVo);
                }

            }
        });


    }

    @Override
    public void initData() {
        // The argument must be a Serializable StockBaseBean under "stockbasebean". Missing
        // arguments throw a NullPointerException here.
        stockBean = (StockBaseBean) getArguments().getSerializable("stockbasebean");
        // The adapter is created before onRefresh, because the callbacks call adapter.setItems.
        adapter = new StockInfoAdapter(getActivity(), null);
        listview.setAdapter(adapter);

        onRefresh();

    }


    /**
     * The RefreshListener entry point, also called on each tab change.
     */
    @Override
    public void onRefresh() {
        resolveActivity();

    }

    /**
     * 显示相关股代码
     */
    public void resolveActivity() {
        stockDetialAInfoLoading.setText(R.string.loading_data_in_child);
        // Shows child 0 before the request, so the old list is hidden while loading.
        viewSwitcher.setDisplayedChild(0);

        // Two quick tab changes give seq 1 and 2. A late reply for 1 then sees requestSeq 2 and is
        // dropped.
        final int seq = ++requestSeq;
        NoOpHotStkListener callback = new NoOpHotStkListener() {

            @Override
            public void onLoadFailed(String errorMsg, int displayCode, String errorCode) {
                // This path also checks isAdded, since it touches the views directly rather than
                // through showStocks. The retry click calls resolveActivity again, which takes a
                // new sequence number.
                if (!isAdded() || seq != requestSeq) {
                    return;
                }
                stockDetialAInfoLoading.setText(R.string.loading_fail_in_child);
                stockDetialAInfoLoading.setClickable(true);
                stockDetialAInfoLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resolveActivity();
                    }
                });
            }

            @Override
            public void onListLoaded(List<QnHotStkVo> data) {
                // Only staleness is checked here; showStocks checks isAdded itself.
                if (seq != requestSeq) {
                    return;
                }
                showStocks(data);
            }

            @Override
            public void onListRefreshed(List<QnHotStkVo> data) {
                if (seq != requestSeq) {
                    return;
                }
                showStocks(data);
            }

            @Override
            public void onListAppended(List<QnHotStkVo> data) {
                if (seq != requestSeq) {
                    return;
                }
                showStocks(data);
            }
        };

        HotBoardPresenter presenter = new HotBoardPresenter(getActivity(), callback);
        // The up and change tabs both request flag 1. Only the down tab requests 0. The change tab
        // asks for the amplitude ranking.
        int sortFlag = "A".equals(sortType) ? 0 : 1;
        // stockBean is read here without a null check, so initData must have run first.
        int assetID = MarketUtils.normalizeMarket(stockBean.getMarketid(), stockBean.getStkCode());
        // The second argument comes from the button, not from sortType, because the up and change
        // tabs share "D".
        presenter.loadConceptRanking(assetID, stockDetialStksChange.isChecked() ? 1 : 0, sortFlag, 10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
