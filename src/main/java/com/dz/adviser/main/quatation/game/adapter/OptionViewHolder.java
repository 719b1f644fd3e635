/*
 * Holds the title and subtitle text views of one option row; when showSubtitle is false the
 * subtitle is set to GONE, so it takes no layout space.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dz.fyt.adviser.R;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;

    public OptionViewHolder(View itemView, boolean showSubtitle) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.title_id_1);
        subtitleText = (TextView) itemView.findViewById(R.id.title_id_2);
        subtitleText.setVisibility(showSubtitle? View.VISIBLE : View.GONE);
    }
}
