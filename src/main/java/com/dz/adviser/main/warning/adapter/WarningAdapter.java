/*
 * List adapter for the warning list. It holds its own copy of the rows and draws each one either
 * as a plain tip line or as a stock row with delete and edit buttons. The delete button goes
 * through the shared WarningManager, whose listeners reload the list. The edit button opens
 * WModificationActivity for that record. Tip rows are disabled so they can't be selected.
 */
package com.dz.adviser.main.warning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dz.adviser.main.warning.activity.WModificationActivity;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.main.warning.api.WarningManager;
import com.dz.adviser.utils.SafeClickListener;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class WarningAdapter extends BaseAdapter {

    /**
     * The adapter owns this list; setItems copies into it instead of keeping the caller's list.
     */
    private List<WarningConfig> items = null;
    private Context context = null;
    private WarningManager presenter = null;

    public WarningAdapter(Context context, WarningManager presenter) {
        this.context = context;
        this.presenter = presenter;
        items = new ArrayList<>();
    }

    public WarningConfig getItemAt(int position) {
        return items.get(position);
    }

    public void setItems(List<WarningConfig> items) {
        this.items.clear();
        // A null or empty list leaves the adapter with no rows, which the list then shows as
        // empty.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WarningConfig warning = getItemAt(position);
        View targetView = null;
        // A record with enabled set is shown as a bare TextView of its note instead of a stock
        // row.
        if (warning.enabled) {
            targetView = createTipView(warning.note);
        } else {
            // A recycled view is reused only if it is a stock row. Tip rows are bare TextViews
            // without name_id, and reusing one here would break the lookups below.
            if (convertView == null || convertView.findViewById(R.id.name_id) == null) {
                targetView = LayoutInflater.from(context).inflate(R.layout.item_warning_record, null);
            } else {
                targetView = convertView;
            }
            TextView nameTView = (TextView) targetView.findViewById(R.id.name_id);
            TextView codeTView = (TextView) targetView.findViewById(R.id.stock_code_id);
            Button delBtn = (Button) targetView.findViewById(R.id.delete_id);
            TextView seup = (TextView) targetView.findViewById(R.id.setup_id);
            if (!TextUtils.isEmpty(warning.unit)) {
                nameTView.setText(warning.unit);
            } else {
                nameTView.setText("-");
            }
            codeTView.setText(warning.stockName);
            // Listeners are set again on each bind so that a recycled row acts on the record now
            // shown, not the one it showed before.
            delBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View v) {
                    deleteItem(warning);
                }
            });
            seup.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // startModification starts the screen for a result with request code 1999 and
                    // casts the context to Activity, so this adapter must be built with an
                    // Activity, as WarningQueryActivity does.
                    WModificationActivity.startModification(context, "设置预警", warning);
                }
            });

        }
        return targetView;
    }

    private View createTipView(String tips) {
        TextView tView = new TextView(context);
        tView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPxWithContext(context, 35)));
        tView.setPadding(UiUtils.dpToPxWithContext(context, 13), 0, 0, 0);
        tView.setGravity(Gravity.CENTER_VERTICAL);
        tView.setBackgroundColor(Color.parseColor("#FFF4F4"));
        tView.setTextColor(UiUtils.getColorRes(R.color.gray_33));

        tView.setTextSize(14);
        tView.setText(tips);
        return tView;
    }

    @Override
    public boolean isEnabled(int position) {
        WarningConfig temp = getItemAt(position);
        // Tip rows, marked by enabled, return false here so they can't be selected; stock rows
        // can.
        return !temp.enabled;
    }

    private void deleteItem(WarningConfig warning) {
        if (presenter != null) {
            // Deletion goes through the manager shared with the list screen, whose callbacks
            // report the outcome and reload the rows.
            presenter.confirmRemove(warning);
        }
    }
}
