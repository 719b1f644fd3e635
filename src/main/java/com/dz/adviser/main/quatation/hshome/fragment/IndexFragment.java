/*
 * Shows the three market-index tiles at the top of the quotation page and keeps them current.
 * Index data arrives as a JSON array through submitIndexData, either from a parent or from the
 * HotBoardPresenter built in initView. If the view is not ready yet, the array is parked in
 * pendingIndexData and replayed by initData. showIndexData turns each entry into a QnHotStkVo in
 * hotStocks, and the entry's position picks the tile. After the presenter's JSON callback,
 * startPush subscribes to quote pushes, and updateFromPush patches the matching entries.
 * markVisible reloads the indices, markInvisible unsubscribes, and onDestroy closes the
 * subscriber.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.application.Constant;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.common.network.wspush.subscriber.PushSubscriber;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.hshome.adapter.NoOpHotStkListener;
import com.dz.adviser.main.quatation.hshome.data.HotBoardPresenter;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.hshome.widget.MarketIndexItem;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情主页 指数条
 */
public class IndexFragment extends BaseFragment {
    @BindView(R.id.sh_index)
    protected MarketIndexItem shIndex;

    @BindView(R.id.sz_index)
    protected MarketIndexItem szIndex;

    @BindView(R.id.start_up_index)
    protected MarketIndexItem startUpIndex;

    @BindView(R.id.index_layout_id)
    protected View indexLayout;

    /**
     * One value object per entry of the last JSON array, in arrival order. The list position is
     * also the tile index (0, 1, 2) in both showIndexData and updateFromPush. Entries past the
     * third are kept here but are drawn on no tile.
     */
    protected List<QnHotStkVo> hotStocks = new ArrayList<>(3);

    private HotBoardPresenter indexLoader;


    /**
     * Shared by all three tiles. The cast holds because initData registers this listener only on
     * MarketIndexItem views.
     */
    private View.OnClickListener itemClickListener  = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            MarketIndexItem item = (MarketIndexItem)v;
            openStockDetail(item.getStkVo());
        }
    };

    private void openStockDetail(QnHotStkVo qnHotStkVo) {
        // A tile that has no value object yet is logged and ignored instead of opening the detail
        // screen.
        if(qnHotStkVo == null) {
            Logger2.error("IndexFragment", "股票信息为空，不能跳转到详情页");
        }else {
            StockDetailFragmentActivity.startWithMarket(activity, qnHotStkVo.getAssetId(), qnHotStkVo.getStkName(), 3, qnHotStkVo.getMarketId());
        }
    }


    /**
     * Rebuilds hotStocks from scratch on each call. It returns early on null or empty input, so
     * when initData replays with nothing buffered, the placeholder tiles stay as they are.
     */
    private void showIndexData(JSONArray data) {
        Loggers.debugLogger.debug("IndexFragment", "data=" + data);
        if(data == null || data.length() <= 0) return;
        this.hotStocks.clear();
        int size = data.length();
        for(int i = 0; i < size; i++) {
            JSONObject  stock = data.optJSONObject(i);
            QnHotStkVo vo = new QnHotStkVo();
            vo.setStkName(stock.optString("name"));
            vo.setMarketId(stock.optInt("market"));
            vo.setAssetId(stock.optString("code"));
            vo.setCode(stock.optString("code"));
            // Worked case: an entry with no "now" key gives last = NaN. The price then shows "--",
            // and both the change rate and the difference become NaN instead of being computed. A
            // missing "lastclose" falls back to 0.0.
            double lastClose = stock.optDouble("lastclose", 0.0);
            double last = stock.optDouble("now", Double.NaN);
            vo.setPrice(Double.isNaN(last) ? "--" : String.valueOf(last));
            vo.setLastclose(lastClose);
            vo.setStkChgPct(Double.isNaN(last) ? Double.NaN : PriceMath.changeRate(last, lastClose));
            vo.setChange(Double.isNaN(last) ? Double.NaN :PriceMath.difference(last, lastClose));
            vo.setStype(3);
            this.hotStocks.add(vo);
            // The position, not the code, picks the tile, so the order of the server's array
            // decides which tile shows which entry.
            switch (i) {
                case 0 :
                    shIndex.setData(vo);
                    break;
                case 1 :
                    szIndex.setData(vo);
                    break;
                case 2:
                    startUpIndex.setData(vo);
                    break;
            }
        }
    }



    /**
     * Builds the subscriber once, for the fixed list from getPushStocks, and calls subscribe on
     * every call. Only quote pushes are handled; branch pushes are ignored. It is reached only
     * from the presenter callback in initView, never from submitIndexData.
     */
    private void startPush() {
        if (pushClient == null) {
            pushClient = new PushSubscriber(getPushStocks(),
                    new PushListener() {
                        @Override
                        public void onQuotePush(List<DzPushItemVo> data, int stype) {
                            updateFromPush(data);
                        }

                        @Override
                        public void onBranchPush(List<DzPushItemBranch> data, int stype) {
                        }
                    }, 2, 0, "index");
        }
        pushClient.subscribe();

    }

    /**
     * Each code and market id here must equal the code and market of a JSON entry, because
     * updateFromPush matches on both.
     */
    private List<SimpleStock> getPushStocks() {
        List<SimpleStock> stks = new ArrayList<>(3);
        stks.add(new SimpleStock("000001", 0));
        stks.add(new SimpleStock("399001", 1000));
        stks.add(new SimpleStock("399006", 1000));
        return stks;
    }

    private PushSubscriber pushClient;

    @Override
    protected int getLayoutId() {
        return R.layout.main_market_index_grid;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        indexLayout.setBackgroundColor(UiUtils.getColorRes(R.color.app_background));
        // The callback drops results once the fragment is no longer added, so detached views are
        // not touched. Otherwise it shows the data and then starts the push stream.
        indexLoader = new HotBoardPresenter(getActivity(), new NoOpHotStkListener() {
            @Override
            public void onJsonLoaded(JSONArray data) {
                if(isAdded()) {
                    submitIndexData(data);
                    startPush();
                }
            }
        });

        showIndexPlaceholders();

        // A missing "default" key counts as true. With no arguments at all, the tile reset is
        // skipped.
        Bundle arguments = getArguments();
        if(null != arguments) {
            boolean isDefault = arguments.getBoolean("default", true);
            if(isDefault) {
                resolveActivity();
            }
        }
    }


    /**
     * An array that arrived before the view was created, replayed by initData.
     */
    private JSONArray pendingIndexData;

    /**
     * For each held entry, scans the pushed items for the first one with equal code and market. It
     * writes the pushed price, calls calculate, and redraws the tile at the same position; the
     * inner break stops after the first match. It does nothing when either list is empty. Codes
     * come from optString, which never returns null, so the equals call cannot throw.
     */
    protected void updateFromPush(List<DzPushItemVo> data) {
        int n = this.hotStocks.size();
        int m = null != data ? data.size() : 0;
        if(n <= 0 || m <=0 ) return;

        for(int i = 0; i < n; i++) {
            QnHotStkVo local = this.hotStocks.get(i);
            for(int j = 0; j < m; j++) {
                DzPushItemVo remote = data.get(j);

                if (local.getCode().equals(remote.code)
                        && local.getMarketId() == remote.market) {
                    local.setPrice(String.valueOf(remote.price));
                    local.calculate();

                    switch (i) {
                        case 0:
                            shIndex.setData(local);
                            break;
                        case 1:
                            szIndex.setData(local);
                            break;
                        case 2:
                            startUpIndex.setData(local);
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws titles and "--" before any data arrives.
     */
    private void showIndexPlaceholders() {
        shIndex.updateValues("上证指数", "--", Constant.DEFAULT_DOUBLE, 0, 31);
        szIndex.updateValues("深证成指", "--", Constant.DEFAULT_DOUBLE, 0, 3);
        startUpIndex.updateValues("创业板指", "--", Constant.DEFAULT_DOUBLE, 0, 3);
    }

    /**
     * 刷新指数
     */
    public void submitIndexData(JSONArray jsonArray) {
        // Until the base class sets viewCreated, the tiles may not be bound, so the array is held
        // for initData.
        if(!viewCreated) {
            this.pendingIndexData = jsonArray;
        }else {
            showIndexData(jsonArray);
        }
    }

    @Override
    protected void initData() {
        shIndex.setOnClickListener(this.itemClickListener);
        szIndex.setOnClickListener(this.itemClickListener);
        startUpIndex.setOnClickListener(this.itemClickListener);
        showIndexData(this.pendingIndexData);
    }

    @Override
    public void markInvisible() {
        super.markInvisible();
        // The subscriber object is kept, so the next startPush can subscribe it again.
        if(null != this.pushClient) {
            this.pushClient.unsubscribe();
        }
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Each time the page shows, the presenter reloads the indices. Its JSON callback then
        // restarts the push subscription through startPush.
        indexLoader.loadMajorIndices();
    }


    public void resolveActivity() {
        // Retries every 1000 ms on the fragment's handler until all three tiles are bound, then
        // resets them. Retries continue as long as any tile is null.
        if(shIndex == null || szIndex == null || startUpIndex == null) {
            this.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resolveActivity();
                }
            }, 1000);
        }else {
            shIndex.reset();
            szIndex.reset();
            startUpIndex.reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hotStocks.clear();
        // Closes the subscriber instead of only unsubscribing, since the fragment will not use it
        // again.
        if(null != pushClient) {
            pushClient.close();
        }
    }
}
