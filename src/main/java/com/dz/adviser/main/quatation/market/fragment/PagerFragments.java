/*
 * Shows the quote-detail page for one stock: it reads a StockBaseBean from the arguments, fills
 * the nav bar title, and adds up to three child fragments (handicap, chart, information), each
 * built by a factory for the stock type, into one scroll container. A StockPushSubscription sends
 * quote and branch pushes back here, and the page passes them on to every child that accepts them.
 * Handicap, error and finance callbacks go only to the chart child, which is found by tag.
 * Handicap changes also update a shared DzStockInfo that drives the guessing-game panel. initView
 * must run before initData, because initData uses the views, the optional-stock manager and the
 * game layout that initView sets up.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.main.quatation.game.algorithm.AlgorithmUtils;
import com.dz.adviser.main.quatation.game.ui.GuessGameController;
import com.dz.adviser.main.quatation.game.vo.DzStockInfo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.chart.StockPushSubscription;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.factory.HandicapFragmentFactory;
import com.dz.adviser.main.quatation.market.factory.InformationFragmentFactory;
import com.dz.adviser.main.quatation.market.factory.StockChartFragmentFactory;
import com.dz.adviser.main.quatation.market.listener.BackgroundColorListener;
import com.dz.adviser.main.quatation.market.listener.HandicapListener;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.main.quatation.market.listener.ViewListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.market.vo.StockConnectStrategy;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.main.trade.activity.TradeActivity;
import com.dz.adviser.main.warning.activity.WAdditionActivity;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.zscf.api.ndk.TechIndexLibHelper;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 行情详情Fragment 页面碎片
 */
public class PagerFragments extends SubTabFragment implements OnClickListener, PushListener,
        BackgroundColorListener, HandicapListener, ViewListener {
    /***
     * 刷新调用View
     */
    private RefreshAndLoadView refreshView = null;
    /***
     * 碎片
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();;

    /***
     * 股票信息
     */
    private StockBaseBean stockBean = null;

    /***
     * 组合名称，用于显示
     */
    private String portfolioName = "";

    /***
     * 页面控制相关
     */
    private int pagerPosition = -1;// 页面控制相关
    /**
     * Starts at 1 and is passed to the handicap and information children; updateTitle shows the
     * subtitle only when it is above 1.
     */
    private int pagerTotalPages = 1;// 页面控制相关
    /**
     * Set when markVisible arrives before any child fragment exists; onResume then replays
     * markVisible and clears it.
     */
    private boolean needsRefresh = false;

    /***
     * 显示标题
     */
    private TextView titleText = null;

    /***
     * 显示副标题
     */
    private TextView subtitleText = null;

    /***
     * 导航栏View
     */
    private View navbarLayout = null;

    /* 行情订阅器 */
    private StockPushSubscription quoteSubscriber;

    /**
     * 通知盘口碎片
     * @param bean
     * @param position
     * @param total
     * @param isRefresh
     */
    private void notifyHandicapFragments(BaseHandicapBean bean, int position, int total, boolean isRefresh) {
        // Forwards the handicap event only to children that implement HandicapCallback; null
        // entries and children that do not implement it are skipped.
        for (BaseFragment fragment : fragments) {
            if (fragment == null ) {
                continue;
            }

            if (!(fragment instanceof HandicapCallback)) {
                continue;
            }

            HandicapCallback hf = (HandicapCallback) fragment;

            // isRefresh picks the callback: true sends onHandicapRefreshed, false sends
            // onHandicapChanged, with the same bean, position and total.
            if (isRefresh) {
                hf.onHandicapRefreshed(bean, position, total);
            } else {
                hf.onHandicapChanged(bean, position, total);
            }
        }
    }

    // Game view

    private View guessLayout;
    private GuessGameController guessPanel;
    /**
     * Shared, mutable stock description; buildStockInfo fills it from stockBean, and each handicap
     * change updates prices and category in it before handing it to guessPanel.
     */
    private DzStockInfo stockInfo = new DzStockInfo();

    /**
     * 添加自选
     * @param bean
     */
    private void addOptional(StockBaseBean bean) {
        // The callback re-enables the optional-stock text, re-reads membership to redraw the icon,
        // and shows the returned message whatever the error code.
        optionalManager.addStock(bean, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> list, int errorCode, String errormsg) {
                optionalText.setClickable(true);
                updateOptionalButton();
                ToastUtil.showToast(activity, errormsg);
            }
        });
    }

    /**
     * 删除自选
     * @param st
     */
    private void batchAddOptional(List<StockBaseBean> st) {
        // Asks the manager to remove the given stocks remotely; toggleOptional calls this with a
        // one-element list when the stock is already followed.
        optionalManager.removeStocksRemote(st, new ListResultHandler<JSONObject>() {

            @Override
            public void dispatch(List<JSONObject> list, int errorCode, String errormsg) {
                // Both branches re-enable the optional-stock text, so the list size and error code
                // do not change the outcome; the toast and icon refresh always follow.
                if (list.size() > 0 && errorCode == 0) {
                    optionalText.setClickable(true);
                } else {
                    optionalText.setClickable(true);
                }
                ToastUtil.showToast(activity, errormsg);
                updateOptionalButton();
            }
        });
    }

    /** 是否关注状态 */
    boolean isOptional;

    /**是否支持交易*/
    private boolean supportsTrade;

    /**
     * 跳转交易
     * @param usingSim
     */
    private void openTrade(boolean usingSim) {
        launchTrade(usingSim);
    }

    /**
     * 改变导航栏颜色
     * @param colorId
     */
    private void applyNavbarColor(int colorId){
        // Sets the status bar colour first, then the nav bar background, then calls
        // changeStatusBar with no drawable and the same colour value.
        StatusBarCompat.setStatusBarColorResCompat(getActivity(), Integer.MAX_VALUE);
        navbarLayout.setBackgroundColor(colorId);
        changeStatusBar((Drawable) null, colorId);
    }

    /**跳转交易*/
    private void launchTrade(boolean isSellType) {
        // Maps the flag to a trade type: onBuyClick passes false, giving 1, and onSellClick passes
        // true, giving 2. The same tag goes into the trade URL and to TradeActivity.
        int typeTag = isSellType ? 2 : 1;
        String code = stockBean.getStkCode();
        String tradeUrl = APIConfig.getRealTradeUrl(typeTag, code);
        TradeActivity.startTrade(getActivity(), tradeUrl, "实盘交易",
                1, code, typeTag);
    }

    /**
     * 更新自选按钮内容
     */
    private void updateOptionalButton() {
        // Caches whether the manager holds this stock, and toggleOptional uses the cached value to
        // choose between add and remove. This needs stockBean and the optionalText view, so it
        // only works after initView and initData have run.
        isOptional = optionalManager.containsStock(stockBean);
        optionalText.setText("自选");
        // 用JAVA代码加载图片
        if (isOptional) {
            optionalText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_reduce_optional, 0, 0, 0); // 左图
        } else {
            optionalText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_add_optional, 0, 0, 0); // 左图
        }
    }

    /**
     * 刷新所有
     */
    private void refreshAll() {
        // Only children that implement RefreshListener are asked to reload; the others are left as
        // they are.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (fragment instanceof RefreshListener) {
                ((RefreshListener) fragment).onRefresh();
            }
        }

        // guessPanel is created in initGameView, so a refresh must not arrive before initData.
        guessPanel.refresh();

        // The pull-to-refresh spinner is stopped 500 ms later on a Handler bound to the calling
        // thread's Looper, whether or not the children have finished loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.stopRefresh();
            }
        }, 500);
    }

    /**
     *  更新标题
     */
    private void updateTitle() {
        // The title is the same in both cases, for example name N and code C give "N(C)"; only a
        // multi-page pager also sets the portfolio name as subtitle.
        if (pagerTotalPages > 1) {
            titleText.setText(stockBean.getStkName() + "(" + stockBean.getStkCode() + ")");
            subtitleText.setText(portfolioName);
        } else {
            titleText.setText(stockBean.getStkName() + "(" + stockBean.getStkCode() + ")");
        }
    }

    /**
     * 初始化竟猜布局
     */
    private void initGameView() {
        // Needs guessLayout from initView and stockBean from initData, so it is called after both.
        guessPanel = new GuessGameController(getContext(), guessLayout, buildStockInfo());
    }

    /**
     *
     * @return 构建StockInfo
     */
    private DzStockInfo buildStockInfo() {
        // Works on the shared stockInfo field, not a copy, so the panel and the handicap callback
        // see the same object. If stockBean is null the object is returned unchanged.
        DzStockInfo stockInfo = this.stockInfo;
        if (stockBean != null) {
            // The asset id joins code and market id with a dot; for example, code ABC and market
            // id 2 give "ABC.2".
            stockInfo.assetId = stockBean.getStkCode() + "." + stockBean.getMarketid();
            stockInfo.stockType = stockBean.getStkType();
            stockInfo.stockName = stockBean.getStkName();
            stockInfo.newType = AlgorithmUtils.getStockCategory(stockBean.getStkType(), stockBean.getStkName());
            Loggers.debugLogger.d("PF", "newType=" + stockInfo.newType);
        }
        return stockInfo;
    }

    /**
     * 切换自选
     */
    private void toggleOptional() {
        // A user who is not logged in is sent to LoginActivity and the optional-stock state is
        // left unchanged.
        if (!app.isRealUserLogined()) {
            // 未登录，跳转登录
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            List<StockBaseBean> deleteStocks = new ArrayList<>();
            deleteStocks.add(stockBean);
            // isOptional decides the direction: followed stocks are removed through
            // batchAddOptional, others are added through addOptional.
            if (isOptional) {
                batchAddOptional(deleteStocks);
            } else {
                addOptional(stockBean);
            }
        }
    }

    private void onBuyClick() {
        openTrade(false);
    }

    private void onSellClick() {
        openTrade(true);
    }

    private void openSearch() {
        Intent searchIntent = new Intent(activity, SearchActivity.class);
        searchIntent.putExtra("search_bol_isfirst", false);
        // Starts SearchActivity with request code 1 and the "search_bol_isfirst" extra set to
        // false. onActivityResult only passes the result to super.
        startActivityForResult(searchIntent, 1);
    }

    /**
     * 股票分享
     */
    private void shareStock() {
        ShareUtils.shareApp(getActivity());
    }


    /**
     * Always returns false, so touches are never intercepted here.
     */
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    /**
     * 添加碎片
     */
    private void setupFragments() {
        // Uses the child manager, so the handicap, chart and information fragments are nested in
        // this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The subscriber is created and started before any child is added. Its quote and branch
        // pushes come back to onQuotePush and onBranchPush, and those read the fragments list.
        quoteSubscriber = new StockPushSubscription(stockBean, this);
        quoteSubscriber.start();

        // A child is created only when no fragment with its tag already exists. An existing one is
        // neither recreated nor added to the fragments list, so it gets no push or refresh
        // forwarding from this page.
        if (fm.findFragmentByTag(HANDICAP_FRAGMENT_TAG) == null) {
            BaseFragment f = HandicapFragmentFactory.getInstance().createFragment(stockBean.getStkType());
            if (f != null) {
                fragments.add(f);
                Bundle b = new Bundle();
                b.putSerializable("stockbasebean", stockBean);
                b.putInt("pagerposition", pagerPosition);
                b.putInt("pagertotalpages", pagerTotalPages);
                f.setArguments(b);

                ft.add(R.id.stock_detial_pager_fragment_scrollview_rootview, f, HANDICAP_FRAGMENT_TAG);

                //设置监听
                try {
                    // If the factory returns something that is not a BaseHandicapFragment, the
                    // cast throws, the error is logged, and the child stays added without a page
                    // listener.
                    final BaseHandicapFragment hf = (BaseHandicapFragment) f;

                    hf.setPageListener(new HandicapCallback() {
                        @Override
                        public void onHandicapChanged(BaseHandicapBean bean, int pagerPosition, int pagerTotalPages) {
                            updateTitle();
                            // Stores the handicap close price as openPrice and scales the change
                            // ratio by 100 before rounding to 2 places; for example, a raw
                            // "0.0123" becomes 1.23. The game panel then gets the updated info and
                            // rechecks its connection.
                            stockInfo.openPrice = NumberUtils.parseDoubleSafe(bean.getClosePrice());
                            stockInfo.setChangePct(NumberUtils.round(NumberUtils.parseDoubleSafe(bean.getChangePct()) * 100, 2));
                            stockInfo.newType = AlgorithmUtils.getStockCategory(stockBean.getStkType(), stockBean.getStkName());
                            stockInfo.stockName = stockBean.getStkName();
                            guessPanel.setStockInfo(stockInfo);
                            guessPanel.checkConnection();
                            // After updating the game data, the same change is passed on to every
                            // child that implements HandicapCallback, and the nav bar colour is
                            // reapplied.
                            notifyHandicapFragments(bean, pagerPosition, pagerTotalPages, false);
                            applyNavbarColor(pagerTotalPages);
                        }

                        @Override
                        public void onHandicapRefreshed(BaseHandicapBean bean, int pagerPosition, int pagerTotalPages) {
                            notifyHandicapFragments(bean, pagerPosition, pagerTotalPages, true);
                            applyNavbarColor(pagerTotalPages);
                        }
                    });
                } catch (Exception e) {
                    Loggers.debugLogger.error("PagerFragments", "盘口信息设置与回调失败。", e);
                }
            }
        }

        if (fm.findFragmentByTag(CHART_FRAGMENT_TAG) == null) {
            BaseFragment f = StockChartFragmentFactory.getInstance().createFragment(stockBean.getStkType());
            if (f != null) {
                fragments.add(f);
                Bundle b = new Bundle();
                b.putSerializable("stockbasebean", stockBean);
                // lastClose is read from stockInfo.openPrice when the chart child is set up, so it
                // holds whatever value the shared info has at that moment.
                b.putDouble("lastClose", stockInfo.openPrice);
                f.setArguments(b);
                ft.add(R.id.stock_detial_pager_fragment_scrollview_rootview, f, CHART_FRAGMENT_TAG);
            }
        }

        if (fm.findFragmentByTag(INFO_FRAGMENT_TAG) == null) {
            BaseFragment f = InformationFragmentFactory.getInstance().createFragment(stockBean.getStkType());
            if (f != null) {
                fragments.add(f);
                Bundle b = new Bundle();
                b.putSerializable("stockbasebean", stockBean);
                b.putInt("pagerposition", pagerPosition);
                b.putInt("pagertotalpages", pagerTotalPages);
                f.setArguments(b);
                ft.add(R.id.stock_detial_pager_fragment_scrollview_rootview, f, INFO_FRAGMENT_TAG);
            }
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved, and
        // executePendingTransactions applies it at once. Tag lookups such as those in onError then
        // find the new children right away.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * 设置布局文件
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.stock_detial_pager_fragment;
    }

    /**
     * 转发给图表碎片
     * @param i
     * @param msg
     */
    @Override
    public void onError(int i, String msg) {
        // Only the chart child, looked up by tag, receives the error, and only when it implements
        // HandicapListener.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHART_FRAGMENT_TAG);
        if (null != fragment && fragment instanceof HandicapListener) {
            ((HandicapListener) fragment).onError(i, msg);
        }
    }

    @Override
    protected void initView(View v) {
        refreshView = (RefreshAndLoadView) v.findViewById(R.id.stock_detial_pager_fragment_scrollview);
        // Pull-to-refresh is wired to refreshAll through the callback given to setupRefreshView.
        UiUtils.setupRefreshView(getActivity(), refreshView, getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                refreshAll();
            }
        });

        titleText = (TextView) v.findViewById(R.id.stock_detial_pager_fragment_navbar_center_title);
        subtitleText = (TextView) v.findViewById(R.id.stock_detial_pager_fragment_navbar_center_subtitle);
        navbarLayout = v.findViewById(R.id.stock_detial_pager_fragment_navbar_layout);

        buyButton = (Button) v.findViewById(R.id.stock_detail_pager_fragment_buy);
        optionalText = (TextView) v.findViewById(R.id.stock_detail_pager_fragment_self);
        sellButton = (Button) v.findViewById(R.id.stock_detail_pager_fragment_sell);

        shortLineButton = (Button) v.findViewById(R.id.stock_detail_duan_xian_bao);
        // The short-line button is hidden but still gets the shared click handler.
        shortLineButton.setVisibility(View.GONE);
        shortLineButton.setOnClickListener(this);

        shareButton = v.findViewById(R.id.stock_detail_pager_fragment_share_btn);
        searchView = v.findViewById(R.id.search_id);
        searchView.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        //返回事件
        v.findViewById(R.id.stock_detial_navbar_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Toggling is allowed only when ActivityStack reports that the host activity is the top
        // StockDetailFragmentActivity; otherwise the tap does nothing. The same listener serves
        // both the layout and the text.
        View.OnClickListener selfCgLst = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ActivityStack.getInstance().isTopActivity(getActivity(),
                        StockDetailFragmentActivity.class.getSimpleName()))
                    toggleOptional();
            }
        };

        v.findViewById(R.id.stock_detail_pager_fragment_self_layout).setOnClickListener(selfCgLst);
        optionalText.setOnClickListener(selfCgLst);

        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        }); // 买入
        sellButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSellClick();
            }
        }); // 卖出
        // Turns off over-scroll on the nested scroll view.
        NestedScrollView scrollView = (NestedScrollView) UiUtils.findView(v, R.id.scroll_view);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 竟猜代码块
        guessLayout = v.findViewById(R.id.quotation_guess_layout_id);
        // Created here because initData and onResume call updateOptionalButton, which reads this
        // manager.
        optionalManager = new SelfStockManager(app);

        // 预警
        warningText = (TextView) v.findViewById(R.id.stock_detail_pager_fragment_warning);
        diagnoseText = (TextView) v.findViewById(R.id.stock_detail_pager_fragment_diagnose);

        // The warning entry opens the alert-adding screen with market id, code, name and type when
        // logged in; otherwise it opens login.
        warningText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isLoggedIn()){
                    WAdditionActivity.startAddition(
                            getActivity(), stockBean.getMarketid(),
                            stockBean.getStkCode(), stockBean.getStkName(),
                            stockBean.getStkType(),
                            getResources().getString
                                    (R.string.act_add_warning));
                }else{
                    LoginActivity.start(getActivity());
                }

            }
        });

        View.OnClickListener diagnoseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isLoggedIn()) {
                    // The diagnosis URL is the configured prefix with the stock code appended; for
                    // example, prefix P and code C give "PC".
                    String stockText = DZApplication.getApplication().getUrlDataConfig().getDIA_STOCK() + stockBean.getStkCode();
                    CommonWebViewActivity.start(getActivity(), stockText, getString(R.string.stock_diagnose));
                } else {
                    LoginActivity.start(getActivity());
                }
            }
        };
        View diagnose = v.findViewById(R.id.stock_detail_pager_fragment_diagnose_layout);
        diagnose.setOnClickListener(diagnoseListener);
        diagnoseText.setOnClickListener(diagnoseListener);
        // Kept so that initData can show or hide the whole diagnosis block depending on
        // supportsTrade.
        diagnoseLayout = diagnose;
        // TechIndexLibHelper.load runs on a shared executor so the main thread is not blocked
        // while the page builds.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TechIndexLibHelper.load(getActivity());
            }
        });
    }

    @Override
    public void onHandicapLoaded(BaseHandicapBean bean, int pos, boolean nextable) {
        // Loaded handicap data is forwarded only to the chart child, and only when it implements
        // HandicapListener.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHART_FRAGMENT_TAG);
        if (null != fragment && fragment instanceof HandicapListener){
            ((HandicapListener) fragment).onHandicapLoaded(bean, pos, nextable);
        }

    }

    /**
     * These tags stop setupFragments from adding a duplicate child, and they let the callbacks
     * find the chart child.
     */
    private static final String HANDICAP_FRAGMENT_TAG = "handicapFragment";
    private static final String CHART_FRAGMENT_TAG = "chartFragment";
    private static final String INFO_FRAGMENT_TAG = "infoFragment";

    View shareButton;
    View searchView;

    TextView optionalText;
    Button sellButton;
    Button buyButton;
    TextView warningText;
    TextView diagnoseText;
    View diagnoseLayout;

    /**
     * 接收行情Quote推送
     * @param buffer
     * @param size
     */
    @Override
    public void onQuotePush(List<DzPushItemVo> buffer, int size) {
        // Every child is cast to PushListener. A child that does not implement it throws
        // ClassCastException, which is caught and logged, so the loop goes on to the next child.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            try {
                PushListener pl = (PushListener) fragment;
                pl.onQuotePush(buffer, size);
            } catch (Exception ex) {
                Loggers.debugLogger.d("PagerFragments", fragment.getClass().getName() + " 不支持Quote推送。");
            }
        }
    }

    /**
     * 接收行情Branch推送
     * @param buffer
     * @param size
     */
    @Override
    public void onBranchPush(List<DzPushItemBranch> buffer, int size) {
        // Same fan-out as the quote push: each child that implements PushListener gets the branch
        // buffer, and the others are logged and skipped.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            try {
                PushListener pl = (PushListener) fragment;
                pl.onBranchPush(buffer, size);
            } catch (Exception ex) {
                Loggers.debugLogger.d("PagerFragments", fragment.getClass().getName() + " 不支持Branch推送。");
            }
        }
    }

    /**
     * 接收行情Raw推送回调
     * @param json
     */
    @Override
    public void onRawData(JSONObject json) {
    }

    /**
     * 转发给图表碎片
     * @param json json对象
     * @param stkType
     * @param msg
     */
    @Override
    public void onFinanceLoaded(JSONObject json,int stkType, String msg) {
        // Finance data goes only to the chart child found by tag, and only when it implements
        // HandicapListener.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHART_FRAGMENT_TAG);
        if (null != fragment && fragment instanceof HandicapListener) {
            ((HandicapListener) fragment).onFinanceLoaded(json, stkType,msg);
        }
    }

    /** 功能字段，该页面的自选信息管理类 */
    private SelfStockManager optionalManager;

    @Override
    public void onRangeChanged(int... range) {

    }

    @Override
    public void onViewsShown(View... views) {

    }

    @Override
    public void onTextsShown(CharSequence... texts) {

    }

    @Override
    public void onViewsHidden(View... views) {

    }

    /**
     * 页面不可见设置,其子碎片也不可见
     */
    @Override
    public void markInvisible() {
        // Passes invisibility to every tracked child; children skipped in setupFragments because
        // their tag already existed are not reached.
        if (fragments != null)
            for (BaseFragment fragment : fragments) {
                fragment.markInvisible();
            }
    }

    /**
     * 页面可见设置,其子碎片也可见
     */
    @Override
    public void markVisible() {
        // With no children yet, visibility is postponed through needsRefresh instead of being
        // lost; otherwise each tracked child is marked visible now.
        if (fragments == null || fragments.size() == 0) {
            needsRefresh = true;
        } else {
            for (BaseFragment fragment : fragments) {
                fragment.markVisible();
            }
        }
    }

    /**碎片初始化*/
    @Override
    protected void initData() {
        Bundle args = getArguments();
        // Requires arguments that include "stockbasebean"; getArguments returning null would fail
        // here.
        stockBean = (StockBaseBean) args.getSerializable("stockbasebean");

        if (stockBean != null) {
            // supportsTrade stays false when no bean is given. The flag controls the buy, sell and
            // diagnosis views below.
            supportsTrade = QuotationUtils.isFundType(stockBean.getStkType());
        }
        updateOptionalButton();

        portfolioName = args.getString("ptfname");
        // Bundle.getInt returns 0 when "pagerposition" is missing, which replaces the field's -1
        // default.
        pagerPosition = args.getInt("pagerposition");

        updateTitle();
        initGameView();

        // Runs after initGameView, because the handicap callback set up here uses guessPanel.
        setupFragments();

        // Buy and sell are shown only when the stock supports trade, payment is not disabled, and
        // APIConfig allows trade; in every other case both are hidden.
        if (!supportsTrade || PaySwitchUtil.isPayDisabled(app)) {
            buyButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
        } else {
            if (APIConfig.isShowTrade()) {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }
        // Diagnosis follows supportsTrade alone, not the payment or trade switches.
        diagnoseLayout.setVisibility(supportsTrade ? View.VISIBLE : View.GONE);
    }

    public boolean resolveActivity() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // One handler serves refresh, search, short-line and share; other ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.refresh:
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                animation.setInterpolator(lir);

                refreshAll();
                break;
            case R.id.search_id:
                openSearch();
                break;
            case R.id.stock_detail_duan_xian_bao:
                // A null strategy passes null code and name to AppUtil.openStrategy instead of
                // failing here.
                String strategyCode = strategy != null ? strategy.getStrategy_code() : null;
                String strategyName = strategy != null ? strategy.getStrategy_name() : null;
                AppUtil.openStrategy(activity, strategyCode, strategyName);
                break;
            case R.id.stock_detail_pager_fragment_share_btn:
                shareStock();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the subscriber created in setupFragments so that pushes no longer reach this page
        // after it is destroyed.
        if (quoteSubscriber != null) {
            // 释放行情订阅器。
            quoteSubscriber.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses pushes while the page is not in the foreground; onResume starts them again.
        if (quoteSubscriber != null) {
            // 暂停行情订阅器。
            quoteSubscriber.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays a markVisible that arrived before the children existed, then clears the flag so
        // it runs only once.
        if (needsRefresh) {
            markVisible();
            needsRefresh = false;
        }

        // Starts the subscriber again only when it reports that it is not running.
        if (quoteSubscriber != null && !quoteSubscriber.isRunning()) {
            quoteSubscriber.start();
        }

        // Re-reads membership so the icon shows changes made to the optional list while this page
        // was paused.
        updateOptionalButton();
    }

    StockConnectStrategy strategy;
    /**
     * Looked up in initView; it is hidden there and its clicks go to the short-line strategy case
     * in onClick.
     */
    Button shortLineButton;


    /**
     * 盘口数据回调
     */
    public interface HandicapCallback {

        /**
         * @param bean        原始数据
         * @param position
         * @param totalPages
         */
        void onHandicapChanged(BaseHandicapBean bean, int position, int totalPages);

        /**
         * @param bean 原始数据
         * @param position
         * @param totalPages
         */
        void onHandicapRefreshed(BaseHandicapBean bean, int position, int totalPages);
    }
}
