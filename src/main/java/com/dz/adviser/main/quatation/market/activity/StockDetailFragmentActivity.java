/*
 * Hosts a swipeable set of stock detail pages, one PagerFragments per stock. The activity is
 * opened either with a ready list of stocks or with one stock's id, name, type and market.
 * onCreate runs initAll, which reads the intent into stockBeans, builds the fragments and the
 * ViewPager around them and sets a gray status bar. Page changes go through setCurrentPage and
 * switchFragment, which track currentPosition and lastPosition and mark fragments visible or
 * invisible; onPause hides them and onPostResume shows the current one again. Fragments can also
 * recolor the status bar, receive range changes and take over touch dispatch through the callbacks
 * here.
 */
package com.dz.adviser.main.quatation.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.main.quatation.calc.MarketCodes;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.adapter.StockDetailFragmentPagerAdapter;
import com.dz.adviser.main.quatation.market.listener.BackgroundColorListener;
import com.dz.adviser.main.quatation.market.fragment.PagerFragments;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class StockDetailFragmentActivity extends BaseActivity implements SubTabFragment.StatusBarChangeListener, BackgroundColorListener {

    private View rootLayout = null;

    private ViewPager viewPager = null;
    private PagerAdapter pagerAdapter = null;
    /**
     * The stocks to show, one page each; list order sets page order and each fragment's position.
     */
    private ArrayList<StockBaseBean> stockBeans = new ArrayList<StockBaseBean>();
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * The page now selected. Touch dispatch and onPause also read it.
     */
    private int currentPosition = 0;
    private String ptfName = "";
    /**
     * Stays -1 unless the intent carries a ptfid extra; that extra's own default is also -1.
     */
    private long ptfId = -1;
    /**
     * The page last marked visible, so the next switch knows which fragment to hide.
     */
    private int lastPosition = 0;

    private View statusBarView;


    /**
     * Takes the name before the id, while startWithMarket takes the id first. It passes stkType 0,
     * so loadStockList derives the type from the market id.
     */
    public static void start(Context ctx, String stkName, String assetId, int marketId) {
        startWithMarket(ctx, assetId, stkName, 0, marketId);
    }

    /**
     * Opens one stock. With no stocklist extra, loadStockList builds a single bean from these
     * extras.
     */
    public static void startWithMarket(Context ctx, String assetId, String stkName, int stkType, int marketId) {
        Intent intent = new Intent(ctx, StockDetailFragmentActivity.class);
        intent.putExtra("asset_id", assetId);
        intent.putExtra("stk_name", stkName);
        intent.putExtra("stk_type", stkType);
        intent.putExtra("marketid", marketId);
        ctx.startActivity(intent);
    }

    // 当viewpager页面变化时，通知新页面可见、旧页面不可见
    private void setCurrentPage(int position) {
        currentPosition = position;
        switchFragment(position);
    }

    /**
     * Example: with lastPosition 1 and position 2, fragment 2 is marked visible and fragment 1
     * invisible, then lastPosition becomes 2. When the two positions are equal, only markVisible
     * runs.
     */
    private void switchFragment(int position) {
        BaseFragment fragment = fragments.get(position);
        BaseFragment lastFragment = null;
        if (lastPosition != position) {
            lastFragment = fragments.get(lastPosition);
        }
        fragment.markVisible();
        if (lastFragment != null && lastFragment != fragment) {
            lastFragment.markInvisible();
        }
        lastPosition = position;
    }

    /**
     * Order matters. The views must be found before the pager is set up, and stockBeans and
     * currentPosition must be loaded before the fragments are created and the pager moves to the
     * chosen page.
     */
    private void initAll() {
        findViews();
        loadStockList();
        createPagerAdapter();
        setupViewPager();
        addPageListener();
        setupStatusBar();
    }

    private void createFragments() {
        // Each fragment gets its stock, the portfolio name and id, its own position and the total
        // page count.
        for (int position = 0; position < stockBeans.size(); position++) {
            StockBaseBean stockBean = stockBeans.get(position);
            BaseFragment baseFragment = new PagerFragments();

            Bundle args = new Bundle();
            args.putSerializable("stockbasebean", stockBean);
            args.putString("ptfname", ptfName);
            args.putLong("ptfid", ptfId);
            args.putInt("pagerposition", position);
            args.putInt("pagertotalpages", stockBeans.size());
            baseFragment.setArguments(args);
            fragments.add(baseFragment);
        }
    }

    @Override
    public void onStatusBarChange(Drawable drawable, int color) {
        // The resource-based call runs before the plain color is applied. The same color is then
        // painted on statusBarView so the window bar and the layout strip match.
        StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);
        StatusBarCompat.setStatusBarColor(this, color);

        statusBarView.setBackgroundColor(color);

    }

    @Override
    public void onRangeChanged(int... param) {
        // param[0] is both the fragment index and the first value forwarded, and param[1] is the
        // second value. Callers must pass at least two values, and that fragment must implement
        // BackgroundColorListener.
        BackgroundColorListener listener = (BackgroundColorListener) fragments.get(param[0]);
        listener.onRangeChanged(param[0], param[1]);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the current page's resolveActivity returns true, its interceptTouch decides the
        // result and the normal dispatch through super is skipped.
        PagerFragments pagerFragments = (PagerFragments) fragments.get(currentPosition);
        if (pagerFragments != null && pagerFragments.resolveActivity()) {
            return pagerFragments.interceptTouch(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void findViews() {
        viewPager = (ViewPager) findView(R.id.stock_detial_main_viewpager);
        rootLayout = findView(R.id.root_layout_id);
        statusBarView = findView(R.id.status_bar_id);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    /**
     * 进入活动，加载显示的股票列表，并获取推进来的参数
     */
    public void loadStockList() {
        stockBeans.clear();
        Intent intent = getIntent();
        // A stocklist extra takes precedence. The single-stock extras are read only when it is
        // absent.
        ArrayList<StockBaseBean> list = (ArrayList<StockBaseBean>) intent.getSerializableExtra("stocklist");
        if (list != null) {
            stockBeans.addAll(list);
        } else {
            String assetId = intent.getStringExtra("asset_id");
            int marketid = intent.getIntExtra("marketid", -1);
            int stkType = intent.getIntExtra("stk_type", -1);
            // Both a missing type (-1) and the 0 passed by start lead to a lookup by market id.
            if (stkType <= 0) {
                stkType = MarketUtils.getSymbolType(this, marketid);
            }
            String stkName = intent.getStringExtra("stk_name");

            // Needs a non-empty asset id and a known type. Otherwise no bean is added, the
            // arguments are logged and the activity finishes below.
            if (!TextUtils.isEmpty(assetId) && stkType != -1) {

                StockBaseBean stockBean = new StockBaseBean();
                stockBean.setStkName(stkName);
                stockBean.setStkCode(assetId);
                stockBean.setStkMarket(MarketCodes.toMarketCode(marketid));
                stockBean.setAssetId(assetId);
                stockBean.setStkType(stkType);
                stockBean.setMarketid(marketid);
                stockBeans.add(stockBean);

            } else {
                Loggers.debugLogger.d(this.getClass().getSimpleName(), "无效的参数 assetId=" + assetId + " stkType=" + stkType);
            }
        }
        // With no stock to show, the activity closes.
        if (stockBeans == null || stockBeans.size() == 0) {
            finish();
            return;
        }

        currentPosition = intent.getIntExtra("index", 0);
        // A too-large index is clamped to the last page: index 5 with 3 stocks gives position 2.
        if (currentPosition >= stockBeans.size()) {
            currentPosition = stockBeans.size() - 1;
        }

        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        ptfName = intent.getStringExtra("ptfname");
        ptfId = intent.getLongExtra("ptfid", -1);
    }

    public void createPagerAdapter() {
        pagerAdapter = new StockDetailFragmentPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_detial_fragment_activity);

        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks both the current and the previous fragment invisible, skipping the second call
        // when they are the same fragment. It then removes the quotation_showing_record
        // preference.
        BaseFragment curTabFragment = fragments.get(currentPosition);
        BaseFragment lastFragment = fragments.get(lastPosition);
        if (curTabFragment != null) {
            curTabFragment.markInvisible();
        }
        if (lastFragment != null && curTabFragment != lastFragment) {
            lastFragment.markInvisible();
        }
        SharedPrefsUtils.remove(this, "sp_data", "quotation_showing_record");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Marks the current page visible again after onPause hid it. After any page change
        // lastPosition equals currentPosition, so nothing else is hidden then.
        switchFragment(currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setupViewPager() {
        createFragments();
        viewPager.setAdapter(pagerAdapter);
        // lastPosition is set to the starting page so the first switchFragment measures from it,
        // not from page 0.
        viewPager.setCurrentItem(currentPosition);
        lastPosition = currentPosition;
    }

    public void setupStatusBar() {

        StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);


        // Starts with a gray status bar before any fragment reports its own color, and sizes
        // statusBarView to the status bar height.
        int homeIndexGray = UiUtils.getColorRes(R.color.home_index_gray);
        onStatusBarChange(new ColorDrawable(homeIndexGray), homeIndexGray);
        statusBarView.setBackgroundColor(homeIndexGray);
        UiUtils.fitStatusBarHeight(this, statusBarView);

    }


    public void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Each selected page goes through setCurrentPage, so the visibility marks follow
            // swipes.
            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

}
