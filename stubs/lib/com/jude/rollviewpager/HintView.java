/*
 * Stand-in for Jude95 RollViewPager's com.jude.rollviewpager.HintView (the library is not
 * served): the page indicator that a RollPagerView shows over its pages.
 */
package com.jude.rollviewpager;

public interface HintView {
    /** Builds the indicator for {@code length} pages. */
    void initView(int length, int gravity);

    /** Marks page {@code current} (0 .. length-1) as the shown one. */
    void setCurrent(int current);
}
