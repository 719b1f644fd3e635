/*
 * Combines a list, a floating label and a side bar of sections from one inflated layout. The list
 * is linked back to this view, so setting a section-indexing adapter on it pushes the sections to
 * the side bar. The side bar is handed the label view, and section listeners and sections are
 * forwarded to it.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import dz.fyt.adviser.R;

/**
 * 带侧边索引栏的列表控件
 */
public class IndexView extends FrameLayout {

	private IndexViewList indexList;
	private SideBar sideBar;

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.index_view, this);
		indexList = (IndexViewList) findViewById(R.id.index_view_list);
		TextView textView = (TextView) findViewById(R.id.index_view_label);
		sideBar = (SideBar) findViewById(R.id.index_view_sidebar);
		// This link must exist before an adapter is set on the list, or the list cannot pass its
		// sections to the side bar.
		indexList.setIndexView(this);
		sideBar.setTextView(textView);
	}

	public ListView getListView() {
		return indexList;
	}

	public SideBar getSideBar() {
		return sideBar;
	}

	public void setOnSelectSectionListener(SideBar.OnSectionSelectListener listener) {
		sideBar.setOnSelectSectionListener(listener);
	}

	public void setSections(String[] sections) {
		sideBar.setSections(sections);
	}

}
