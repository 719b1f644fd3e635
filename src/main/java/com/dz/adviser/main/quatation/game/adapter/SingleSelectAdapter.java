/*
 * Adds single selection over option items, keeping the choice in each item's isChecked flag rather
 * than in the adapter.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.content.Context;

import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;

import java.util.List;

public class SingleSelectAdapter extends BaseListAdapter<DzGuessGameVo.Item> {
    public SingleSelectAdapter(Context context, List<DzGuessGameVo.Item> items, boolean showSecondText) {
        super(context, items, showSecondText);
    }


    public void selectItem(DzGuessGameVo.Item selectItem) {
        for (DzGuessGameVo.Item item : getItems()) {
            // Matching is by identity, so passing null or an object not in the list clears every
            // selection.
            if (selectItem == item) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }

        // Every row is refreshed, since both the newly checked and the previously checked rows
        // change.
        notifyItemRangeChanged(0, getItemCount());
    }

    public DzGuessGameVo.Item getSelectedItem() {
        for (DzGuessGameVo.Item item : getItems()) {
            if (item.isChecked) {
                return item;
            }
        }

        return null;
    }

}
