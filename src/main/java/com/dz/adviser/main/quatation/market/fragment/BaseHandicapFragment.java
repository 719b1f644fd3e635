/*
 * Shows the quote snapshot of one A-share stock or index page inside a pager, as a base that
 * subclasses finish with their own views and renderBean. Data arrives in three ways. Loads from
 * HandicapPresenter, driven by QuotePoller, arrive in onHandicapLoaded. Quote pushes rewrite the
 * price fields and then go through that same path. Branch pushes update the volume fields and only
 * re-render. Each load recolors the page background by price direction and notifies the pager
 * callback and the parent fragment. The cleared flag is set by a broadcast receiver registered in
 * initData and removed in onDestroy; while it is set, loaded data is swapped for placeholders and
 * pushes are ignored.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.event.EmptyEvent;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.market.chart.HandicapPresenter;
import com.dz.adviser.main.quatation.market.chart.QuotePoller;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.listener.BackgroundColorListener;
import com.dz.adviser.main.quatation.market.listener.HandicapListener;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.main.quatation.market.listener.ViewListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockAHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.market.vo.StockIndexHandicapBean;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

/*
 * 基础stickyheader fragment，通用A股和指数
 */
public abstract class BaseHandicapFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener, PushListener, HandicapListener , RefreshListener{
    // 判断页面是不是清盘状态
    protected boolean cleared ;
    //当前的状态
    private int currentState;
    protected TextView nowPriceView = null;
    protected TextView closeView = null;
    protected TextView changeView = null;
    protected TextView changePctView = null;
    protected TextView openView = null;
    protected TextView volumeView = null;
    protected TextView highPriceView = null;
    protected TextView lowPriceView = null;
    protected TextView totalAmountView = null;
    protected TextView turnoverView = null;
    protected ViewGroup rootView = null;
    protected ImageView indicatorView = null;
    protected ViewGroup containerView = null;

    /**
     * Identity of the shown security, read from the fragment arguments in initData;
     * prepareDisplayBean copies market, name, code and type from it.
     */
    protected StockBaseBean stockBean = null;

    /**
     * Index of this page in the pager, sent with every background color so the activity knows
     * which page the color belongs to; -1 until initData reads it.
     */
    protected int pagerPosition = -1;
    protected int pagerTotalPages = 1;

    /**
     * Created in initData with this fragment as its listener, and detached in onDestroyView.
     */
    protected HandicapPresenter dataLoader;
    /**
     * Last bean passed through prepareBean; pushes edit it in place and are ignored while it is
     * null.
     */
    private BaseHandicapBean handicapBean;
    /**
     * Drives two separate pollings over dataLoader, quote polling and up/down polling, each
     * started and stopped by its own pair of methods below.
     */
    private QuotePoller poller;
    private ClearDataBroadcastReceiver clearReceiver;

    /**
     * Background color most recently targeted; initData sets it to the even color, and it is the
     * start point of the next animation.
     */
    protected int bgColor = 0;
    // 定义前面的区域块高度，用来计算吸顶
    protected int stickyOffset = 0;
    /**
     * Optional pager callback; null until setPageListener is called, and calls to it are skipped
     * while null.
     */
    private PagerFragments.HandicapCallback pageListener = null;

    @Override
    public void onError(int code, String message) {
        // Forwards the error to the parent fragment when it implements HandicapListener; otherwise
        // the error is dropped.
        HandicapListener handicapView = findHandicapView();
        if(handicapView != null){
            handicapView.onError(code , message);
        }
    }
    /**
     * Returns the parent fragment as a HandicapListener. A parent of another type throws
     * ClassCastException, which is logged and turned into null. A null parent casts to null
     * without an exception, so callers must check for null in both cases.
     */
    private HandicapListener findHandicapView() {
        try {
            return (HandicapListener) getParentFragment();
        } catch (Exception e) {
            Loggers.errorLogger.d("BaseHandicap", "上层没有实现 IHandicapView接口");
            return null;
        }
    }

    public int getEvenTextColor() {
        return getColor(R.color.quotation_text_even);
    }

    public void setPageListener(PagerFragments.HandicapCallback pageListener) {
        this.pageListener = pageListener;
    }

    public abstract void renderBean(BaseHandicapBean handicapBean);

    /**
     * Picks the up, down or even color from the sign of value1 minus value2; an open of "10.5"
     * against a close of "10.2" gives 0.3 and the up color.
     */
    public int compareColor(String value1, String value2) {
        double num1 = NumberUtils.parseDoubleSafe(value1);
        double num2 = NumberUtils.parseDoubleSafe(value2);

        double diff = num1 - num2;
        if (diff > 0) {
            return getColor(R.color.quotation_text_up);
        } else if (diff < 0) {
            return getColor(R.color.quotation_text_down);
        } else {
            return getEvenTextColor();
        }
    }
    @Override
    public void onHandicapLoaded(BaseHandicapBean handicapBean,final int delta,final boolean isRefresh) {
        // While cleared, the incoming bean gets placeholder values before being stored; mdelta is
        // then derived from the stored bean by QuotationUtils.getPriceColor.
        this.handicapBean = prepareBean(handicapBean);
        final int mdelta = QuotationUtils.getPriceColor(this.handicapBean);
        // Views and the activity color are only touched while the fragment is added, so rendering
        // and pager callbacks are skipped otherwise; the parent is still notified below.
        if (isAdded()) {
            renderBean(handicapBean);
            final int bgcolor = QuotationUtils.getStockColor(mdelta, activity);
            // Kept so a later color-scheme event can rebuild the background without new data.
            currentState = mdelta;
            animateBackground(bgcolor);
            // First loads go to onHandicapChanged and push-driven reloads (isRefresh true) go to
            // onHandicapRefreshed, so exactly one of them fires when a callback is set.
            if (pageListener != null && !isRefresh) {
                pageListener.onHandicapChanged(handicapBean,mdelta,bgcolor);
            }
            if (pageListener != null && isRefresh) {
                pageListener.onHandicapRefreshed(handicapBean,mdelta,bgcolor);
            }
        }
        //需要通知上一层
        HandicapListener handicapView = findHandicapView();
        if(handicapView != null){
            // The parent receives mdelta in place of the delta argument.
            handicapView.onHandicapLoaded(handicapBean , mdelta , isRefresh);
        }

    }

    /**
     * Placeholders are substituted only while cleared; otherwise the bean passes through
     * unchanged.
     */
    private BaseHandicapBean prepareBean(BaseHandicapBean handicapBean) {
        if (cleared) {
            handicapBean = prepareDisplayBean(handicapBean);
        }
        return handicapBean;
    }

    @Override
    public void onQuotePush(List<DzPushItemVo> items, int delta) {
        // Pushes apply only after a first load has stored a bean, and not while cleared; a cleared
        // bean holds "--" prices, which Double.parseDouble below could not parse.
        if (handicapBean != null && !cleared) {
            for (DzPushItemVo item : items) {
                // NaN and zero prices are skipped, so they never replace the last price.
                if (Double.isNaN(item.price) || item.price == 0 ) {
                    continue;
                }
                handicapBean.setNowPrice("" + item.price);
                // Change and change rate read the now price back from the bean just set, so this
                // order matters; the close price must be numeric text.
                handicapBean.setChange("" + PriceMath.difference(Double.parseDouble(handicapBean.getNowPrice()), Double.parseDouble(handicapBean.getClosePrice())));
                handicapBean.setChangePct("" + PriceMath.changeRate(Double.parseDouble(handicapBean.getNowPrice()), Double.parseDouble(handicapBean.getClosePrice())));

                if (handicapBean instanceof StockAHandicapBean) {
                    StockAHandicapBean stockAHandicapBean = (StockAHandicapBean) handicapBean;
                    // A-share beans also get total market value (price times allcapital) and a PE
                    // from price and perincome, both recalculated for every priced item.
                    stockAHandicapBean.setTotalMarketValue(""+(PriceMath.multiply(item.price, stockAHandicapBean.allcapital)));
                    stockAHandicapBean.setPe(""+(PriceMath.safeRatio(item.price, stockAHandicapBean.perincome)));

                }
                // Each priced item goes through the full load path as a refresh, so a list of
                // several items re-renders and recolors the page once per item.
                onHandicapLoaded(handicapBean, QuotationUtils.getPriceColor(handicapBean), true);


            }

        }
    }

    @Override
    public void onRawData(JSONObject json) {
        HandicapListener handicapView = findHandicapView();
        if(handicapView != null){
            handicapView.onRawData(json);
        }

    }

    @Override
    public void onFinanceLoaded(JSONObject json, int what, String caller) {
        HandicapListener handicapView = findHandicapView();
        if(handicapView != null){
            handicapView.onFinanceLoaded(json , what , caller);
        }
    }

    @Override
    public void onBranchPush(List<DzPushItemBranch> items, int delta) {
        // Same gating as onQuotePush. A zero or NaN field keeps its previous value.
        if (handicapBean != null && !cleared) {

            for (DzPushItemBranch item : items) {

                if (!Double.isNaN(item.amount) && item.amount != 0) {
                    handicapBean.setTotalAmount("" + item.amount);
                }
                if (!Double.isNaN(item.volume) && item.volume != 0) {
                    handicapBean.setTotalVolume("" + item.volume);
                }

                if (handicapBean instanceof StockAHandicapBean) {
                    StockAHandicapBean stockAHandicapBean = (StockAHandicapBean) handicapBean;
                    if (!Double.isNaN(item.buyvolume) && item.buyvolume != 0) {
                        stockAHandicapBean.setBuyVolume(String.valueOf(item.buyvolume));
                    }
                    if (!Double.isNaN(item.sellvolume) && item.sellvolume != 0) {
                        stockAHandicapBean.setSellVolume(String.valueOf(item.sellvolume));
                    }
                    // Turnover (hsl) is recomputed against circcapital from the bean's total
                    // volume, whether or not this item changed that volume.
                    stockAHandicapBean.setHsl(""+ PriceMath.volumeRatio(NumberUtils.parseLongSafe(stockAHandicapBean.getTotalVolume()), stockAHandicapBean.circcapital));
                }

                // Branch pushes only re-render; they do not recolor the background or notify the
                // pager or the parent.
                renderBean(handicapBean);

            }

        }
    }

    /**
     * A null bean is replaced by a new one of the type matching this fragment, with identity
     * fields copied from stockBean, which initData must have set. A non-null bean is changed in
     * place. Prices become "--" and amount and volume fields become "0", so renderers show
     * placeholders.
     */
    protected BaseHandicapBean prepareDisplayBean(BaseHandicapBean handicapBean) {
        if (handicapBean == null) {
            if (this instanceof StockAHandicapFragment) {
                handicapBean = new StockAHandicapBean();
            } else {
                handicapBean = new StockIndexHandicapBean();
            }
            handicapBean.setMarketid(stockBean.getMarketid());
            handicapBean.setStkMarket(stockBean.getStkMarket());
            handicapBean.setStkName(stockBean.getStkName());
            handicapBean.setStkCode(stockBean.getStkCode());
            handicapBean.setStkType(stockBean.getStkType());

        }
        handicapBean.setNowPrice("--");
        handicapBean.setChange("--");
        handicapBean.setChangePct("--");
        handicapBean.setHightPrice("--");
        handicapBean.setLowPrice("--");
        handicapBean.setOpenPrice("--");
        handicapBean.setTotalAmount("0");
        handicapBean.setTotalVolume("0");
        handicapBean.setAmplitude("--");
        if (handicapBean instanceof StockAHandicapBean) {
            ((StockAHandicapBean) handicapBean).setSellVolume("0");
            ((StockAHandicapBean) handicapBean).setBuyVolume("0");
            ((StockAHandicapBean) handicapBean).setHsl("--");
        }
        return handicapBean;
    }

    @Override
    public void initData() {

        resumeRegistered = true;
        // Reads the keys stockbasebean, pagerposition and pagertotalpages from the arguments;
        // Bundle.getInt gives 0 for an absent key.
        this.stockBean = (StockBaseBean) getArguments().getSerializable("stockbasebean");
        pagerPosition = getArguments().getInt("pagerposition");
        pagerTotalPages = getArguments().getInt("pagertotalpages");
        // The poller drives this presenter, and the presenter reports back to this fragment, so
        // the presenter is built first.
        dataLoader = new HandicapPresenter(activity, this, stockBean);
        this.bgColor = UiUtils.getColorRes(R.color.quotation_bg_even);
        this.poller = new QuotePoller(dataLoader);
        //接受分时事件的播报
        this.clearReceiver = new HandicapClearReceiver();
        // Registers on the activity for every action the receiver handles; onDestroy unregisters
        // it.
        AppUtil.registerReceiver(getActivity(), clearReceiver, clearReceiver.getHandledActions());

    }

    /**
     * Animates from the current bgColor to newColor over 500 ms. ArgbEvaluator blends each color
     * channel separately, whereas plain int interpolation would pass through unrelated colors. A
     * call with the current color does nothing.
     */
    public void animateBackground(int newColor) {
        if (newColor != bgColor) {
            ArgbEvaluator evaluator = new ArgbEvaluator();
            ValueAnimator colorAnimation = ValueAnimator.ofInt(bgColor, newColor);
            colorAnimation.setEvaluator(evaluator);

            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int color = (int) valueAnimator.getAnimatedValue();
                    // Each frame goes to the host activity, tagged with pagerPosition, when the
                    // activity implements BackgroundColorListener.
                    if (activity != null && activity instanceof BackgroundColorListener) {
                        ((BackgroundColorListener) activity).onRangeChanged(pagerPosition, color);
                    }
                }
            });
            colorAnimation.setDuration(500);
            colorAnimation.start();
            // Set when the animation starts rather than when it ends, so a second call during a
            // running animation starts from this target color.
            bgColor = newColor;
        }
    }

    @Override
    public void markInvisible() {
        // A hidden page stops quote polling here; stopping up/down polling is left to subclasses.
        pausePolling();
    }

    @Override
    public void markVisible() {
        // Restarts quote polling and resends the current color at once, without animation, so the
        // activity background matches this page.
        resolveActivity();
        UiUtils.enableFocus(this.nowPriceView);
        if (activity != null && activity instanceof BackgroundColorListener) {
            ((BackgroundColorListener) activity).onRangeChanged(pagerPosition, bgColor);
        }
    }

    @Override
    public void onRefresh() {
        // Stopping before starting restarts quote polling from scratch.
        pausePolling();
        resolveActivity();
    }

    /**
     * Starts quote polling; the null check covers calls made before initData builds the poller.
     */
    protected void resolveActivity() {
        if (this.poller != null) {
            this.poller.startQuotePolling();
        }
    }
    /**
     * Starts up/down polling, which subclasses use for extra data; stopPolling ends it.
     */
    protected void refreshOnce() {
        if (this.poller != null) {
            this.poller.startUpDownPolling();
        }
    }
    public void stopPolling() {
        if (this.poller != null) {
            this.poller.stopUpDownPolling();
        }
    }
    public void pausePolling() {
        if (this.poller != null) {
            this.poller.stopQuotePolling();
        }
    }

    /**
     * Hook the receiver runs after setting cleared; empty here so subclasses can reset their own
     * views.
     */
    protected void onDataCleared() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        AppUtil.unregisterReceiver(getActivity(), clearReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and both pollings are stopped when the views go away.
        if (dataLoader != null) {
            dataLoader.detach();
        }
        stopPolling();
        pausePolling();
    }

    public void onEventMainThread(EmptyEvent event) {
        // Only event method 3 is handled: it recomputes the background from currentState with the
        // current color mapping. Other values are ignored.
        switch (event.method) {
            //刷新颜色
            case 3:
                int bgc = QuotationUtils.getStockColor(currentState, activity);
                animateBackground(bgc);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // stickyOffset is the height the subclass measures. With stickyOffset 120, scrollY 119
        // reports the price view as shown and scrollY 120 reports it hidden. Before measuring,
        // stickyOffset is 0, so every position reports hidden.
        if (scrollY >= stickyOffset) {
            if (getParentFragment() instanceof ViewListener) {
                ((ViewListener) getParentFragment()).onViewsHidden(nowPriceView);
            }

        } else {
            if (getParentFragment() instanceof ViewListener) {
                ((ViewListener) getParentFragment()).onViewsShown(nowPriceView);
            }
        }
    }

    private class HandicapClearReceiver extends ClearDataBroadcastReceiver {
        String tag = BaseHandicapFragment.class.getSimpleName();

        @Override
        public void onClearAction(Context mf, Intent intent) {
            Loggers.debugLogger.log("SyncTask", tag + " 收到清盘通知广播");
            // From now on loads show placeholders and pushes are ignored, until another action
            // resets the flag.
            cleared = true;
            onDataCleared();
        }

        @Override
        public void onSyncTrendAction(Context context, Intent intent, String mtradeDay, String mserverTime, int mtimeZone) {
            Loggers.debugLogger.log("SyncTask", tag + " 收到同步分时广播");
            cleared = false;
        }

        @Override
        public void onInCallAuctionAction(Context context, Intent intent) {
            // A call auction is handled the same as a clear.
            onClearAction(context, intent);
        }

        @Override
        public void onBetweenAuctionAction(Context context, Intent intent, String mtradeDay, String mserverTime, int mtimeZone) {
            // The phase between call auction and open, a trend sync and any other action all lift
            // the cleared state.
            cleared = false;
        }

        @Override
        public void onOtherAction(Context context, Intent intent) {
            cleared = false;
        }
    }
}
