/*
 * Supplies a RecyclerView adapter over a caller-owned list, inflating one fixed option layout and
 * handing binding to subclasses. onCreateViewHolder inflates an OptionViewHolder, and
 * onBindViewHolder casts the holder back and calls bindViewHolder. bindViewHolder attaches the
 * click callback and then calls the subclass hook bindItem.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    private boolean showSecondText = true;

    protected Context context;
    /**
     * Held by reference, so callers that change the list must notify the adapter themselves; a
     * null list reports zero items.
     */
    protected List<T> items;
    private ItemClickListener listener = null;

    public BaseListAdapter(Context context, List<T> items, boolean showSecondText) {
        this.context = context;
        this.items = items;
        this.showSecondText = showSecondText;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public final OptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.popup_quotation_guess_view_holder, null);
        return new OptionViewHolder(itemView, showSecondText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder baseHolder = (OptionViewHolder) holder;
        bindViewHolder(baseHolder, position);
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public final void bindViewHolder(final OptionViewHolder holder, final int position) {
        try {
            // The position is the one at bind time, so rows must be rebound after the list changes
            // for a click to report the current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder, position, items.get(position));
                    }
                }
            });

            bindItem(holder, position, items.get(position));
        } catch (Exception e) {
            Loggers.debugLogger.logException("AbsAdapter", "onBindViewHolder()", e);
        }
    }

    /**
     * Does nothing by default; subclasses override it to fill the holder's texts and styling.
     */
    protected void bindItem(OptionViewHolder holder, int position, T item) {
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public final List<T> getItems() {
        return items;
    }

    public interface ItemClickListener<T> {
        public void onItemClick(OptionViewHolder holder, int position, T item);
    }
}
