/*
 * Stand-in for JPTabBar (com.jpeng:JPTabBar, not served): a bottom tab bar that switches the pages
 * of a ViewPager and shows badges on its tabs.
 */
package com.jpeng.jptabbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are built by generate() from the titles and the normal and selected icons given before it.
 * A tab click, setSelectTab, or a page change of the container selects a tab; the listener hears
 * of each change of the selected tab once. Selecting a tab moves the container to that page.
 */
public class JPTabBar extends LinearLayout {

    private int[] titles = new int[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private final List<JPTabItem> items = new ArrayList<>();
    private int selectedIndex = -1;

    private ViewPager container;
    private OnTabSelectListener tabListener;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position, false);
        }
    };

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        // Only layout attributes reach the LinearLayout here. Tab colours, sizes and badge styles
        // set in XML are not read, though the library's bar takes them from its attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public JPTabBar setTitles(int... titles) {
        this.titles = titles == null ? new int[0] : titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons == null ? new int[0] : icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons == null ? new int[0] : icons;
        return this;
    }

    /**
     * Builds one tab per title (or per icon when there are more icons) and selects the first.
     */
    public void generate() {
        removeAllViews();
        items.clear();
        selectedIndex = -1;
        int count = Math.max(titles.length, Math.max(normalIcons.length, selectedIcons.length));
        for (int i = 0; i < count; i++) {
            final int index = i;
            JPTabItem item = new JPTabItem(getContext());
            String title = i < titles.length && titles[i] != 0 ? getContext().getString(titles[i]) : "";
            int normal = i < normalIcons.length ? normalIcons[i] : 0;
            int selected = i < selectedIcons.length ? selectedIcons[i] : normal;
            item.setup(title, normal, selected);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.add(item);
        }
        if (count > 0) {
            selectedIndex = 0;
            items.get(0).setSelectedState(true);
        }
    }

    public void setContainer(ViewPager pager) {
        if (container != null) {
            container.removeOnPageChangeListener(pageChangeListener);
        }
        container = pager;
        if (container != null) {
            container.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    public void setSelectTab(int index) {
        setSelectTab(index, true);
    }

    public void setSelectTab(int index, boolean animated) {
        select(index, animated);
    }

    public int getSelectPosition() {
        return selectedIndex;
    }

    public int getTabCount() {
        return items.size();
    }

    /**
     * Out of range positions give null.
     */
    public JPTabItem getTabAtPosition(int pos) {
        return pos >= 0 && pos < items.size() ? items.get(pos) : null;
    }

    public void showCircleBadge(int position) {
        JPTabItem item = getTabAtPosition(position);
        if (item != null) {
            item.showBadge("");
        }
    }

    public void showBadge(int position, String text) {
        JPTabItem item = getTabAtPosition(position);
        if (item != null) {
            item.showBadge(text);
        }
    }

    public void hideBadge(int position) {
        JPTabItem item = getTabAtPosition(position);
        if (item != null) {
            item.hideBadge();
        }
    }

    private void select(int index, boolean animated) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        boolean changed = index != selectedIndex;
        if (changed) {
            if (selectedIndex >= 0) {
                items.get(selectedIndex).setSelectedState(false);
            }
            selectedIndex = index;
            items.get(index).setSelectedState(true);
        }
        if (container != null && container.getCurrentItem() != index) {
            container.setCurrentItem(index, animated);
        }
        if (changed && tabListener != null) {
            tabListener.onTabSelect(index);
        }
    }
}
