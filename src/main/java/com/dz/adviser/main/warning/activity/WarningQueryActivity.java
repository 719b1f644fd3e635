/*
 * Lists the user's stored warnings with pull-to-refresh, an info header and an empty-state view.
 * One WarningManager is shared with the list adapter, so loads, deletions from a row and their
 * results all come back to this activity. onLoaded fills the list. onError2 clears it and shows
 * the empty view. onError reloads after a successful action and always toasts the message. Edits
 * made in WModificationActivity come back through onActivityResult with request code 1999, which
 * triggers a reload.
 */
package com.dz.adviser.main.warning.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.warning.adapter.WarningAdapter;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.main.warning.api.WarningCallbacks;
import com.dz.adviser.main.warning.api.WarningManager;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警提醒列表
 */
public class WarningQueryActivity extends AppBaseActivity implements WarningCallbacks.WarningCallback, WarningCallbacks.ErrorCallback {
    private WarningAdapter adapter;
    private WarningManager presenter;
    private RefreshAndLoadView refreshView;
    private View noWarningView;

    /**
     * The arg extra is read in initViews; the value "web" hides the right-hand button that opens
     * the warning record page.
     */
    public static void start(Context context, String arg) {
        Intent intent = new Intent(context, WarningQueryActivity.class);
        Resources resources = context.getResources();
        String title = resources.getString(R.string.act_my_warning);
        intent.putExtra("title", title);
        intent.putExtra("arg", arg);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_warning_query, null);
    }

    @Override
    public void onError(int code, String message) {
        // Code 0 means an action such as a removal went through, so the list is reloaded; the
        // message is toasted for every code.
        if (code == 0) {
            // 进行了操作
            refreshData();
        }
        ToastUtil.showToastDirect(this, "" + message);
    }

    @Override
    public void onLoaded(List<WarningConfig> result) {
        // A successful load always hides the empty-state view, even when the result list has no
        // rows.
        adapter.setItems(result);
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
        if (noWarningView != null) {
            noWarningView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The same manager is given to the adapter below, so a delete pressed on a row reports to
        // this activity's listeners and reloads the list here.
        presenter = new WarningManager(this);
        presenter.setListener(this);
        presenter.setErrorListener(this);
        noWarningView = rootView.findViewById(R.id.no_warning_id);
        noWarningView.setVisibility(View.GONE);
        RefreshAndLoadView mainContainerView = (RefreshAndLoadView) rootView;
        adapter = new WarningAdapter(this, presenter);
        ListView warningListView = (ListView) rootView.findViewById(R.id.list_view_id);
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        warningListView.addHeaderView(createHeaderView());
        warningListView.setAdapter(adapter);
        // A pull on the refresh container reloads the warnings through refreshData.
        UiUtils.setupRefreshView(this, mainContainerView, BaseApp.getAppHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                refreshData();
            }
        });
        refreshView = mainContainerView;
        refreshButton.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            String arg = intent.getStringExtra("arg");
            if ("web".equals(arg)) {
                // h5中调用的，没有右侧按钮
                rightTextView.setVisibility(View.GONE);
            }
        }
        rightTextView.setText(getString(R.string.act_warning_record));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(WarningQueryActivity.this, H5UrlUtil.earlyWarningUrl(), getString(R.string.act_warning_record));
            }
        });
    }

    @Override
    public void onError2(int errcode, String msg) {
        // A failed or empty load replaces the rows with an empty list, so stale rows are not left
        // behind, and shows the no-warning view.
        adapter.setItems(new ArrayList<WarningConfig>());
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
        if (noWarningView != null) {
            noWarningView.setVisibility(View.VISIBLE);
        }
    }

    private TextView createHeaderView() {
        TextView tView = new TextView(this);
        tView.setGravity(Gravity.CENTER);
        tView.setText(getString(R.string.act_network_tips));
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tView.setTextColor(UiUtils.getColorRes(R.color.gray_33));
        tView.setBackgroundColor(UiUtils.getColorRes(R.color.gray_F4));
        tView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPxWithContext(this, 35)));
        return tView;
    }

    /**
     * The first load runs here. It relies on initViews having already created presenter.
     */
    @Override
    protected void initData() {
        refreshData();
    }

    private void refreshData() {
        // presenter is null until initViews runs, so an early call does nothing instead of
        // failing.
        if (presenter != null) {
            presenter.loadWarnings();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1999 is the request code WModificationActivity is launched with; RESULT_OK means the
        // warning was changed or deleted there.
        if (requestCode == 1999 && resultCode == Activity.RESULT_OK) {
            // 预警被修改或删除
            refreshData();
        }
    }
}
