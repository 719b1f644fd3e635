/*
 * Extends ListView so that setting an adapter that also implements SectionIndexer sends its
 * sections to the owning IndexView's side bar. If the adapter was set before setIndexView, or does
 * not implement SectionIndexer, the side bar is left as it was.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 在这里监听数据设置，从而动态为侧边栏设置指定的字符集。
 * 
 */
public class IndexViewList extends ListView {
	private IndexView indexView;

	public IndexViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexViewList(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			if (indexView != null && indexView.getSideBar() != null) {
				// The cast needs getSections to return an actual String array; an Object array
				// holding strings fails with ClassCastException.
				indexView.getSideBar().setSections((String[]) indexer.getSections());
			}
		}
	}

	public void setIndexView(IndexView indexView) {
		this.indexView = indexView;
	}

}
