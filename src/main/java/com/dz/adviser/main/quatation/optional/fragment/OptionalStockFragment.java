/*
 * Shows the user's watched stocks as a sortable list, fills it from a SelfStockManager presenter
 * and updates prices live through a PushSubscriber. initView binds the views and the
 * pull-to-refresh. loadData must run next: it creates the adapter and presenter and wires the
 * header, row and popup listeners. markVisible calls loadStockData2, whose fetch ends in
 * onStocksLoaded; that re-sorts the rows and, while the fragment is showing, subscribes the stocks
 * for pushes. Each push reaches applyPushQuotes, which patches prices and re-sorts, and
 * markInvisible stops the subscription. Moves and deletions change the local list and the adapter,
 * and loadQuotes sends the change to the server.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.event.EmptyEvent;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.subscriber.PushSubscriber;
import com.dz.adviser.common.network.wspush.convert.PushDataParser;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.fragment.BaseFragmentLazy;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.optional.adapter.OptionalStockAdapter;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.RateLimiter;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.dialog.OptionPopupWindow;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionalStockFragment extends BaseFragmentLazy implements View.OnClickListener, PushListener, SelfStockManager.OptionalStockView, OptionalActionPopup.ActionListener {

    private RefreshAndLoadView refreshView = null;
    private TextView priceTitleView = null;
    private ImageView priceUpArrow = null;
    private ImageView priceDownArrow = null;
    private TextView blockTitleView = null;
    private ImageView blockUpArrow = null;
    private ImageView blockDownArrow = null;
    private ListView stockListView;
    private OptionalStockAdapter adapter = null;
    /**
     * Column the sort applies to: -1 before any header click, 1 for the price header, 2 for the
     * block header, whose value depends on the adapter's display mode.
     */
    private int sortColumn = -1;
    /**
     * Click counter for the current column. sortState takes it modulo 3, so repeated clicks cycle
     * through descending, ascending and unsorted. selectSortColumn resets it to 0 when another
     * column is chosen.
     */
    private int sortStep = 0;
    private SelfStockManager stockPresenter = null;
    private LinearLayout allLayout;
    /**
     * Read once in initView. In the header click handlers, -1 picks the ic_sort_* arrow drawables
     * and any other value picks the sort_* ones.
     */
    private long userId = -1;
    /**
     * Data behind the list. setStocks replaces this reference with each loaded list, and moves,
     * deletes and pushes edit it in place.
     */
    private List<OptionalStockBean> stocks = new ArrayList<>();
    private TextView marketNameView;
    /**
     * Gates loadStockData2: when tryAcquire refuses, no fetch is made and only the push
     * subscription is renewed.
     */
    private RateLimiter refreshState = new RateLimiter();
    PushSubscriber pushSubscriber;
    /**
     * Only ever set to 1, and setStocks hands the list to the adapter the same way for any value.
     */
    private int sortMode = 1;

    //bindViews
    @BindView(R.id.search_id)
    ImageView mSearchView;
    @BindView((R.id.img_edit))
    ImageView mEditView;
    @BindView(R.id.rl_without_option)
    View mReWithoutOption;
    @BindView(R.id.rl_with_option)
    LinearLayout mReWithOption;
    @BindView(R.id.btn_add_now)
    Button BtnAddNow;

    /**
     * True from markVisible until markInvisible. onStocksLoaded starts the push subscription only
     * while it is set.
     */
    boolean isShowing = false;

    /**
     * Moves the stock of the row at from (the shown, possibly sorted list) to target, in the
     * account's list and on the adapter. Target is an index into the shortened list: with 5
     * stocks, moving index 1 to 4 leaves 4 after the removal, so add(4) appends at the end. An
     * out-of-range index ends in the catch below and nothing is moved.
     */
    private void moveStock(int from, int target) {
        // The bean is read from the adapter because popup positions refer to the shown, possibly
        // sorted rows, while target indexes the stocks list.
        OptionalStockBean bean = adapter.getItems().get(from);
        // An equal index means the stock already sits at target, so neither the lists nor the
        // server are touched.
        if (stocks.indexOf(bean) != target) {
            try {
                // Uses the same lock as applyPushQuotes, so a push cannot walk the stocks list
                // while it is being reordered.
                synchronized (this) {
                    stocks.remove(bean);
                    stocks.add(target, bean);
                    adapter.moveItem(from, target);
                    // A null list takes the importOptionalStocks branch and uploads the whole
                    // reordered list. The handler only logs the outcome, so a failed upload still
                    // leaves the local order changed.
                    loadQuotes(null, new ListResultHandler<JSONObject>() {
                        @Override
                        public void dispatch(List<JSONObject> data, int statusCode, String msg) {
                            if (data.size() > 0 && statusCode == 0) {
                                Loggers.debugLogger.log("Optional", "自选更新完成");
                            } else {
                                Loggers.debugLogger.log("Optional", "自选更新失败");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Choosing a new column resets the arrows of the header that was not clicked and sets sortStep
     * to 0, so the caller's increment starts the new column at step 1 (descending). Example: price
     * clicked twice gives step 2 (ascending); a block click then gives 0 and 1. Clicking the
     * current column again changes nothing here.
     */
    private void selectSortColumn(int col, TextView textView) {
        if (sortColumn != col) {
            sortColumn = col;
            //将其他的排序恢复到默认状态
            if (priceTitleView != textView) {
                priceUpArrow.setVisibility(View.GONE);
                priceDownArrow.setVisibility(View.VISIBLE);
                sortStep = 0;
            }
            if (blockTitleView != textView) {
                blockUpArrow.setVisibility(View.GONE);
                blockDownArrow.setVisibility(View.VISIBLE);
                sortStep = 0;
            }
        }
    }

    /**
     * Adds a 40dp row with a centred red label that opens SearchActivity, without the login check
     * that the add-now button makes. It is added in initView, before loadData sets the adapter, so
     * ListView wraps that adapter to include the footer.
     */
    private void addAddStockFooter(ListView listView) {
        final Activity activity = getActivity();
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(
                new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UiUtils.dpToPxWithContext(activity, 40.0F)));
        TextView textView = new TextView(activity);
        textView.setTextColor(UiUtils.getColorRes(R.color.up_red));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        textView.setText("+ 添加股票");
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(textView, params);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(activity);
            }
        });
        listView.addFooterView(frameLayout);
    }


    /**
     * The parameter shadows the field. A null or empty argument syncs the whole field list through
     * importOptionalStocks. Otherwise the given stocks, keyed by market id and code, are deleted on
     * the server through removeStocksRemote.
     */
    private void loadQuotes(List<OptionalStockBean> stocks, final ListResultHandler<JSONObject> handler) {
        if (stocks == null || stocks.size() == 0) {
            stockPresenter.importOptionalStocks(this.stocks, handler);
        } else {
            // Only market id and code are copied into the request keys.
            List<StockBaseBean> stockCodes = new ArrayList<>();
            for (OptionalStockBean bean : stocks) {
                StockBaseBean sbb = new StockBaseBean();
                sbb.setMarketid(bean.getStockMarket());
                sbb.setStkCode(bean.getStockCode());
                stockCodes.add(sbb);
            }
            stockPresenter.removeStocksRemote(stockCodes, handler);
        }
    }


    public void onEventMainThread(EmptyEvent empty) {
        // Only method 3 is handled, by redrawing the rows; any other value is ignored.
        switch (empty.method) {
            case 3:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chosen;
    }

    /**
     * A failed fetch empties both the adapter and the stocks list. updateEmptyState is then posted
     * to the handler, so the placeholder appears on a later pass of the message loop.
     */
    @Override
    public void onError(int code, String msg) {
        refreshView.finishRefresh();
        adapter.clear();
        stocks.clear();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateEmptyState();
            }
        });
        Loggers.debugLogger.log("OptionalStockFrag", "code=" + code + ",msg=" + msg);
    }

    /**
     * Does nothing once the fragment is detached. With rows on screen the error goes to
     * ErrorHandler.handleFailure; with an empty list it goes to handleResult.
     */
    @Override
    public void log(int code, String msg, Object extra) {
        if (isAdded()) {
            refreshView.finishRefresh();
            if (adapter.getCount() > 0) {
                ErrorHandler.handleFailure(activity, code, msg);
            } else {
                ErrorHandler.handleResult(activity, code, msg);
            }
        }
    }

    /**
     * Unlike the other overload, this refreshes the empty state before checking isAdded.
     */
    @Override
    public void log(int code, String msg, Object... args) {
        updateEmptyState();
        if (isAdded()) {
            refreshView.finishRefresh();
        }
    }

    /**
     * Sets the ListView's height to the sum of each row's measured height plus one divider between
     * each pair of rows. measure(0, 0) measures each row with an unspecified size. Example: three
     * rows of 60px with a 1px divider give 182px. getAdapter returns the footer wrapper, so the
     * footer row is counted too.
     */
    private void fixListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int index = 0; index < listAdapter.getCount(); index++) {
                View itemView = listAdapter.getView(index, null, listView);
                itemView.measure(0, 0);
                totalHeight += itemView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /**
     * 打开自选股编辑页面
     */
    private void openEditPage(final String action) {
        // The request code does not matter, because onActivityResult reloads the list for any
        // code. The action is null from the edit icon and "select_all" from the long-press popup.
        final Intent intent = new Intent(activity, OptionalEditActivity.class);
        intent.putExtra("action", action);
        startActivityForResult(intent, 2);
    }

    /**
     * Plain lookups of the sort headers, their arrows, the filter row and its title. They must run
     * before loadData, which attaches listeners to these views.
     */
    private void bindViews(View contentView) {
        priceTitleView = (TextView) contentView.findViewById(R.id.optional_stock_title_price);
        blockTitleView = (TextView) contentView.findViewById(R.id.optional_stock_title_block);
        priceUpArrow = (ImageView) contentView.findViewById(R.id.optional_stock_title_price_arrow);
        priceDownArrow = (ImageView) contentView.findViewById(R.id.optional_stock_title_price_bottom_arrow);
        blockUpArrow = (ImageView) contentView.findViewById(R.id.optional_stock_title_block_arrow);
        blockDownArrow = (ImageView) contentView.findViewById(R.id.optional_stock_title_block_bottom_arrow);
        allLayout = (LinearLayout) contentView.findViewById(R.id.all_layout);
        marketNameView = (TextView) UiUtils.findView(contentView, R.id.stock_market_name);
    }

    @Override
    protected void initView(View contentView) {
        // ButterKnife must bind first, because the @BindView fields get click listeners below.
        ButterKnife.bind(this, contentView);
        userId = app.getUserId();
        refreshView = (RefreshAndLoadView) contentView.findViewById(R.id.refresh);
        UiUtils.setupRefreshView(getActivity(), refreshView, BaseApp.getAppHandler(),
                new ViewCallback() {
                    @Override
                    public void onViewReady(View view) {
                        // A false result means no user is logged in and nothing was requested, so
                        // the spinner stops at once. Otherwise the presenter callbacks call
                        // finishRefresh.
                        if (!loadStockData2()) {
                            refreshView.finishRefresh();
                        }
                    }
                });
        stockListView = (ListView) UiUtils.findView(contentView, R.id.optional_stock_list_view);
        addAddStockFooter(stockListView);
        bindViews(contentView);
        BtnAddNow.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mEditView.setOnClickListener(this);
        // Created here but subscribed only in resolveActivity, once stocks are known.
        pushSubscriber = new PushSubscriber(null, this, 2, 0, "optional");
    }

    /**
     * Presenter results are dropped once the fragment is detached, since handling them touches
     * views.
     */
    @Override
    public void onStocksLoaded(List<OptionalStockBean> data) {
        if (!isAdded()) return;
        refreshView.finishRefresh();
        refreshStocks(data);
        if (isShowing) {
            resolveActivity();
        }
    }

    @Override
    public void onQuotePush(List<DzPushItemVo> data, int resultCode) {
        applyPushQuotes(data);
    }

    /**
     * Branch pushes are ignored.
     */
    @Override
    public void onBranchPush(List<DzPushItemBranch> data, int resultCode) {
    }

    @Override
    public void onDelete(int pos) {
        deleteStock(pos);
    }

    @Override
    public void onTop(int pos) {
        moveStock(pos, 0);
    }

    @Override
    public void onBottom(int pos) {
        moveStock(pos, stocks.size() - 1);
    }

    /**
     * The anchor is ignored; the edit page opens with the select_all action.
     */
    @Override
    public void onSelectAll(View anchor) {
        openEditPage("select_all");
    }

    /**
     * Compares two beans using the sortColumn, sortStep and display mode read at call time;
     * sortComparator builds a new instance for each comparison. For descending order the operands
     * are swapped, so Float.compare puts larger values first.
     */
    private class CompareStocks {

        // Stocks with status 3, 4 or 5 always end up at the bottom of the list,
        // whatever the sort direction.
        public int compareStocks(OptionalStockBean stock1, OptionalStockBean stock2) {
            int compare = 0;
            // A value that fails to parse throws into the empty catch, so compare stays 0 and the
            // pair counts as equal.
            try {
                float num1 = 0;
                float num2 = 0;
                // In the unsorted state every pair compares equal, so no value decides the order.
                if (sortState(sortStep) == 0) {
                    num1 = 0;
                    num2 = 0;
                } else if (sortColumn == 1 && sortState(sortStep) == 1) {
                    // Descending example: prices of 10 for stock1 and 12 for stock2 compare 12
                    // with 10, giving 1, so stock2 sorts ahead of stock1.
                    num1 = Float.parseFloat(stock2.getPrice());
                    num2 = Float.parseFloat(stock1.getPrice());
                } else if (sortColumn == 1 && sortState(sortStep) == 2) {
                    num1 = Float.parseFloat(stock1.getPrice());
                    num2 = Float.parseFloat(stock2.getPrice());
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 1 && sortState(sortStep) == 1) {
                    num1 = Float.parseFloat(stock2.getChangePercent());
                    num2 = Float.parseFloat(stock1.getChangePercent());
                    float n11 = num1;
                    float n12 = num2;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            // Descending: a stock with status 3, 4 or 5 gets -99999, so it sorts
                            // after every stock whose value is above that.
                            n11 = -99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n12 = -99999;
                            break;
                    }
                    num1 = n11;
                    num2 = n12;
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 1 && sortState(sortStep) == 2) {
                    num1 = Float.parseFloat(stock1.getChangePercent());
                    num2 = Float.parseFloat(stock2.getChangePercent());
                    float n12 = num2;
                    float n11 = num1;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            // Ascending: the operands are not swapped, so stock2's override goes
                            // to n12. 99999 puts these statuses after every value below it.
                            n12 = 99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n11 = 99999;
                            break;
                    }
                    num2 = n12;
                    num1 = n11;
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 2 && sortState(sortStep) == 1) {
                    num1 = Float.parseFloat(stock2.getChange());
                    num2 = Float.parseFloat(stock1.getChange());
                    float n11 = num1;
                    float n12 = num2;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n11 = -99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n12 = -99999;
                            break;
                    }
                    num1 = n11;
                    num2 = n12;
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 2 && sortState(sortStep) == 2) {
                    num1 = Float.parseFloat(stock1.getChange());
                    num2 = Float.parseFloat(stock2.getChange());
                    float n11 = num1;
                    float n12 = num2;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n12 = 99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n11 = 99999;
                            break;
                    }
                    num1 = n11;
                    num2 = n12;
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 3 && sortState(sortStep) == 1) {
                    num1 = Float.parseFloat(stock2.getMarketValue());
                    num2 = Float.parseFloat(stock1.getMarketValue());
                    float n11 = num1;
                    float n12 = num2;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n11 = -99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n12 = -99999;
                            break;
                    }
                    num1 = n11;
                    num2 = n12;
                } else if (sortColumn == 2 && adapter.getDisplayMode() == 3 && sortState(sortStep) == 2) {
                    num1 = Float.parseFloat(stock1.getMarketValue());
                    num2 = Float.parseFloat(stock2.getMarketValue());
                    float n11 = num1;
                    float n12 = num2;
                    switch (stock2.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n12 = 99999;
                            break;
                    }
                    switch (stock1.getStockStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            n11 = 99999;
                            break;
                    }
                    num1 = n11;
                    num2 = n12;
                }
                compare = Float.compare(num1, num2);
            } catch (Exception e) {
            }
            return compare;
        }
    }

    /**
     * Passed to adapter.sort in setStocks, in both header click handlers and in the all-stocks
     * popup item.
     */
    private Comparator<OptionalStockBean> sortComparator = new Comparator<OptionalStockBean>() {
        public int compare(OptionalStockBean stock1, OptionalStockBean stock2) {
            return new CompareStocks().compareStocks(stock1, stock2);
        }
    };


    /**
     * Replaces the field with the given list and re-applies the current sort, so fresh loads and
     * pushed prices keep the chosen order.
     */
    void setStocks(List<OptionalStockBean> stocks) {
        this.stocks = stocks;
        switch (sortMode) {
            case 1:
                adapter.setItems(this.stocks);
                break;
            default:
                adapter.setItems(this.stocks);
                break;
        }
        adapter.sort(sortComparator);
    }

    // 0 = unsorted, 1 = descending, 2 = ascending
    private int sortState(int sortStep) {
        return sortStep % 3;
    }

    /**
     * Matches each held stock against every pushed item by code and market, stores the pushed
     * price as text and calls calculate on the bean. It then reruns refreshStocks so the list
     * re-sorts. Nothing happens while the fragment is detached.
     */
    private void applyPushQuotes(List<DzPushItemVo> data) {
        if (!isAdded()) return;
        synchronized (this) {
            for (OptionalStockBean od : stocks) {
                for (DzPushItemVo item : data) {
                    if (od.getStockCode().equals(item.code) && od.getStockMarket() == item.market) {
                        od.setPrice(item.price + "");
                        od.calculate();
                    }
                }
            }
            refreshView.finishRefresh();
            refreshStocks(stocks);
        }
    }

    /**
     * The single-stock list sends loadQuotes down its removeStocksRemote branch. Rows are removed only
     * when the reply is non-empty with status 0. The toast shows the server message whatever the
     * outcome. Position is the row's in the shown, possibly sorted list.
     */
    private void deleteStock(final int position) {
        try {
            // The bean is captured before the request, so the callback removes it by equality even
            // if rows have moved in the meantime.
            final OptionalStockBean bean = adapter.getItems().get(position);
            List<OptionalStockBean> stks = new ArrayList<>(1);
            stks.add(bean);
            loadQuotes(stks, new ListResultHandler<JSONObject>() {
                @Override
                public void dispatch(List<JSONObject> data, int statusCode, String msg) {
                    if (data.size() > 0 && statusCode == 0) {
                        stocks.remove(bean);
                        List<OptionalStockBean> items = adapter.getItems();
                        // The adapter rows are edited only when present and non-empty; the stocks
                        // field has already lost the bean by then.
                        if (items != null && items.size() > 0) {
                            items.remove(bean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    ToastUtil.showToast(getActivity(), msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes the current stocks for pushes and starts the subscriber. An empty list, or one
     * that PushDataParser turns into no entries, leaves the subscriber untouched.
     */
    private void resolveActivity() {
        if (stocks == null || stocks.size() == 0) {
            return;
        }
        List<SimpleStock> simples = PushDataParser.fromOptionalStocks(stocks);
        if (simples == null || simples.size() == 0) {
            return;
        }
        pushSubscriber.subscribe(simples);
        pushSubscriber.start();
    }

    private void stopPushSubscription() {
        if (pushSubscriber != null) {
            pushSubscriber.stop();
        }
    }

    /**
     * A logged-out user and an empty list both get the placeholder. The edit icon is INVISIBLE
     * rather than GONE, so it keeps its space. Only a logged-in user with stocks sees the list.
     */
    private void updateEmptyState() {
        if (!AppUtil.isLoggedIn()) {
            mReWithoutOption.setVisibility(View.VISIBLE);
            mReWithOption.setVisibility(View.GONE);
            mEditView.setVisibility(View.INVISIBLE);
        } else if (stocks == null || stocks.size() == 0) {
            mReWithoutOption.setVisibility(View.VISIBLE);
            mReWithOption.setVisibility(View.GONE);
            mEditView.setVisibility(View.INVISIBLE);
        } else {
            mReWithoutOption.setVisibility(View.GONE);
            mReWithOption.setVisibility(View.VISIBLE);
            mEditView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true whenever the user is logged in, even when the rate limiter blocks the fetch and
     * only the push subscription is renewed. False means nothing was requested.
     */
    private boolean loadStockData2() {
        Loggers.debugLogger.log("Market", "O loadStockData()");
        if (AppUtil.isLoggedIn()) {
            boolean hasLimit = refreshState.tryAcquire();
            if (hasLimit) {
                stockPresenter.fetchAndSync();
            } else {
                resolveActivity();
            }
            return true;
        } else {
            return false;
        }
    }

    private void openSearch() {
        Intent searchIntent = new Intent(activity, SearchActivity.class);
        startActivityForResult(searchIntent, 1);
    }

    /**
     * Creates the adapter and presenter, so every method that uses them needs this to have run;
     * markVisible and markInvisible skip presenter work until then. The fragment is registered as
     * the presenter's callback, so it receives onStocksLoaded, onError and log.
     */
    @Override
    protected void loadData() {
        resumeRegistered = true;

        adapter = new OptionalStockAdapter(activity);
        stockPresenter = new SelfStockManager(activity);
        stockPresenter.setCallback(this);

        stockListView.setAdapter(adapter);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's only entry shows the count of all stocks. Choosing it restores the
                // full list, refits the list height, re-sorts and resets the title.
                String title = getString(R.string.option_all, String.valueOf(stocks.size()));
                new OptionPopupWindow.OptionPopupBuilder(activity).setAnchorView(v)
                        .addItem(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sortMode = 1;
                                adapter.setItems(stocks);
                                fixListHeight(stockListView);
                                adapter.sort(sortComparator);
                                marketNameView.setText(R.string.option_all_title);
                            }
                        })
                        .setAlignment(1)
                        .show();
            }
        });

        priceTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The column is selected before the increment, so a new column starts at step 1.
                selectSortColumn(1, priceTitleView);
                sortStep += 1;
                int upResId, downResId;
                if (userId == -1) {
                    upResId = R.drawable.ic_sort_up;
                    downResId = R.drawable.ic_sort_down;
                } else {
                    upResId = R.drawable.sort_up;
                    downResId = R.drawable.sort_down;
                }
                // State 0 shows only the down ImageView. States 1 and 2 both use the up ImageView,
                // with the down drawable for descending and the up drawable for ascending.
                switch (sortState(sortStep)) {
                    case 0:
                        priceUpArrow.setVisibility(View.GONE);
                        priceDownArrow.setVisibility(View.VISIBLE);
                        priceUpArrow.setImageResource(downResId);
                        break;
                    case 1:
                        priceDownArrow.setVisibility(View.GONE);
                        priceUpArrow.setVisibility(View.VISIBLE);
                        priceUpArrow.setImageResource(downResId);
                        break;
                    case 2:
                        priceDownArrow.setVisibility(View.GONE);
                        priceUpArrow.setVisibility(View.VISIBLE);
                        priceUpArrow.setImageResource(upResId);
                        break;
                }
                adapter.sort(sortComparator);
            }
        });
        blockTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cycle as the price header, for column 2, whose values follow the adapter's
                // display mode.
                selectSortColumn(2, blockTitleView);
                sortStep += 1;
                int upResId, downResId;
                if (userId == -1) {
                    upResId = R.drawable.ic_sort_up;
                    downResId = R.drawable.ic_sort_down;
                } else {
                    upResId = R.drawable.sort_up;
                    downResId = R.drawable.sort_down;
                }
                switch (sortState(sortStep)) {
                    case 0:
                        blockUpArrow.setVisibility(View.GONE);
                        blockDownArrow.setVisibility(View.VISIBLE);
                        blockUpArrow.setImageResource(downResId);
                        break;
                    case 1:
                        blockUpArrow.setVisibility(View.VISIBLE);
                        blockDownArrow.setVisibility(View.GONE);
                        blockUpArrow.setImageResource(downResId);
                        break;
                    case 2:
                        blockUpArrow.setVisibility(View.VISIBLE);
                        blockDownArrow.setVisibility(View.GONE);
                        blockUpArrow.setImageResource(upResId);
                        break;
                }
                adapter.sort(sortComparator);
            }
        });
        stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionalStockBean stock = (OptionalStockBean) adapter.getItem(position);
                // Passes the stock's asset id, name, type and market to the detail page;
                // onActivityResult reloads the list on return.
                Intent intent = new Intent(activity, StockDetailFragmentActivity.class);
                intent.putExtra("asset_id", stock.getAssetId());
                intent.putExtra("stk_name", stock.getStockName());
                intent.putExtra("stk_type", stock.getStockType());
                intent.putExtra("marketid", stock.getStockMarket());
                startActivityForResult(intent, 2);
            }
        });

        stockListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // This fragment is the popup's ActionListener for onDelete, onTop, onBottom and
                // onSelectAll. Returning true consumes the long press, so the item click does not
                // also fire.
                OptionalActionPopup actionPopup = new OptionalActionPopup();
                actionPopup.show(getActivity(), view, OptionalStockFragment.this, pos);
                return true;
            }
        });
    }

    /**
     * Reloads the list after any started activity returns, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadStockData2();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_id:
                openSearch();
                break;
            case R.id.img_edit:
                openEditPage(null);
                break;
            case R.id.btn_add_now:
                // Unlike the search icon, this button checks isRealUserLogined and sends a
                // logged-out user to LoginActivity instead.
                if (app.isRealUserLogined()) {
                    Intent searchIntent = new Intent(activity, SearchActivity.class);
                    startActivityForResult(searchIntent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Stops push updates and pauses the presenter; the presenter part runs only after loadData has
     * created it.
     */
    @Override
    public void markInvisible() {
        isShowing = false;
        stopPushSubscription();
        if (stockPresenter != null) {
            stockPresenter.onPause();
            JSONArray objs = new JSONArray();
            List<OptionalStockBean> items = adapter.getItems();
            for (OptionalStockBean bean : items) {
                objs.put(bean.getAssetId());
            }
            Loggers.debugLogger.log("Market", "O onFragmentRealHidden()");
        }
    }

    /**
     * The load is posted to the handler, so it runs after this call, once the empty state has been
     * set.
     */
    @Override
    public void markVisible() {
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
        if (stockPresenter != null) {
            stockPresenter.onResume();
            isShowing = true;
            updateEmptyState();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadStockData2();
                }
            });
            Loggers.debugLogger.log("Market", "O onFragmentRealShow()");
        }
    }

    /**
     * Each incoming bean that equals a shown row takes that row's stock name. The list then
     * replaces the data and the empty state is refreshed. For n rows this makes n by n
     * comparisons.
     */
    private void refreshStocks(List<OptionalStockBean> stocks) {
        for (OptionalStockBean bean : stocks) {
            for (OptionalStockBean old : adapter.getItems()) {
                if (old.equals(bean)) {
                    bean.setStockName(old.getStockName());
                }
            }
        }
        setStocks(stocks);
        updateEmptyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the subscriber when the fragment is destroyed, whether or not it was started.
        if (pushSubscriber != null) {
            pushSubscriber.release();
        }
    }
}
