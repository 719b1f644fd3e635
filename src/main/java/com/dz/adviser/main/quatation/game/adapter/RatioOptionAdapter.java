/*
 * Shows each option as a percentage-range title with its value as subtitle, and switches border
 * and text colours on the item's checked flag.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.content.Context;

import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.utils.NumberUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class RatioOptionAdapter extends SingleSelectAdapter {
    public RatioOptionAdapter(Context context, List<DzGuessGameVo.Item> items, boolean showSecondText) {
        super(context, items, showSecondText);
    }


    @Override
    protected void bindItem(OptionViewHolder holder, int position, DzGuessGameVo.Item item) {
        // Signs are dropped, so min "-1.5" and max "3" show as two magnitudes joined by " - ",
        // each followed by %.
        double min = Math.abs(NumberUtils.parseDoubleSafe(item.min));
        double max = Math.abs(NumberUtils.parseDoubleSafe(item.max));

        String subtitle = NumberUtils.formatFixed(min, 2, false) + "%" + " - "
                + NumberUtils.formatFixed(max, 2, false) + "%";
        holder.titleText.setText(subtitle);
        holder.subtitleText.setText(item.value + "倍");

        // Both branches set the background and both text colours, so a recycled holder never keeps
        // the styling of the row it showed before.
        if (item.isChecked) {
            holder.itemView.setBackgroundResource(R.drawable.shape_blue_border);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.btn_blue));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.btn_blue));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_gray_border);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_33));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.gray_99));
        }
    }
}
