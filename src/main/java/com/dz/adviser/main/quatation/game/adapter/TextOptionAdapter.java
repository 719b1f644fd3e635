/*
 * Shows each option's value as a single title with fixed vertical padding, styled blue with a blue
 * border when checked and gray otherwise.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.content.Context;

import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class TextOptionAdapter extends SingleSelectAdapter {
    public TextOptionAdapter(Context context, List<DzGuessGameVo.Item> items, boolean showSecondText) {
        super(context, items, showSecondText);
    }

    @Override
    protected void bindItem(OptionViewHolder holder, int position, DzGuessGameVo.Item item) {
        // Padding is reapplied on every bind as 10 dp converted to pixels for the current density;
        // the subtitle text view is left untouched here.
        int padding = UiUtils.dpToPxWithContext(context, 10.0F);
        holder.titleText.setPadding(0, padding, 0, padding);
        holder.titleText.setText(item.value);

        if (item.isChecked) {
            holder.itemView.setBackgroundResource(R.drawable.shape_blue_border);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.btn_blue));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_gray_border);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_33));
        }
    }
}
