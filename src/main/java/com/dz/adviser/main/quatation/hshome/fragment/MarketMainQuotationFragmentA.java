/*
 * The A-share quotation page: a ListView whose header holds four child fragments (index tiles, hot
 * concepts, hot industries and new stocks), with three ranked stock lists below them.
 * HotBoardPresenter reports results through StockListCallback. onJsonLoaded feeds the index child,
 * onJsonRefreshed the industry child, and onJsonAppended the concept child. onListLoaded,
 * onListAppended and onListRefreshed fill the gain, loss and amplitude buffers, which refreshList
 * merges into the adapter. markVisible forwards visibility to the children, starts polling and
 * fetches data. markInvisible does the reverse and stops polling. The lazy loadData seeds the list
 * with one section row per ranking.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.main.quatation.calc.Market;
import com.dz.adviser.main.quatation.hshome.adapter.MarketHotStkAdapter;
import com.dz.adviser.main.quatation.hshome.activity.MoreLhStkActivity;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.listener.StockListCallback;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.fragment.BaseFragmentLazy;
import com.dz.adviser.main.quatation.market.fragment.NewStockFragment;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 行情主页 A股参考
 */
public class MarketMainQuotationFragmentA extends BaseFragmentLazy implements View.OnClickListener, StockListCallback {

    private IndexFragment indexFragment;
    /**
     * Two instances of one class, told apart only by the "type" and "title" arguments set in
     * initView.
     */
    private HotIndustryFragment industryFragment,conceptFragment;
    private NewStockFragment     newStockFragment;
    private HotBoardPresenter quotationLoader;

    JSONArray indexJson,industryJson,conceptJson;

    List<QnHotStkVo> gainData,lossData,amplitudeData;
    /**
     * Buffers for the three rankings. Each presenter callback replaces its whole buffer, and
     * refreshList merges them.
     */
    List<QnHotStkVo> gainStocks= new ArrayList<QnHotStkVo>(10);
    List<QnHotStkVo> lossStocks= new ArrayList<QnHotStkVo>(10);
    List<QnHotStkVo>    amplitudeStocks= new ArrayList<QnHotStkVo>(10);



    @BindView(R.id.optional_stock_list_view)
    ListView listView;


    @BindView(R.id.search_id)
    ImageView mSearchView;

    @BindView(R.id.refresh)
    RefreshAndLoadView refresh;



    private MarketHotStkAdapter stockAdapter;




    /**
     * Passed to HotBoardPresenter as its market argument.
     */
    private static final String marketCode = Market.SZ.toString();

    private Bundle buildArgs(String type, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        return args;
    }


    /**
     * 通知头部子页面可见性变化
     * @param markToVisible
     */
    private void dispatchVisibility(boolean markToVisible) {
        // Each child may be null, because initView creates them only when the list has no header
        // yet.
        if(markToVisible) {
            if(null != indexFragment) {
                indexFragment.markVisible();
            }
            if(null != industryFragment) {
                industryFragment.markVisible();
            }
            if(null != conceptFragment) {
                conceptFragment.markVisible();
            }
            if(null != newStockFragment) {
                newStockFragment.markVisible();
            }
        }else {
            if(null != indexFragment) {
                indexFragment.markInvisible();
            }
            if(null != industryFragment) {
                industryFragment.markInvisible();
            }
            if(null != conceptFragment) {
                conceptFragment.markInvisible();
            }
            if(null != newStockFragment) {
                newStockFragment.markInvisible();
            }
        }
    }

    /**
     * Always merges in gain, loss, amplitude order, whatever order the callbacks arrive in. It
     * holds the same monitor as the buffer updates, so it never copies a half-cleared buffer. A
     * new list is built on each call, so the adapter never holds the buffers themselves.
     */
    private void refreshList() {
        synchronized (this) {
            refresh.finishRefresh();
            List<QnHotStkVo> newList = new ArrayList<QnHotStkVo>(lossStocks.size() + amplitudeStocks.size() + gainStocks.size());
            newList.addAll(gainStocks);
            newList.addAll(lossStocks);
            newList.addAll(amplitudeStocks);
            if (null != stockAdapter) {
                stockAdapter.setItems(newList);
            }
        }
    }

    private void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_optional_stk;
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);

        // The header, and the child fragments inside it, are created only while the list has no
        // header, so they are never added twice.
        if (listView.getHeaderViewsCount() == 0) {
            View header = LayoutInflater.from(activity).inflate(R.layout.layout_main_market_quotation_header, null);
            indexFragment = new IndexFragment();
            industryFragment = new HotIndustryFragment();
            conceptFragment = new HotIndustryFragment();
            newStockFragment = new NewStockFragment();

            Bundle argsA = buildArgs(null, "");
            // This replaces the String stored under "type" by buildArgs with an int under the same
            // key. No "default" key is set, so IndexFragment treats it as true and resets its
            // tiles in initView.
            argsA.putInt("type", 1);
            indexFragment.setArguments(argsA);

            Bundle argsConcept = buildArgs("lab", "热门概念");
            conceptFragment.setArguments(argsConcept);

            Bundle argsIndustry = buildArgs("industry", "热门行业");
            industryFragment.setArguments(argsIndustry);

            FragmentTransaction tx = getChildFragmentManager().beginTransaction();
            tx.add(R.id.index_fragment, indexFragment, "index");
            tx.add(R.id.concept_fragment, conceptFragment, "concept");
            tx.add(R.id.industry_fragment, industryFragment, "industry");
            tx.add(R.id.new_stock_fragment, newStockFragment, "newStock");
            tx.commitAllowingStateLoss();
            // Processes the queued adds now, before the header is put into the list.
            getChildFragmentManager().executePendingTransactions();

            // With null data and isSelectable false, the header row takes no part in item clicks.
            listView.addHeaderView(header, null, false);
        }

        stockAdapter = new MarketHotStkAdapter(activity, null);
        listView.setAdapter(stockAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listView.getAdapter() returns the header-wrapping adapter, so position already
                // counts the header row. Reading stockAdapter directly would be off by one.
                QnHotStkVo vo = (QnHotStkVo) listView.getAdapter().getItem(position);
                if (null == vo) {
                    return;
                }
                if (!vo.isSection()) {
                    StockDetailFragmentActivity.startWithMarket(activity, vo.getAssetId(), vo.getStkName(),0,vo.getMarketId());
                } else {
                    // Section rows open the full ranking: type 8 opens the gain list, 7 the loss
                    // list and 9 the amplitude list. Any other type does nothing.
                    int type = vo.getSectionType();
                    if (8 == type) {
                        MoreLhStkActivity.start(getActivity(), "涨幅榜", "chgPctDown");
                    } else if (7 == type) {
                        MoreLhStkActivity.start(getActivity(), "跌幅榜", "chgPctUp");
                    } else if (9 == type) {
                        MoreLhStkActivity.start(getActivity(), "振幅榜", "amplitude");
                    }
                }
            }
        });

        // A pull-to-refresh reloads the presenter data and asks the new-stock child to resolve
        // again.
        UiUtils.setupRefreshView(getActivity(), refresh, this.getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                fetchData();
                if(null != newStockFragment) {
                    newStockFragment.resolveActivity();
                }
            }
        });

        quotationLoader = new HotBoardPresenter(activity, this, marketCode);
        mSearchView.setOnClickListener(this);
    }


    @Override
    public void onLoadFailed(String err, int retriesLeft, String listType) {

    }

    @Override
    public void onListLoaded(List<QnHotStkVo> hotStks) {
        // Fills the gain buffer. The clear and addAll run under the same monitor as refreshList.
        refresh.finishRefresh();
        this.gainData = hotStks;
        synchronized (this) {
            gainStocks.clear();
            gainStocks.addAll(hotStks);
        }
        refreshList();
    }

    /**
     * Index data goes to the index child, which parks it if its view is not ready. Any exception
     * is printed instead of being passed back to the presenter.
     */
    @Override
    public void onJsonLoaded(JSONArray array) {
        this.indexJson = array;
        refresh.finishRefresh();
        if(null != indexFragment) {
            try {
                indexFragment.submitIndexData(array);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onListRefreshed(List<QnHotStkVo> hotStks) {
        refresh.finishRefresh();
        this.amplitudeData = hotStks;
        synchronized (this) {
            amplitudeStocks.clear();
            amplitudeStocks.addAll(hotStks);
        }
        refreshList();
    }


    @Override
    public void onJsonRefreshed(JSONArray jsonArray) {
        this.industryJson = jsonArray;
        refresh.finishRefresh();
        try {
            if(null != industryFragment) {
                industryFragment.setHotData(jsonArray, 1);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void markInvisible() {
        // Stops presenter polling as well, so no updates arrive while the page is hidden.
        super.markInvisible();
        dispatchVisibility(false);
        if(null != quotationLoader) {
            quotationLoader.stopPolling();
        }
        Loggers.debugLogger.debug("Market", "A onFragmentRealHidden()");
    }


    @Override
    public void onListAppended(List<QnHotStkVo> hotStks) {
        refresh.finishRefresh();
        this.lossData = hotStks;
        synchronized (this) {
            lossStocks.clear();
            lossStocks.addAll(hotStks);
        }
        refreshList();
    }


    @Override
    public void onJsonAppended(JSONArray jsonArray) {
        this.conceptJson = jsonArray;
        refresh.finishRefresh();
        try {
            if(null != conceptFragment) {
                conceptFragment.setHotData(jsonArray, 0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void markVisible() {
        // Clears any refresh spinner left running, then starts polling and requests a fresh load.
        super.markVisible();
        dispatchVisibility(true);
        if(refresh != null) {
            refresh.finishRefresh();
        }

        if(null != quotationLoader) {
            quotationLoader.startPolling();
        }
        fetchData();
        Loggers.debugLogger.debug("Market", "A onFragmentRealShow()");
    }

    @Override
    public void onListEmpty(List<QnHotStkVo> hotStks) {
        refresh.finishRefresh();
        if(null != stockAdapter) {
            stockAdapter.setItems(hotStks);
        }
    }


    /**
     * Seeds each buffer with a single section row. Worked case: the three callbacks each run
     * refreshList, and after the third the adapter holds three rows titled 涨幅榜, 跌幅榜 and 振幅榜. A
     * later onListLoaded clears the whole gain buffer, seeded row included, so any header row must
     * come in the delivered list.
     */
    public void resolveActivity() {
        QnHotStkVo gainSection = new QnHotStkVo();

        List<QnHotStkVo>    gainDemo = new ArrayList<QnHotStkVo>(1);

        List<QnHotStkVo> lossDemo = new ArrayList<QnHotStkVo>(1);

        List<QnHotStkVo>       amplitudeDemo = new ArrayList<QnHotStkVo>(1);

        QnHotStkVo lossSection = new QnHotStkVo();
        QnHotStkVo amplitudeSection = new QnHotStkVo();

        gainSection.setSection(true);
        gainSection.setSectionTitle("涨幅榜");

        lossSection.setSection(true);
        lossSection.setSectionTitle("跌幅榜");

        amplitudeSection.setSection(true);
        amplitudeSection.setSectionTitle("振幅榜");


        gainDemo.add(gainSection);
        lossDemo.add(lossSection);
        amplitudeDemo.add(amplitudeSection);
        onListLoaded(gainDemo);
        onListAppended(lossDemo);
        onListRefreshed(amplitudeDemo);
    }



    @Override
    protected void loadData() {
        this.resolveActivity();
    }

    public void fetchData() {
        Loggers.debugLogger.debug("Market","A fetchData()");

        // Null before initView has created the presenter, in which case nothing is fetched.
        if(null != quotationLoader) {
            quotationLoader.refreshAsync();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case   R.id.search_id:
                openSearch();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter when the view goes away.
        if(null != quotationLoader) {
            quotationLoader.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is told about pause and resume as well.
        if(null != quotationLoader) {
            quotationLoader.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != quotationLoader) {
            quotationLoader.onResume();
        }
    }

}
