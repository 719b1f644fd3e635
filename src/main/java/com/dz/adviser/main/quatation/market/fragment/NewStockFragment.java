/*
 * Fetches stock volatility data from NewStockRepository and shows the first entry's type text,
 * description and value on an IndicatorView ranged 0 to 100, next to a calendar link. initView
 * finds the views and starts the indicator at 0. initData creates the repository and starts
 * loadData, which runs the query on the ThreadUtils executor. The result is posted through
 * getHandler() and applied only while viewCreated is true. resolveActivity reloads the data the
 * same way.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.view.View;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.hshome.vo.DzStockVolatilityVo;
import com.dz.adviser.main.startup.NewStockRepository;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.IndicatorView;

import dz.fyt.adviser.R;

import java.util.List;

public class NewStockFragment extends BaseFragment {

    private TextView titleView;
    private TextView subTitleView;
    private IndicatorView indicatorView;
    private NewStockRepository repository;

    /**
     * Runs the query on the shared executor instead of the calling thread. The repository must
     * already exist, so this runs only from initData onward.
     */
    private void loadData() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestVolatility();
            }
        });
    }

    private void requestVolatility() {
        repository.queryVolatility(new ListResultHandler<DzStockVolatilityVo>() {
            @Override
            public void dispatch(List<DzStockVolatilityVo> data, int retCode, String retMsg) {
                // An empty list or a nonzero retCode leaves the texts unchanged and the indicator
                // at 0. A null list would throw here. Only the first element is used.
                if (data.size() > 0 && retCode == 0) {
                    final DzStockVolatilityVo volatility = data.get(0);
                    // Hands the view update to getHandler() instead of touching views on the
                    // executor thread. The viewCreated check skips the update if the view is gone
                    // by then.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewCreated) {
                                titleView.setText(volatility.typeText);
                                subTitleView.setText(volatility.descText);
                                indicatorView.setScaleValue((float) volatility.value);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_stock;
    }

    @Override
    protected void initView(View contentView) {
        TextView calendarView = (TextView) UiUtils.findViewSafe(contentView, R.id.new_stock_calendar_id);
        titleView = (TextView) UiUtils.findViewSafe(contentView, R.id.title_id);
        subTitleView = (TextView) UiUtils.findViewSafe(contentView, R.id.sub_title_tv);
        indicatorView = (IndicatorView) UiUtils.findViewSafe(contentView, R.id.indicator_view_id);

        // The range is set before the value, so the indicator starts at 0 on a 0 to 100 scale.
        indicatorView.setRange(0f, 100f);
        indicatorView.setScaleValue(0f);
        calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openNewStockCalendar(getActivity());
            }
        });
    }

    @Override
    protected void initData() {
        // The repository is created before loadData, because requestVolatility dereferences it.
        repository = new NewStockRepository(getActivity());
        loadData();
    }

    /**
     * Each call queues another query without cancelling earlier ones. If two replies arrive, both
     * post updates, and the last one posted wins.
     */
    public void resolveActivity() {
        loadData();
    }
}
