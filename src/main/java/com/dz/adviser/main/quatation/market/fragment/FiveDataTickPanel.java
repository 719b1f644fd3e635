/*
 * Drives a quote panel with two pages: five price levels on each side of the book, and a list of
 * trade ticks, switched by two radio buttons. Price and volume levels are kept as string lists;
 * bindQuotes writes them to the text views, and onPushBranch merges pushed values into the same
 * lists and rebinds. Tick loads go through QuotationDataLoader and return to onTickData, which
 * either replaces the list or appends older ticks, depending on whether the request carried a
 * date. Scrolling to the list's bottom requests older ticks, and pushed ticks are put at the top
 * once a load has filled the list. createView must run before bindQuotes, because the text views
 * are null until then.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.hshome.data.QuotationDataLoader;
import com.dz.adviser.main.quatation.hshome.vo.DzTickDealVo;
import com.dz.adviser.main.quatation.hshome.vo.Tick;
import com.dz.adviser.main.quatation.market.adapter.TickListAdapter;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class FiveDataTickPanel {
    private View rootView=null;
    private TextView sellPrice5=null;
    private TextView sellPrice4=null;
    private TextView sellPrice3=null;
    private TextView sellPrice2=null;
    private TextView sellPrice1=null;
    private TextView buyPrice1=null;
    private TextView buyPrice2=null;
    private TextView buyPrice3=null;
    private TextView buyPrice4=null;
    private TextView buyPrice5=null;

    private TextView sellTurnover5=null;
    private TextView sellTurnover4=null;
    private TextView sellTurnover3=null;
    private TextView sellTurnover2=null;
    private TextView sellTurnover1=null;

    private TextView buyTurnover1=null;
    private TextView buyTurnover2=null;
    private TextView buyTurnover3=null;
    private TextView buyTurnover4=null;
    private TextView buyTurnover5=null;

    private ViewGroup container;
    private Context context;
    private boolean viewCreated=false;
    /**
     * Set by a load that fills the list. While it is false, onNewTicks drops pushed ticks.
     */
    private boolean hasTickData=false;
    /**
     * True while a request for older ticks started by scrolling has not yet been answered.
     */
    private boolean loadingOlderTicks=false;
    /**
     * Set when a request is made with a non-empty date, and read later in onTickData to choose
     * between appending rows and replacing the list.
     */
    private boolean hasDateFilter=false;
    /**
     * Set by the first bindQuotes; until then onPushBranch ignores pushes.
     */
    private boolean quotesReady=false;

    /**
     * Shared by the load callback, the scroll listener and onNewTicks, which all lock on it.
     */
    private final TickListAdapter tickAdapter;
    /**
     * Kept so that a price set before createView is still passed to the adapter when the list is
     * built.
     */
    private double basePrice=0.0;

    private StockBaseBean stock;

    /**
     * Index 0 is level 1. sellPrices.get(0) is shown in sellPrice1 and sellPrices.get(4) in
     * sellPrice5; the other three lists follow the same rule.
     */
    private List<String> sellPrices=new ArrayList<>(5);
    private List<String> sellVolumes=new ArrayList<>(5);
    private List<String> buyPrices=new ArrayList<>(5);
    private List<String> buyVolumes=new ArrayList<>(5);

    private String formatPrice(String price, int stkType) {
        // A price that parses to zero is shown as "--". For example, the "0" entries from
        // createEmptyList all display as "--".
        if (NumberUtils.parseDoubleSafe(price) == 0.0)
            return "--";
        else
            return NumberUtils.formatPrice(price, stkType);
    }

    private void loadTicks(String date) {
        hasDateFilter=!TextUtils.isEmpty(date);
        // The -100 is passed through unchanged to the loader.
        new QuotationDataLoader(context, stock)
                .loadTickDealsForDay(new ListResultHandler<DzTickDealVo>() {
                    @Override
                    public void dispatch(List<DzTickDealVo> dataList, int code, String msg) {
                        onTickData(dataList, code, msg);
                    }
                }, date, -100);
    }

    private void onTickData(List<DzTickDealVo> dataList, int code, String msg) {
        synchronized (tickAdapter) {
            // Cleared on every answer, success or failure, so that a later scroll to the bottom
            // can ask again.
            loadingOlderTicks=false;
            // Only a non-empty result with code 0 counts, and only its first deal is used.
            if (dataList.size()>0 && code==0) {
                if (hasDateFilter) {
                    replaceTicks(dataList);
                } else {
                    prependTicks(dataList);
                }
            }else{
                // -100 empties the tick list
                if(code==-100) {
                    tickAdapter.setTicks(new ArrayList<Tick>(0));
                    // Turning this off makes onNewTicks drop pushed ticks until a later load
                    // succeeds.
                    hasTickData=false;
                }
                Loggers.debugLogger.debug("FiveData","msg="+msg);
            }
        }
    }

    private boolean isAtListBottom(RecyclerView listView) {
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // full range. Example: range 2000, extent 800, offset 1200 gives 2000 >= 2000, so true. A
        // null list gives false.
        return listView!=null && (listView.computeVerticalScrollExtent()+listView.computeVerticalScrollOffset())>= listView.computeVerticalScrollRange();
    }

    public FiveDataTickPanel(Context context, ViewGroup container, StockBaseBean stock) {
        this.context = context;
        this.container=container;
        this.stock=stock;
        // The adapter is created here, so setBasePrice, onNewTicks and clearTicks can use it
        // before createView runs.
        tickAdapter=new TickListAdapter(context, stock.getMarketid());
    }


    private String formatVolume(double val) {
        // Values of 10000 or more get one decimal, smaller ones none.
        return NumberUtils.formatLargeAmount(val, val>=10000 ? 1 : 0, true);
    }

    private void prependTicks(List<DzTickDealVo> dataList) {
        // Reverses the first deal's ticks and replaces the whole adapter content with them.
        // Example: [a, b, c] becomes [c, b, a]. An empty tick list still sets hasTickData.
        DzTickDealVo tickDeal=dataList.get(0);
        final int count=tickDeal.ticks.size();
        final List<Tick> newTicks=new ArrayList<>();
        for(int i=count-1;i>=0;i--)
            newTicks.add(tickDeal.ticks.get(i));
        hasTickData=true;
        tickAdapter.setTicks(newTicks);
    }
    /**
     * Adds the first deal's ticks, reversed, after the existing rows. Used when a date is given;
     * like a full load, it enables pushed ticks through hasTickData.
     */
    private void replaceTicks(List<DzTickDealVo> dataList) {
        DzTickDealVo tickDeal=dataList.get(0);
        final int count=tickDeal.ticks.size();
        final List<Tick> newTicks=new ArrayList<>();
        for(int i=count-1;i>=0;i--)
            newTicks.add(tickDeal.ticks.get(i));
        hasTickData=true;
        tickAdapter.appendTicks(newTicks);
    }
    /**
     * Five "0" entries, the neutral value for every price and volume level.
     */
    private List<String> createEmptyList() {
        List<String> r=new ArrayList<>(5);
        for(int i=0;i<5;i++)
            r.add("0");
        return r;
    }

    public View createView() {
        // Later calls return the first root, so the views and listeners are bound only once.
        if(viewCreated) return rootView;
        LayoutInflater inflater=LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself, so the lookups below search inside it.
        rootView =inflater.inflate(R.layout.item_five_data_tick, container);
        sellPrice5=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_price5);
        sellPrice4=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_price4);
        sellPrice3=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_price3);
        sellPrice2=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_price2);
        sellPrice1=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_price1);
        buyPrice1=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_price1);
        buyPrice2=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_price2);
        buyPrice3=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_price3);
        buyPrice4=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_price4);
        buyPrice5=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_price5);

        sellTurnover1=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_turnover1);
        sellTurnover2=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_turnover2);
        sellTurnover3=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_turnover3);
        sellTurnover4=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_turnover4);
        sellTurnover5=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_sell_turnover5);

        buyTurnover1=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_turnover1);
        buyTurnover2=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_turnover2);
        buyTurnover3=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_turnover3);
        buyTurnover4=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_turnover4);
        buyTurnover5=(TextView)rootView.findViewById(R.id.stock_detial_fund_chartview_buy_turnover5);

        RecyclerView listView=(RecyclerView)rootView.findViewById(R.id.stock_detail_tick_list_view_id);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Applies any base price that was set before the view existed.
        tickAdapter.setReferencePrice(basePrice);

        listView.setAdapter(tickAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load older ticks once the list is scrolled to the bottom
                if(isAtListBottom(recyclerView)) {
                    synchronized (tickAdapter) {
                        Tick tick=tickAdapter.getLatestTick();
                        // onScrolled fires many times while the list sits at the bottom; the flag
                        // lets only one request for older ticks be pending. With an empty adapter
                        // there is no tick and nothing is requested.
                        if(tick!=null && !loadingOlderTicks) {
                            loadingOlderTicks=true;
                            String date=tick.serverTime;
                            // A non-empty date sets hasDateFilter, so the answer is appended below
                            // the current rows instead of replacing them.
                            loadTicks(date);
                        }
                    }
                }
            }
        });
        final ViewSwitcher tickSwitcher=(ViewSwitcher)rootView.findViewById(R.id.stock_detail_five_data_tick_switcher_id);
        RadioButton fiveDataBtn=(RadioButton)rootView.findViewById(R.id.stock_detail_fivedata_id);
        RadioButton tickBtn=(RadioButton)rootView.findViewById(R.id.stock_detail_tick_id);
        fiveDataBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    // Child 0 is the five-level page and child 1 is the tick list.
                    tickSwitcher.setDisplayedChild(0);
                }
            }
        });
        tickBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    tickSwitcher.setDisplayedChild(1);
                    // The first time the tick page is shown with no rows, it does a full load with
                    // no date, so the result replaces the list.
                    if(tickAdapter.getTickCount()==0) {
                        loadTicks(null);
                    }
                }
            }
        });
        viewCreated=true;
        // Posted instead of read at once, because the switcher's measured height is 0 until a
        // layout pass has run.
        BaseApp.getAppHandler().post(new Runnable() {
            @Override
            public void run() {
                int height=tickSwitcher.getMeasuredHeight();
                tickAdapter.setCustomRowHeight(height);
            }
        });
        return rootView;
    }
    public void setBasePrice(double val) {
        this.basePrice=val;
        // The adapter is final and set in the constructor; the call keeps the adapter's reference
        // price in step with basePrice.
        if(tickAdapter!=null) {
            tickAdapter.setReferencePrice(val);
        }
    }

    public void onPushBranch(DzPushItemBranch b, String colorValueUp) {
        // Pushes before the first bindQuotes are ignored, so there are base values to merge into.
        if(quotesReady) {
            List<String> currentSellPrices=sellPrices;
            List<String> currentSellVolumes=sellVolumes;
            List<String> currentBuyPrices=buyPrices;
            List<String> currentBuyVolumes=buyVolumes;
            if(currentSellPrices!=null && currentSellPrices.size()>0) {
                // Each level takes the pushed value only if it is positive and not NaN; otherwise
                // the previous string stays. Example: sellprice0 10.5 becomes "10.5", while
                // sellprice1 0 leaves the old level 2 price.
                currentSellPrices.set(0, b.sellprice0>0 && !Double.isNaN(b.sellprice0) ? b.sellprice0+"" : currentSellPrices.get(0));
                currentSellPrices.set(1, b.sellprice1>0 && !Double.isNaN(b.sellprice1) ? b.sellprice1+"" : currentSellPrices.get(1));
                currentSellPrices.set(2, b.sellprice2>0 && !Double.isNaN(b.sellprice2) ? b.sellprice2+"" : currentSellPrices.get(2));
                currentSellPrices.set(3, b.sellprice3>0 && !Double.isNaN(b.sellprice3) ? b.sellprice3+"" : currentSellPrices.get(3));
                currentSellPrices.set(4, b.sellprice4>0 && !Double.isNaN(b.sellprice4) ? b.sellprice4+"" : currentSellPrices.get(4));

            }
            // The lists are the panel's own fields and are changed in place, so each push builds
            // on the last. Each list needs five entries, because the check only tests size > 0
            // before indexes 0 to 4 are set.
            if(currentSellVolumes!=null && currentSellVolumes.size()>0) {
                currentSellVolumes.set(0, b.sellvol0>0 && !Double.isNaN(b.sellvol0) ? b.sellvol0+"" : currentSellVolumes.get(0));
                currentSellVolumes.set(1, b.sellvol1>0 && !Double.isNaN(b.sellvol1) ? b.sellvol1+"" : currentSellVolumes.get(1));
                currentSellVolumes.set(2, b.sellvol2>0 && !Double.isNaN(b.sellvol2) ? b.sellvol2+"" : currentSellVolumes.get(2));
                currentSellVolumes.set(3, b.sellvol3>0 && !Double.isNaN(b.sellvol3) ? b.sellvol3+"" : currentSellVolumes.get(3));
                currentSellVolumes.set(4, b.sellvol4>0 && !Double.isNaN(b.sellvol4) ? b.sellvol4+"" : currentSellVolumes.get(4));

            }

            if(currentBuyPrices!=null && currentBuyPrices.size()>0) {
                currentBuyPrices.set(0, b.buyprice0>0 && !Double.isNaN(b.buyprice0) ? b.buyprice0+"" : currentBuyPrices.get(0));
                currentBuyPrices.set(1, b.buyprice1>0 && !Double.isNaN(b.buyprice1) ? b.buyprice1+"" : currentBuyPrices.get(1));
                currentBuyPrices.set(2, b.buyprice2>0 && !Double.isNaN(b.buyprice2) ? b.buyprice2+"" : currentBuyPrices.get(2));
                currentBuyPrices.set(3, b.buyprice3>0 && !Double.isNaN(b.buyprice3) ? b.buyprice3+"" : currentBuyPrices.get(3));
                currentBuyPrices.set(4, b.buyprice4>0 && !Double.isNaN(b.buyprice4) ? b.buyprice4+"" : currentBuyPrices.get(4));

            }
            if(currentBuyVolumes!=null && currentBuyVolumes.size()>0) {
                currentBuyVolumes.set(0, b.buyvol0>0 && !Double.isNaN(b.buyvol0) ? b.buyvol0+"" : currentBuyVolumes.get(0));
                currentBuyVolumes.set(1, b.buyvol1>0 && !Double.isNaN(b.buyvol1) ? b.buyvol1+"" : currentBuyVolumes.get(1));
                currentBuyVolumes.set(2, b.buyvol2>0 && !Double.isNaN(b.buyvol2) ? b.buyvol2+"" : currentBuyVolumes.get(2));
                currentBuyVolumes.set(3, b.buyvol3>0 && !Double.isNaN(b.buyvol3) ? b.buyvol3+"" : currentBuyVolumes.get(3));
                currentBuyVolumes.set(4, b.buyvol4>0 && !Double.isNaN(b.buyvol4) ? b.buyvol4+"" : currentBuyVolumes.get(4));

            }
            // A failing bind, such as one before createView, is logged and swallowed so that the
            // push handler does not throw.
            try {
               bindQuotes(currentSellPrices, currentSellVolumes, currentBuyPrices, currentBuyVolumes, colorValueUp, "0");
            }catch(Exception e) {
                Loggers.debugLogger.error("个股详情","更新5档失败。", e);
            }
        }
    }

    public void loadTicksInRange(String firstDate, String lastDate, int hint) {
        // Only lastDate decides between appending and replacing the tick rows; firstDate and hint
        // are passed through unchanged.
        hasDateFilter=!TextUtils.isEmpty(lastDate);
        new QuotationDataLoader(context, stock)
                .loadTickDealsBetween(new ListResultHandler<DzTickDealVo>() {
                    @Override
                    public void dispatch(List<DzTickDealVo> dataList, int code, String msg) {
                        onTickData(dataList, code, msg);
                    }
                }, firstDate, lastDate, hint);
    }

    public void onNewTicks(final List<? extends Tick> newTicks) {
        // Ticks pushed before any successful load, or after a clear, are dropped.
        if (hasTickData) {
            synchronized (tickAdapter) {
                int n=newTicks.size();
                List<Tick> ticks=new ArrayList<>(n);
                // Reverses the batch before putting it at the top. Example: [t1, t2, t3] is added
                // as [t3, t2, t1].
                for(int i=n-1; i>=0; i--)
                    ticks.add(newTicks.get(i));
                tickAdapter.prependTicks(ticks);
            }
        }
    }

    public void setQuoteLists(List<String> sellPrices, List<String> sellVolumes, List<String> buyPrices, List<String> buyVolumes) {
        // Copies into the panel's own lists, clearing them first so that they take the sizes of
        // the inputs. The views are not updated here; this only sets the base values for
        // onPushBranch.
        this.sellPrices.clear();
        this.buyPrices.clear();
        this.sellVolumes.clear();
        this.buyVolumes.clear();
        this.sellPrices.addAll(sellPrices);
        this.buyPrices.addAll(buyPrices);
        this.sellVolumes.addAll(sellVolumes);
        this.buyVolumes.addAll(buyVolumes);
    }

    public void bindQuotes(List<String> sellPrices, List<String> sellVolumes, List<String> buyPrices, List<String> buyVolumes, String colorValueUp, String colorValueDown) {
        // Set first, so pushes are merged from now on even if a later line throws.
        quotesReady=true;
        sellPrice1.setText(formatPrice(sellPrices.get(0), stock.getStkType()));
        UiUtils.setChangeTextColor(sellPrice1, sellPrices.get(0), colorValueUp, colorValueDown);
        sellPrice2.setText(formatPrice(sellPrices.get(1), stock.getStkType()));
        UiUtils.setChangeTextColor(sellPrice2, sellPrices.get(1), colorValueUp, colorValueDown);
        sellPrice3.setText(formatPrice(sellPrices.get(2), stock.getStkType()));
        UiUtils.setChangeTextColor(sellPrice3, sellPrices.get(2), colorValueUp, colorValueDown);
        sellPrice4.setText(formatPrice(sellPrices.get(3), stock.getStkType()));
        UiUtils.setChangeTextColor(sellPrice4, sellPrices.get(3), colorValueUp, colorValueDown);
        sellPrice5.setText(formatPrice(sellPrices.get(4), stock.getStkType()));
        UiUtils.setChangeTextColor(sellPrice5, sellPrices.get(4), colorValueUp, colorValueDown);

        // Volumes are divided by the market's unit before formatting. Example: "12300" with a unit
        // of 100 gives 123.0, shown with no decimal.
        int volumeUnit= MarketUtils.getVolumeUnit(context, stock.getMarketid());

        sellTurnover1.setText(formatVolume(NumberUtils.parseDoubleSafe(sellVolumes.get(0))/volumeUnit));
        sellTurnover2.setText(formatVolume(NumberUtils.parseDoubleSafe(sellVolumes.get(1))/volumeUnit));
        sellTurnover3.setText(formatVolume(NumberUtils.parseDoubleSafe(sellVolumes.get(2))/volumeUnit));
        sellTurnover4.setText(formatVolume(NumberUtils.parseDoubleSafe(sellVolumes.get(3))/volumeUnit));
        sellTurnover5.setText(formatVolume(NumberUtils.parseDoubleSafe(sellVolumes.get(4))/volumeUnit));

        buyPrice1.setText(formatPrice(buyPrices.get(0), stock.getStkType()));
        UiUtils.setChangeTextColor(buyPrice1, buyPrices.get(0), colorValueUp, colorValueDown);
        buyPrice2.setText(formatPrice(buyPrices.get(1), stock.getStkType()));
        UiUtils.setChangeTextColor(buyPrice2, buyPrices.get(1), colorValueUp, colorValueDown);
        buyPrice3.setText(formatPrice(buyPrices.get(2), stock.getStkType()));
        UiUtils.setChangeTextColor(buyPrice3, buyPrices.get(2), colorValueUp, colorValueDown);
        buyPrice4.setText(formatPrice(buyPrices.get(3), stock.getStkType()));
        UiUtils.setChangeTextColor(buyPrice4, buyPrices.get(3), colorValueUp, colorValueDown);
        buyPrice5.setText(formatPrice(buyPrices.get(4), stock.getStkType()));
        UiUtils.setChangeTextColor(buyPrice5, buyPrices.get(4), colorValueUp, colorValueDown);

        buyTurnover1.setText(formatVolume(NumberUtils.parseDoubleSafe(buyVolumes.get(0))/volumeUnit));
        buyTurnover2.setText(formatVolume(NumberUtils.parseDoubleSafe(buyVolumes.get(1))/volumeUnit));
        buyTurnover3.setText(formatVolume(NumberUtils.parseDoubleSafe(buyVolumes.get(2))/volumeUnit));
        buyTurnover4.setText(formatVolume(NumberUtils.parseDoubleSafe(buyVolumes.get(3))/volumeUnit));
        buyTurnover5.setText(formatVolume(NumberUtils.parseDoubleSafe(buyVolumes.get(4))/volumeUnit));
    }

    public void clearTicks() {
        // Goes through the code -100 path of onTickData, which empties the list, stops pushed
        // ticks and clears any pending older-tick request.
        onTickData(new ArrayList<DzTickDealVo>(0), -100, "分笔清盘时间");
    }

    public void showEmptyQuotes() {
        List<String> emptyList1=createEmptyList();
        List<String> emptyList2=createEmptyList();
        List<String> emptyList3=createEmptyList();
        List<String> emptyList4=createEmptyList();
        // The same lists are both copied in as base values and bound to the views. With "0"
        // everywhere, prices show "--" and volumes show 0.
        setQuoteLists(emptyList1, emptyList2, emptyList3, emptyList4);
        bindQuotes(emptyList1, emptyList2, emptyList3, emptyList4, "0", "0");
    }
}
