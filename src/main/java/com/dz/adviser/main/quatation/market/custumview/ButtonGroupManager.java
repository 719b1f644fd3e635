/*
 * Keeps tabs and their mark views in parallel lists, indexed the same way. A tap checks its tab,
 * shows only that tab's mark and then calls the shared click listener, which can read the checked
 * tab through getCheckedId.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of tabs (radio buttons, each with a mark view under it) of which at most one is
 * checked; the checked tab's mark is shown. A tap checks the tab and passes it to the tab click
 * listener.
 */
public class ButtonGroupManager {
    private final List<RadioButton> tabs = new ArrayList<>();
    private final List<View> marks = new ArrayList<>();
    private View.OnClickListener onTabClickListener;

    /**
     * The mark may be null, and then only the tab is toggled. Adding the same tab twice makes
     * indexOf return the first position.
     */
    public void addTab(RadioButton tab, View mark) {
        tabs.add(tab);
        marks.add(mark);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group state is updated before the outer listener runs, so that listener sees
                // the new checked tab.
                selectIndex(tabs.indexOf(v));
                if (onTabClickListener != null) {
                    onTabClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Checks the tab at index; -1 (or any index out of range) checks none.
     */
    public void selectIndex(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            boolean checked = i == index;
            tabs.get(i).setChecked(checked);
            View mark = marks.get(i);
            if (mark != null) {
                // Marks become invisible rather than gone, so hiding them leaves the layout
                // unchanged.
                mark.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * The id of the checked tab, or -1.
     */
    public int getCheckedId() {
        for (RadioButton tab : tabs) {
            if (tab.isChecked()) {
                return tab.getId();
            }
        }
        // Returns the first checked tab's id. A checked tab with no id also yields -1, because
        // View.NO_ID is -1.
        return -1;
    }
}
