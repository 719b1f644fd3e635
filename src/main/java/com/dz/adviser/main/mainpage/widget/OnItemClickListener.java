/*
 * Narrows the pager library's item click listener for this package, declaring the same
 * single-index callback and adding nothing.
 */
package com.dz.adviser.main.mainpage.widget;

/**
 * Banner item click: position is the index of the tapped banner in the shown set. It is the pager
 * library's listener type, so a banner accepts it where it takes that one.
 */
public interface OnItemClickListener extends com.jude.rollviewpager.OnItemClickListener {

    @Override
    void onItemClick(int position);
}
