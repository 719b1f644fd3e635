/*
 * Base for revenue panels that have a title line, a more link and a table whose rows each subclass
 * renders in fillTable. Rows given before the view exists are held with their subtitle and
 * rendered once arguments are ready. Tapping more navigates with the subscription days, where -1
 * means none.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.strategy.ddpg.helper.NavigationHelper;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 数据表格
 */

public abstract class RevenueTableFragment extends StrategyCellFragment {
    protected TextView titleView = null;

    protected TextView moreView = null;
    protected View tableTitleLayout = null;
    protected int subscribeDays = -1;
    protected List rows;
    protected String subtitle;

    @Override
    protected void onArgumentsReady(Bundle savedInstanceState) {
        if (rows != null) {
            fillTable(rows, subtitle);
        }
    }

    @Override
    protected void initView(View view) {
        // If more_id is missing, setting its listener throws; the exception is printed and the
        // fields found before it keep their values.
        try {
            titleView = (TextView) view.findViewById(R.id.title_id);
            moreView = (TextView) view.findViewById(R.id.more_id);
            tableTitleLayout = view.findViewById(R.id.revenue_table_title_id);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubscribeDays(DzIsSubscribeVo vo) {
        // Empty days map to -1; otherwise parseIntSafe decides the value.
        subscribeDays = TextUtils.isEmpty(vo.days) ? -1 : NumberUtils.parseIntSafe(vo.days);
    }

    protected void setTitleText(String tpl, double percent) {
        // The percent becomes a string first, e.g. 0.12 gives "0.12". It is then wrapped in one of
        // two font colors chosen by its sign before it fills the template's placeholder.
        String str = StockFormatUtils.formatPercent("" + percent, true);
        CharSequence title = String.format(tpl, percent >= 0 ?
                "<font color='#FC5359'>" + str + "</font>" : "<font color='#3FC064'>" + str + "</font>");
        if (titleView != null) {
            titleView.setText(UiUtils.fromHtml(title.toString()));
        }
    }

    protected abstract void fillTable(List ratios, String subtitle);

    protected void onMoreClick(View v) {
        // code and name are inherited, and the last argument is always an empty string.
        new NavigationHelper(getActivity()).navigate(subscribeDays, code, name, "");
    }

    public void setRows(List list, String subtitle) {
        if (viewCreated) {
            fillTable(list, subtitle);
        } else {
            this.rows = list;
            this.subtitle = subtitle;
        }
    }
}
