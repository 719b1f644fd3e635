/*
 * Backs a list view with an adapter-owned copy of the caller's items and reuses row views through
 * a per-row holder. getView inflates the subclass's layout only when no recycled view is offered,
 * stores a ViewHolder as that view's tag, and hands both to bindView, which must return the row to
 * show. setItems replaces the items and addItems appends to them; each then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础 Adapter
 *
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context mContext;

	protected List mItems;

	public BaseListAdapter(Context context, List items) {
	    this.mContext = context;
	    // Copying means later changes to the caller's list do not reach the adapter until setItems
	    // or addItems is called; a null list starts empty.
	    this.mItems = null == items ? new ArrayList() : new ArrayList(items);
	}

	public void setItems(List items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addItems(List items) {
		if (null == items) {
			items = new ArrayList();
		}
		mItems.addAll(items);
	    notifyDataSetChanged();
	}

	@Override
	public int getCount() {
	    return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
	    // Positions at or past the end return null instead of throwing.
	    return position >= mItems.size() ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	public abstract int getLayoutId();
	public abstract View bindView(int position, View convertView, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    if (null == convertView) {
	    	// The row is inflated with the parent for layout params but not attached, because the
	    	// list view attaches it itself.
	    	convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
	    	holder = new ViewHolder(convertView);
	    	convertView.setTag(holder);
	    } else {
	        // Reading the tag back assumes every recycled view came from this method and so
	        // carries the ViewHolder set above.
	        holder = (ViewHolder) convertView.getTag();
	    }
	    return bindView(position, convertView, holder);
	}

	public class ViewHolder {
	    private SparseArray<View> mViews;
	    private View mConvertView;

	    public ViewHolder(View convertView) {
	        this.mViews = new SparseArray<View>();
	        this.mConvertView = convertView;
	    }
	    
	    @SuppressWarnings("unchecked")
		public <T extends View> T findView(int id) {
	        // A lookup that finds nothing stores null, so the next call for that id searches the
	        // view tree again. The cast to T is unchecked, so a wrong type fails at the caller.
	        View view = mViews.get(id);
	        if (null == view) {
	        	view = mConvertView.findViewById(id);
	            mViews.put(id, view);
	        }
	        return (T) view;
	    }
	}

}
