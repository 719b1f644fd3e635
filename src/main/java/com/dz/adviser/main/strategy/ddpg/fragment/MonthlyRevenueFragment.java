/*
 * Renders a monthly revenue table of six-column rows. One header row, built from string resources,
 * goes into a title container, and every data row goes into a content container below it. Rows
 * arrive through fillTable, which puts the header in front and hands the list to renderRows.
 * renderRows rebuilds both containers on each call. The containers it fills are looked up in
 * initView, so rendering needs initView to have run first, and the stat title is filled from the
 * inherited title field once arguments are ready.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.main.strategy.ddpg.vo.DzMonthlyRevenueVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyRevenueFragment extends RevenueTableFragment {
    private ViewGroup titleLayout = null;
    private LinearLayout contentLayout = null;
    private TextView statTitleView = null;

    private LayoutInflater inflater = null;
    /**
     * 设置View大小
     */
    private void setViewSize( View view,int width,int height){
        // The cast needs the view's parent inside the inflated item to be a LinearLayout, or it
        // fails; setting the params back makes the new size take effect.
        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)view.getLayoutParams();
        Params.width = width;
        Params.height = height;
        view.setLayoutParams(Params);
    }

    private void renderRows(List<DzMonthlyRevenueVo> rows) {
        // With no rows, it renders a list holding only the header row, so the header still shows
        // over an empty body; the recursive call ends because that list is not empty.
        if (null == rows || rows.isEmpty()) {
            rows = new ArrayList<>(1);
            rows.add(this.resolveActivity());
            renderRows(rows);
            return;
        }
        // Both containers are cleared first, so each call replaces the earlier rows instead of
        // appending to them.
        contentLayout.removeAllViews();
        titleLayout.removeAllViews();
        final Resources res = getActivity().getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        final float item_with_id = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        // Each cell is a quarter of the screen width less 5dp padding on both sides, and 40dp
        // tall; e.g. 1080px wide at density 3 gives padding 15px, width (1080 - 30) / 4 = 262.5,
        // cut to 262 by the int casts below, and height 120px.
        final float item_width = (dm.widthPixels - 2*padding)/4;
        for (DzMonthlyRevenueVo vo : rows) {
            // The item is inflated with no root; the six cells inside it are each given the
            // computed size next.
            View item = inflater.inflate(R.layout.item_monthly_revenue, null);

            View month = item.findViewById(R.id.month_id);
            setViewSize(month,(int)item_width,(int)item_with_id);
            TextView month_txt = (TextView) month.findViewById(R.id.value_id);

            View cost = item.findViewById(R.id.cost_id);
            setViewSize(cost,(int)item_width,(int)item_with_id);
            TextView cost_txt = (TextView) cost.findViewById(R.id.value_id);

            View revenue = item.findViewById(R.id.revenue_id);
            setViewSize(revenue,(int)item_width,(int)item_with_id);
            TextView revenue_txt = (TextView) revenue.findViewById(R.id.value_id);

            View revenueRate = item.findViewById(R.id.revenue_rate_id);
            setViewSize(revenueRate,(int)item_width,(int)item_with_id);
            TextView revenueRate_txt = (TextView) revenueRate.findViewById(R.id.value_id);

            View grail = item.findViewById(R.id.grail_id);
            setViewSize(grail,(int)item_width,(int)item_with_id);
            TextView grail_txt = (TextView) grail.findViewById(R.id.value_id);

            View beyondGrail = item.findViewById(R.id.beyond_grail_id);
            setViewSize(beyondGrail,(int)item_width,(int)item_with_id);
            TextView beyondGrail_txt = (TextView) beyondGrail.findViewById(R.id.value_id);

            // Header rows show their text as is, on a shared header background, and go into the
            // title container; every other row goes into the content container.
            if (vo.isTitle) {
                final int bg_color = getActivity().getResources().getColor(R.color.gray_F6FBFF);
                final int txt_color = getActivity().getResources().getColor(R.color.gray_66);
                month_txt.setBackgroundColor(bg_color);
                month_txt.setTextColor(txt_color);
                cost_txt.setBackgroundColor(bg_color);
                cost_txt.setTextColor(txt_color);
                revenue_txt.setBackgroundColor(bg_color);
                revenue_txt.setTextColor(txt_color);
                revenueRate_txt.setBackgroundColor(bg_color);
                revenueRate_txt.setTextColor(txt_color);
                grail_txt.setBackgroundColor(bg_color);
                grail_txt.setTextColor(txt_color);
                beyondGrail_txt.setBackgroundColor(bg_color);
                beyondGrail_txt.setTextColor(txt_color);

                month_txt.setText(vo.date);
                cost_txt.setText(vo.cost);
                revenue_txt.setText(vo.revenue);
                revenueRate_txt.setText(vo.revenueRate);
                grail_txt.setText(vo.grail);
                beyondGrail_txt.setText(vo.beyondGrail);
                titleLayout.addView(item);
            } else {
                // Data rows give the month column a different background from the five value
                // columns.
                final int bg_color1 = getActivity().getResources().getColor(R.color.gray_F8);
                final int bg_color2 = getActivity().getResources().getColor(R.color.white);
                final int txt_color = getActivity().getResources().getColor(R.color.gray_33);

                month_txt.setBackgroundColor(bg_color1);
                month_txt.setTextColor(txt_color);
                cost_txt.setBackgroundColor(bg_color2);
                cost_txt.setTextColor(txt_color);
                revenue_txt.setBackgroundColor(bg_color2);
                // Value colors come from StockFormatUtils.getChangeColor on the raw string, with
                // the plain text color passed to it as well.
                revenue_txt.setTextColor(StockFormatUtils.getChangeColor(getActivity(), vo.revenue, txt_color));
                revenueRate_txt.setBackgroundColor(bg_color2);
                revenueRate_txt.setTextColor(StockFormatUtils.getChangeColor(getActivity(),vo.revenueRate,txt_color));
                grail_txt.setBackgroundColor(bg_color2);
                grail_txt.setTextColor(StockFormatUtils.getChangeColor(getActivity(),vo.grail,txt_color));
                beyondGrail_txt.setBackgroundColor(bg_color2);
                beyondGrail_txt.setTextColor(StockFormatUtils.getChangeColor(getActivity(), vo.beyondGrail, txt_color));

                month_txt.setText(vo.date);
                // Raw values are formatted only for data rows; the last column passes false as
                // formatPercent's sign flag, where the other two formatPercent calls pass true.
                cost_txt.setText(StockFormatUtils.formatCapitalValue(vo.cost, 2));
                revenue_txt.setText(StockFormatUtils.formatSignedChange(vo.revenue, 2, true));
                revenueRate_txt.setText(StockFormatUtils.formatPercent(vo.revenueRate, true));
                grail_txt.setText(StockFormatUtils.formatPercent(vo.grail, true));
                beyondGrail_txt.setText(StockFormatUtils.formatPercent(vo.beyondGrail, false));

                contentLayout.addView(item);
            }
        }
    }

    /**
     * Builds the header row from six string resources and flags it isTitle, which routes it to the
     * title container in renderRows.
     */
    private DzMonthlyRevenueVo resolveActivity() {
        DzMonthlyRevenueVo data = new DzMonthlyRevenueVo();
        data.date = getString(R.string.monthly_revenue_row1);
        data.cost = getString(R.string.monthly_revenue_row2);
        data.revenue = getString(R.string.monthly_revenue_row3);
        data.revenueRate = getString(R.string.monthly_revenue_row4);
        data.grail = getString(R.string.monthly_revenue_row5);
        data.beyondGrail = getString(R.string.monthly_revenue_row6);
        data.isTitle = true;
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monthly_revenue;
    }

    @Override
    protected void onArgumentsReady(Bundle savedInstanceState) {
        // The parent step runs first and may fill the table from pending rows; then the stat title
        // is filled from the template and the inherited title field.
        super.onArgumentsReady(savedInstanceState);
        String statTitle = String.format(getActivity().getResources().getString(R.string.revenue_stat_title_text), title);
        statTitleView.setText(statTitle);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        titleLayout = (ViewGroup) view.findViewById(R.id.content_title_layout_id);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout_id);
        statTitleView = (TextView) view.findViewById(R.id.revenue_stat_title_id);
        // The inflater is cached for renderRows; the title shows 0 percent until fillTable
        // supplies the real value.
        inflater = LayoutInflater.from(getActivity());
        setTitleText(getString(R.string.monthly_revenue_title_tip), 0);
    }

    @Override
    protected void fillTable(List rows, String subtitle) {
        try {
            // Inserts the header at index 0 of the caller's list, so the passed list is changed
            // and must accept insertion; the subtitle is parsed as the title's percent. Any
            // exception in these steps is caught and dropped, and the views stay as far as they
            // were updated.
            rows.add(0, resolveActivity());
            renderRows(rows);
            setTitleText(getString(R.string.monthly_revenue_title_tip), NumberUtils.parseDoubleSafe(subtitle));
        } catch (Exception e) {
        }
    }
}
