/*
 * Shows a list of stock-picking modes with a banner carousel attached as the list footer.
 * initViews fills the title and builds the refresh view and list, and the refresh view's ready
 * callback runs initData. initData loads the modes, then their permissions, which patch the
 * adapter, and separately loads banners whose downloaded set reaches showBanners. Callback results
 * are pushed to the UI through runOnUiThread, and the header FrameLayout with its RollPagerView is
 * built once and reused. Tapping a row opens that mode's page, tapping a banner opens its link,
 * and the title-bar button opens search.
 */
package com.dz.adviser.main.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.banner.StockChosenRepository;
import com.dz.adviser.main.mainpage.adapter.RollViewAdapter;
import com.dz.adviser.main.mainpage.adapter.StockChosenAdapter;
import com.dz.adviser.main.mainpage.vo.AdvBanner;
import com.dz.adviser.main.mainpage.vo.DzPermissionVo;
import com.dz.adviser.main.mainpage.vo.DzStockChosenVo;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.banner.vo.BannerData;
import com.dz.adviser.widget.banner.vo.BannerSet;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.OnItemClickListener;

import dz.fyt.adviser.R;

import java.util.List;

public class StockChosenActivity extends AppBaseActivity {
    private RefreshAndLoadView refreshView = null;
    private RollPagerView rollPager;
    /**
     * Built lazily by createBannerHeader and reused afterwards; rollPager exists only once this
     * header has been built.
     */
    private FrameLayout bannerHeader;
    private ListView listView;
    private StockChosenAdapter chosenAdapter;
    /**
     * The first set shown is kept; later sets replace its datas in place, so the adapter and the
     * banner click listener read one shared list.
     */
    private BannerSet bannerSet;

    /**
     * The empty "title" extra makes initTitle fall back to the stock_chosen string.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StockChosenActivity.class);
        intent.putExtra("title", "");
        context.startActivity(intent);
    }

    /**
     * A null repository is replaced with a new one. Permissions are applied only for a non-empty
     * list with errorCode 0, and applyPermissions refreshes the list itself. The callback calls
     * list.size(), so it relies on a non-null list.
     */
    private void loadPermissions(StockChosenRepository repository) {
        if (repository == null) {
            repository = new StockChosenRepository();
        }
        repository.queryPermission(new ListResultHandler<DzPermissionVo>() {
            @Override
            public void dispatch(List<DzPermissionVo> list, int errorCode, String message) {
                if (list.size() > 0 && errorCode == 0) {
                    chosenAdapter.applyPermissions(list);
                }
            }
        });
    }

    /**
     * Copies the new banners into the existing set rather than swapping the reference, so the
     * click listener keeps indexing the same list. A fresh RollViewAdapter is set each time with
     * placeholderWhenEmpty false, so an empty set yields zero pages.
     */
    private void showBanners(BannerSet banners) {
        if (bannerSet != null) {
            bannerSet.datas.clear();
            bannerSet.datas.addAll(banners.datas);
        } else {
            bannerSet = banners;
        }
        rollPager.setAdapter(new RollViewAdapter(rollPager, bannerSet, false));

        // Zero or one banner takes the first branch; two or more take the second, where resume()
        // runs only when isPlaying() returns false.
        boolean hide = bannerSet.datas.size() > 1 ? false : true;
        if (hide) {
            rollPager.setHintView(UiUtils.createHintView(null));
            rollPager.pause();
        } else {
            rollPager.setHintView(UiUtils.createHintView(StockChosenActivity.this));
            if (!rollPager.isPlaying()) {
                rollPager.resume();
            }
        }
    }

    /**
     * A missing or empty "title" extra shows R.string.stock_chosen. The inherited refresh button
     * is reused as a search icon, and its click goes through onRefreshClick to SearchActivity.
     */
    private void initTitle() {
        String title = getIntent().getStringExtra("title");
        String defaultTitle = getString(R.string.stock_chosen);
        titleText.setText(TextUtils.isEmpty(title) ? defaultTitle : title);
        refreshButton.setImageResource(R.mipmap.ic_search_white);
        refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Both views must be found before the setup calls, which read these fields.
     */
    private void initViews() {
        refreshView = (RefreshAndLoadView) findViewById(R.id.refresh_view_id);
        listView = (ListView) findViewById(R.id.list_view_id);

        setupRefresh();
        setupList();
    }

    private void setupList() {
        chosenAdapter = new StockChosenAdapter(this);
        // The footer is added before setAdapter, which keeps it valid on platform versions that
        // reject footers added after the adapter.
        listView.addFooterView(createBannerHeader());
        listView.setAdapter(chosenAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the banner footer gives a position equal to the item count, so getStock
                // throws and the catch only logs it.
                try {
                    DzStockChosenVo stock = chosenAdapter.getStock(position);
                    AppUtil.openLoggedInPage(StockChosenActivity.this, stock.modeId, stock.modeCode);
                } catch (Exception e) {
                    Loggers.general.error("打开选股详情失败。", e);
                }
            }
        });
    }

    /**
     * The ready callback runs initData, so both the mode list and the banners load from here.
     */
    private void setupRefresh() {
        UiUtils.setupRefreshView(this, refreshView, BaseApp.getAppHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                initData();
            }
        });
    }

    /**
     * The first call builds the header: height is the banner height plus a 10dp gap, and the gap
     * is bottom padding so the pager fills only the top. For example, at density 3 the gap is
     * 30px, so a 300px banner gives a 330px header. Later calls detach the same instance from its
     * parent; a null parent or a failed removal is only logged.
     */
    private FrameLayout createBannerHeader() {
        if (bannerHeader != null) {
            try {
                ((ViewGroup) bannerHeader.getParent()).removeView(bannerHeader);
            } catch (Exception e) {
                Loggers.tagged.warn(getClass().getSimpleName(), "删除关联失败。" + e.toString());
            }
        } else {
            int gapHeight = UiUtils.dpToPxWithContext(this, 10);
            int height = getBannerHeight();

            bannerHeader = new FrameLayout(this);
            bannerHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gapHeight + height));
            bannerHeader.setPadding(0, 0, 0, gapHeight);
            rollPager = new RollPagerView(this);
            // Pages advance every 3000 ms while playing.
            rollPager.setPlayDelay(3000);
            rollPager.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // The pager index maps straight into bannerSet.datas. Only ExBannerData
                    // entries open a link, and nothing opens while the pay switch is disabled.
                    BannerData bannerData = bannerSet.datas.get(index);
                    if (bannerData != null && !PaySwitchUtil.isPayDisabled(DZApplication.getApplication())) {
                        if (bannerData instanceof ExBannerData) {
                            ExBannerData tmp = (ExBannerData) bannerData;
                            AppUtil.openLink(StockChosenActivity.this, tmp.jumpFlag, tmp.name, tmp.link);
                        }
                    }
                }
            });
            bannerHeader.addView(rollPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return bannerHeader;
    }

    private int getBannerHeight() {
        return UiUtils.getWidthRatio(this, 0, 4.167f);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_stock_chosen, null);
    }

    @Override
    protected void initViews(View rootView) {
        initTitle();
        initViews();
    }

    @Override
    protected void initData() {
        // Each call creates a new repository and a new ad loader, so repeated refreshes do not
        // share request state.
        final StockChosenRepository repository = new StockChosenRepository();
        repository.loadStockChosen(new ListResultHandler<DzStockChosenVo>() {
            @Override
            public void dispatch(final List<DzStockChosenVo> list, int errorCode, String message) {
                // An empty result still stops the refresh indicator below, but setItems ignores
                // empty lists, so rows already shown stay on screen.
                if (list.size() == 0) {
                    ToastUtil.showToast(StockChosenActivity.this, getString(R.string.stock_chosen_nothing));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                        chosenAdapter.setItems(list);
                        chosenAdapter.notifyDataSetChanged();
                    }
                });

                // Permissions are requested after every mode load, even an empty or failed one,
                // and they patch whatever items the adapter holds.
                loadPermissions(repository);
            }
        });

        final ActiveAdLoader adLoader = new ActiveAdLoader(this);
        adLoader.loadBannersType2(new ListResultHandler<AdvBanner>() {
            @Override
            public void dispatch(List<AdvBanner> list, int errorCode, String message) {
                if (list.size() > 0 && errorCode == 0) {
                    // Downloaded banners come back through the listener registered below, not
                    // through this callback.
                    adLoader.downloadBanners(StockFormatUtils.convertBanners(list), false);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // createBannerHeader returns the existing header here, so
                            // removeFooterView gets the same instance that setupList added.
                            listView.removeFooterView(createBannerHeader());
                        }
                    });
                }
            }
        });

        adLoader.setBannerListener(new ListCallback<BannerSet>() {
            @Override
            public void onResult(final List<BannerSet> list) {
                // Only the first BannerSet in the result is shown.
                if (list != null && list.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanners(list.get(0));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onRefreshClick(View v) {
        showEmptyPage(v);
    }

    @Override
    protected void showEmptyPage(View view) {
        SearchActivity.start(this);
    }
}
