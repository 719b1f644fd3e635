/*
 * Stand-in for Jude95 RollViewPager's com.jude.rollviewpager.OnItemClickListener (the library is
 * not served). Written from the app's callers.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
