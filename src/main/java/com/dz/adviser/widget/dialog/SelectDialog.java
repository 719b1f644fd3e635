/*
 * Shows a single-choice list in a dialog that is 70% of the screen width, with a fixed title. The
 * constructor builds the dialog and an adapter that reads the shared items field. setItems()
 * replaces that list and refreshes the ListView. Tapping a row reports its position and item to
 * the OnSelectListener, then dismisses the dialog.
 */
package com.dz.adviser.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private Context context;
    private TextView titleView;
    private View dividerLine;
    private ListView listView;
    private SelectAdapter adapter;
    private List<SelectItem> items;
    private LayoutInflater inflater;
    private OnSelectListener listener;

    /**
     * The context must be an Activity, because initViews() casts it to reach the window manager.
     */
    public SelectDialog(Context context) {
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        dialog = new Dialog(context, R.style.Dialog_Style_1);
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog, null);
        dialog.setContentView(view);
        titleView = (TextView) view.findViewById(R.id.title);
        dividerLine = view.findViewById(R.id.splite_line);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        adapter = new SelectAdapter();
        listView.setAdapter(adapter);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The width is 70% of the display width, truncated: a 1080px-wide screen gives 756px.
        lp.width = (int) (dm.widthPixels * 0.7);
        dialogWindow.setAttributes(lp);

        titleView.setText(context.getString(R.string.dialog_choose));
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Only this overload stores a listener; the List overload keeps whatever listener was set
     * before.
     */
    public void setItems(int arrayId, final OnSelectListener listener) {
        this.listener = listener;
        String[] strArr = context.getResources().getStringArray(arrayId);
        List<SelectDialog.SelectItem> itemList = new ArrayList<SelectItem>();
        for (int i = 0; i < strArr.length; i++) {
            SelectItem item = new SelectItem();
            // Only the text is filled in, so iconRes stays 0 and getView() hides the icon for
            // these rows.
            item.setText2(strArr[i]);
            itemList.add(item);
        }
        setItems(itemList);
    }

    /**
     * The list reference is kept as given, so later changes to the caller's list show up after the
     * next refresh.
     */
    public void setItems(List<SelectItem> items) {
        this.items = items;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItemAt(position));
        }
        this.dialog.dismiss();
    }

    class SelectAdapter extends BaseAdapter {
        /**
         * An empty or null list gives null. Otherwise the position goes straight to List.get,
         * which throws when it is out of range.
         */
        public SelectItem getItemAt(int position) {
            if (items == null || items.size() < 1) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and only a missing convertView inflates a new row layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.selector_dialog_item, null);
            }
            SelectItem item = getItemAt(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            if (item.getIconRes() > 0) {
                icon.setImageResource(item.getIconRes());
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt);
            textView.setText(item.getText());
            return convertView;
        }
    }

    /**
     * SelectItem is an inner (non-static) class, so creating one requires an enclosing
     * SelectDialog instance, as setItems(int, ...) does.
     */
    public class SelectItem {
        private String text;
        private int iconRes;

        public String getText() {
            return text;
        }

        public void setText2(String text) {
            this.text = text;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public interface OnSelectListener {
        void onItemSelected(int position, SelectItem item);
    }

}
