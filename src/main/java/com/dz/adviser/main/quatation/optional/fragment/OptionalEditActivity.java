/*
 * Screen for editing the self-selected stock list: reorder by dragging or a set-to-top button,
 * select rows, delete the selected ones and open search. Every onResume asks SelfStockManager to
 * fetch the list, and it reports back through onStocksLoaded, which rebuilds optionalStocks. That
 * list is shared with OptionalEditAdapter, so changes show after refreshList. Reordering only sets
 * modified. The complete button then saves the new order through the presenter before finishing,
 * while deletion is confirmed in a dialog and applied locally only after the remote removal
 * reports success.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.LightModeActivity;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.main.quatation.optional.vo.StockBaseBeanOptional;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.dialog.CommonDialog;
import com.mobeta.android.dslv.DragSortListView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自选股编辑界面
 */
public class OptionalEditActivity extends LightModeActivity implements View.OnClickListener, SelfStockManager.OptionalStockView {

    @BindView(R.id.center_title)
    TextView mTxtCenterTitle;
    @BindView(R.id.liv_optional)
    DragSortListView mLivOptional;
    @BindView(R.id.chk_check_all)
    CheckBox mChbCheckAll;
    @BindView(R.id.txt_delete)
    TextView mTxtDelete;
    @BindView(R.id.img_right)
    ImageView mImgRightSearch;
    @BindView(R.id.re_edit_buttom)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.txt_right)
    TextView mTxtComplete;

    @BindView(R.id.optional_root_layout_id)
    View mRootView;

    /**
     * Read from the "action" intent extra; "select_all" makes the first non-empty load select
     * every row, after which the field is cleared.
     */
    private String pendingAction;

    /**
     * 是否移动过顺序
     */
    private boolean modified = false;
    private OptionalEditAdapter adapter;
    /**
     * Created in initViews, so every method that uses it depends on onCreate having run first.
     */
    private SelfStockManager presenter = null;

    /**
     * 当前的数据
     */
    public LinkedList<StockBaseBeanOptional> optionalStocks = new LinkedList<>();

    /**
     * 将模型转为业务使用的类对象列表
     */
    private List<StockBaseBean> toStockBeans(LinkedList<StockBaseBeanOptional> liUserStockbeans) {
        // Builds new StockBaseBean objects holding only market id and stock code; a null list
        // gives an empty result.
        List<StockBaseBean> beans = new ArrayList<>();
        if (liUserStockbeans != null) {
            for (StockBaseBeanOptional stock : liUserStockbeans) {
                StockBaseBean bean = new StockBaseBean();
                bean.setMarketid(stock.getMarketid());
                bean.setStkCode(stock.getStkCode());
                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * 移动元素
     */
    private void moveItem(int from, int to) {
        // Indices follow the drop listener: remove first, then insert into the shortened list. For
        // example, on [A,B,C,D] moving 0 to 2 gives [B,C,A,D], and moving 3 to 0 gives [D,A,B,C].
        StockBaseBeanOptional removeItem = optionalStocks.get(from);
        optionalStocks.remove(from);
        optionalStocks.add(to, removeItem);
        adapter.notifyDataSetChanged();

        // Marks the order as changed, so the complete button saves it before finishing.
        modified = true;
    }

    /**
     * 保存顺序
     */
    private void saveOrder(ApiResponseListener listener) {
        // The whole current list is sent in its present order: first to saveStockKeys, then as
        // simple stocks to updateStocks, whose listener decides when the screen closes.
        List<StockBaseBean> beans = toStockBeans(optionalStocks);
        presenter.saveStockKeys(beans, 1);
        presenter.updateStocks(presenter.toSimpleStocks(beans), listener);
    }

    /**
     * 是否全选
     */
    private void setAllSelected(boolean selected) {
        // An empty list returns without refreshing, so the bottom bar state is unchanged.
        if (optionalStocks == null || optionalStocks.size() == 0) {
            return;
        }

        for (int i = 0; i < optionalStocks.size(); i++) {
            optionalStocks.get(i).setSelected(selected);
        }

        refreshList();
    }

    /**
     * 弹出确认对话框
     */
    private void confirmDelete(final List<StockBaseBean> stocks) {
        // Only the positive button deletes; cancelling leaves both the selection and the list
        // untouched.
        new CommonDialog.CommonDialogBuilder(this)
                .setMessage(getString(R.string.dialog_are_you_really_want_delete))
                .setGravity(Gravity.CENTER)
                .setCancelText(R.string.btn_cancel)
                .setConfirmText(R.string.delete)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//确认删除
                            deleteStocks(stocks);
                        }
                    }
                }).show();
    }

    /**
     * 删除股票
     */
    private void deleteStocks(final List<StockBaseBean> stocks) {
        // The local list is changed only inside the callback, once the remote call has answered.
        presenter.removeStocksRemote(stocks, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> list, int dataSize, String message) {
                // Success means at least one result entry with a dataSize of 0; any other answer
                // leaves the local list as it is.
                if (list.size() > 0 && dataSize == 0) {//移除成功
                    presenter.removeStocks(stocks);
                    for (StockBaseBean bean : stocks) {
                        // The beans came from optionalStocks in deleteSelected, so each removal
                        // matches the same object in the list.
                        optionalStocks.remove(bean);
                    }

                    refreshList();
                }

                // The server message is shown whether or not the removal succeeded.
                ToastUtil.showToast(OptionalEditActivity.this.activity, message);
            }
        });
    }

    /**
     * 初始化拖拽功能
     */
    private void initDragListener() {
        // DragSortListView reports a finished drag as positions; moveItem applies it to the data.
        mLivOptional.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                moveItem(from, to);
            }
        });
    }

    private void initViews() {
        // Binding must follow setContentView in onCreate, because the annotated views are looked
        // up in the content view.
        ButterKnife.bind(this);
        mTxtCenterTitle.setText(getString(R.string.edit_optional));

        // The adapter keeps this exact list instance, so optionalStocks must be changed in place
        // and never reassigned, or the list view stops tracking it.
        adapter = new OptionalEditAdapter(this, optionalStocks);
        mLivOptional.setAdapter(adapter);

        updateEmptyView();

        mImgRightSearch.setVisibility(View.VISIBLE);
        mImgRightSearch.setImageResource(R.drawable.ic_search);

        // The presenter reports loaded stocks back to this activity through the OptionalStockView
        // callback.
        presenter = new SelfStockManager(activity);
        presenter.setCallback(this);
    }

    private void initListeners() {
        mTxtComplete.setOnClickListener(this);
        mTxtDelete.setOnClickListener(this);
        mImgRightSearch.setOnClickListener(this);

        // Checking or unchecking the box rewrites every row's selected flag and refreshes the
        // list.
        mChbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllSelected(isChecked);
            }
        });
    }

    /**
     * 加载自选股
     */
    private void loadOptional() {
        // Called on every resume, so coming back from search reloads the list and resets all row
        // selections to unchecked.
        presenter.fetchAndSync();
    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 删除选中的自选股
     */
    private void deleteSelected() {
        // The selected items are the list's own objects, cast up to StockBaseBean, which lets
        // deleteStocks remove them by equality later.
        List<StockBaseBean> list = new ArrayList<>();
        for (int i = 0; i < optionalStocks.size(); i++) {
            if (optionalStocks.get(i).isSelected()) {
                list.add(optionalStocks.get(i));
            }
        }

        if (list.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.toast_you_have_no_any_options));
        } else {
            confirmDelete(list);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Posts to the UI thread because it is also called from presenter and network callbacks.
        // The null check skips the refresh if the views or the adapter are not set up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLivOptional != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
        });
    }

    /**
     * Errors and log calls from the presenter are ignored on this screen.
     */
    @Override
    public void onError(int requestCode, String errorString) {

    }

    @Override
    public void log(int level, String tag, Object obj) {

    }

    @Override
    public void log(int requestCode, String errorString, Object... items) {

    }

    @Override
    public void onStocksLoaded(List<OptionalStockBean> stocks) {
        // A null or empty result returns before clear(), so the previously shown rows stay on
        // screen.
        if (stocks == null || stocks.size() == 0) {
            return;
        }

        // Each reload rebuilds the rows as new unselected beans; the stock code also fills the
        // asset id.
        optionalStocks.clear();
        for (OptionalStockBean optionalStockBean : stocks) {
            StockBaseBeanOptional stockBaseBean = new StockBaseBeanOptional();
            stockBaseBean.setSelected(false);
            stockBaseBean.setStkCode(optionalStockBean.getStockCode());
            stockBaseBean.setMarketid(optionalStockBean.getStockMarket());
            stockBaseBean.setStkName(optionalStockBean.getStockName());
            stockBaseBean.setAssetId(optionalStockBean.getStockCode());
            optionalStocks.add(stockBaseBean);
        }

        Loggers.debugLogger.log("edit", "size=" + optionalStocks.size());
        refreshList();

        // Posted after the refresh, so the pending select-all runs on the rebuilt rows. Checking
        // the box also fires its listener, which selects all rows again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("select_all".equals(pendingAction)) {
                    OptionalEditActivity.this.setAllSelected(true);
                    mChbCheckAll.setChecked(true);
                    OptionalEditActivity.this.pendingAction = null;
                }
            }
        });
    }

    /**
     * 将指定的item放到最顶端
     */
    public void deleteItem(int index) {
        // Moves the row at index to the top; moveItem also sets modified, so the new order is
        // saved on complete.
        moveItem(index, 0);
    }

    /**
     * 根据元素的个数更新布局
     */
    public void updateEmptyView() {
        // The bottom action bar is shown only when there is at least one stock.
        if (optionalStocks != null) {
            if (optionalStocks.size() != 0) {
                mRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the root layout bound from the activity's content view.
     */
    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_delete:
                deleteSelected();
                break;
            case R.id.img_right:
                openSearch();
                break;
            case R.id.txt_right:
                // If the order changed, the screen closes after the save answers, whether it
                // succeeds or fails; otherwise it closes at once.
                if (modified) {
                    saveOrder(new ApiResponseListener() {
                        @Override
                        public void onFailure(int statusCode, String responseString) {
                            finish();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            finish();
                        }
                    });

                    // Cleared as soon as the save starts, so a second tap before the answer
                    // arrives just finishes.
                    modified = false;
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_edit);
        // Read before initViews, so pendingAction is set before onResume triggers the first load.
        pendingAction = getIntent().getStringExtra("action");
        initViews();
        initListeners();
        initDragListener();
        UiUtils.fitStatusBarHeight(this, findViewById(R.id.status_bar_id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        int resid = UiUtils.getColorRes(R.color.colorAccent);
        StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);
        StatusBarCompat.setStatusBarColor(this, resid);
        // Reloads after restyling the status bar; see loadOptional.
        loadOptional();
    }

    /**
     * 自选股编辑界面列表adapter
     */
    private class OptionalEditAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<StockBaseBeanOptional> items;

        OptionalEditAdapter(Context context, List<StockBaseBeanOptional> stocks) {
            // Keeps the caller's list, not a copy, so the activity's changes appear after
            // notifyDataSetChanged.
            items = stocks;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids move with a row when it is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_optional_edit, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.chb_stock_checked);
                holder.nameText = (TextView) convertView.findViewById(R.id.stock_name);
                holder.codeText = (TextView) convertView.findViewById(R.id.stock_code);
                holder.topButton = (ImageView) convertView.findViewById(R.id.img_set_top);
                holder.moveButton = (ImageView) convertView.findViewById(R.id.img_move);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StockBaseBeanOptional optional = items.get(position);
            holder.nameText.setText(optional.getStkName());
            String code = optional.getStkCode();
            // Drops everything from the first dot, so a code such as "600000.SH" shows as
            // "600000".
            if (code.contains(".")) {
                code = code.substring(0, code.indexOf("."));
            }
            holder.codeText.setText(code);

            // The listener is bound to this row's bean before setChecked. When a recycled view is
            // reused, the programmatic check only writes the bean's own value back, instead of
            // changing the row the view showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    optional.setSelected(isChecked);
                }
            });

            holder.checkBox.setChecked(optional.isSelected());

            holder.topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position from when this row was bound; every list change calls
                    // notifyDataSetChanged, which rebinds the rows.
                    deleteItem(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView nameText;
            TextView codeText;
            ImageView topButton;
            ImageView moveButton;
        }
    }
}
