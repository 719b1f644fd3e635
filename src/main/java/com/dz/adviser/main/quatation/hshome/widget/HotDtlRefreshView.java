/*
 * A stock list inside a RefreshAndLoadView: a ListView built in code, topped by a non-selectable
 * header and filled by HotStkAdapter. The header shows a change percent, the up, down and even
 * counts, and a MarketMoreLhStkTitle. Both constructors run initViews, so the header views, list
 * and adapter exist before any other method is called. Clicks reach the OnHotStkClickListener two
 * ways: through the info, change and price views of each row, and through whole-row clicks that
 * setHeadData installs.
 */
package com.dz.adviser.main.quatation.hshome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.hshome.vo.QnLabDtlVo;
import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.StkBaseInfo;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;


public class HotDtlRefreshView extends RefreshAndLoadView {

    private ListView listView;
    private HotStkAdapter stkAdapter;
    private OnHotStkClickListener onHotStkClickListener;

    private TextView changePctView;
    private TextView downNumView;
    private TextView upNumView;
    private TextView evenNumView;

    private MarketMoreLhStkTitle titleView;

    /**
     * Row clicks are ignored while this is true, until setHeadData shows the first data. The
     * per-view listeners set in the adapter do not check it.
     */
    private boolean locked = true;

    /**
     * vo must be non-null, and each call replaces the row click listener. The listener goes
     * through listView.getAdapter(), the header-wrapping adapter, so positions count the header:
     * position 0 yields null and is skipped, and position 1 maps to the first stock.
     */
    public void setHeadData(QnLabDtlVo vo, double chgPercent) {
        StockFormatter.bindChange(changePctView, chgPercent);
        upNumView.setText(vo.getUpNums() + "");
        downNumView.setText(vo.getDownNums() + "");
        evenNumView.setText(vo.getEvennums() + "");
        locked = false;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (locked) return;
                if (onHotStkClickListener != null) {
                    ListAdapter adapter = listView.getAdapter();
                    QnHotStkVo item = (QnHotStkVo) adapter.getItem(position);
                    if (item != null) {
                        onHotStkClickListener.onHotStkClick(item);
                    }
                }
            }
        });

    }

    public HotDtlRefreshView(Context context) {
        super(context);
        initViews();
    }

    public HotDtlRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public int getChartViewHolderId() {
        return R.id.hot_chart_fragment_holder;
    }

    /**
     * Looks up the header views in the inflated header rather than in this view. The title gets
     * status 1 and the app background colour.
     */
    private void bindHeadViews(View view) {
        changePctView = (TextView) view.findViewById(R.id.change_pct);
        downNumView = (TextView) view.findViewById(R.id.down_num);
        upNumView = (TextView) view.findViewById(R.id.up_num);
        evenNumView = (TextView) view.findViewById(R.id.even_id);
        titleView = (MarketMoreLhStkTitle) view.findViewById(R.id.title);
        titleView.setStatus(1);
        titleView.setBackgroundColor(getResources().getColor(R.color.app_background));

    }

    private void initViews() {
        // Inflated with a null parent, so the header root's own layout parameters are dropped and
        // the ListView supplies defaults.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.market_cct_detail_normal_head, null);
        bindHeadViews(inflate);
        listView = new ListView(getContext());
        // The header is added before setAdapter, which older Android versions require. Passing
        // isSelectable false keeps the header from reporting clicks and makes the header's item
        // null.
        listView.addHeaderView(inflate, null, false);
        addView(listView);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // stkList is a field initializer, which Java runs before the constructor body, so it is
        // already a non-null empty list here even though it is declared further down.
        stkAdapter = new HotStkAdapter(getContext(), stkList);
        listView.setAdapter(stkAdapter);
    }

    private List<QnStockVo> stkList = new ArrayList<>();


    public ListView getListView() {
        return listView;
    }

    public HotStkAdapter getStkAdapter() {
        return stkAdapter;
    }

    /**
     * A non-static inner adapter, so its row listeners read the enclosing view's current
     * onHotStkClickListener at click time. Rows are cast to QnHotStkVo, so any list given to
     * setItems must hold that type.
     */
    public class HotStkAdapter extends BaseListAdapter {

        HotStkAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.sync_stk_list_item;
        }

        /**
         * A new listener is made on every bind, so a recycled row always reports the item now at
         * its position. When the price is "--" or parses to 0, the row shows the last close in
         * gray instead: price "0" with last close 10.2 displays 10.2 formatted for its stype.
         */
        @Override
        public View bindView(final int position, View convertView, ViewHolder holder) {
            final StkBaseInfo stkInfo = (StkBaseInfo) holder.findView(R.id.stk_base);
            final TextView stkChange = (TextView) holder.findView(R.id.stk_change);
            final TextView stkPrice = (TextView) holder.findView(R.id.stk_price);
            final QnHotStkVo item = (QnHotStkVo) getItem(position);
            if (item != null) {
                stkInfo.bindInfo(item.getStkName(), item.getAssetId(), item.getStatus());
                StockFormatter.bindChange(stkChange, item.getStkChgPct());
                if ("--".equals(item.getPrice()) || NumberUtils.parseDoubleSafe(item.getPrice()) == 0) {
                    stkPrice.setTextColor(UiUtils.getColorRes(R.color.ebscn_gray_color));
                    stkPrice.setText(NumberUtils.formatByType(item.getLastclose(), item.getStype()));
                }else{
                    stkPrice.setTextColor(StockFormatter.getStockColor(mContext, item.getStkChgPct()));
                    stkPrice.setText(NumberUtils.formatPrice(item.getPrice(), item.getStype()));
                }

            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHotStkClickListener != null) {
                        onHotStkClickListener.onHotStkClick(item);
                    }
                }
            };
            stkInfo.setOnClickListener(listener);
            stkChange.setOnClickListener(listener);
            stkPrice.setOnClickListener(listener);
            return convertView;
        }

        @Override
        public void setItems(List items) {
            super.setItems(items);
        }
    }

    public interface OnHotStkClickListener {
        void onHotStkClick(QnHotStkVo item);
    }

    /**
     * The listener is stored and read only when a click happens, so it can be set or replaced at
     * any time, even after rows are bound.
     */
    public void setOnSyncListViewListener(OnHotStkClickListener onHotStkClickListener) {
        this.onHotStkClickListener = onHotStkClickListener;
    }

    public void setOnTitleChangeListener(MarketMoreLhStkTitle.ChangePctListener listener) {
        if (titleView != null) {
            titleView.setListener(listener);
        }
    }
}
