/*
 * ListView adapter that renders stock-picking modes: name, win rate, a selection-time tag, a
 * subscribed or free ribbon, subscriber count, topic tags, a summary line and up to two sample
 * stocks with their rise. Rows keep a ViewHolder in the view tag, and ViewDrawer subclasses paint
 * the win-rate dot, dashed divider, arrow tag and corner ribbon. setItems replaces the list only
 * when given a non-empty one. applyPermissions later patches subscriber count, permission and free
 * status in place by matching modeCode, then refreshes. Rise strings get their text, sign and
 * color from the value's sign.
 */
package com.dz.adviser.main.mainpage.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.main.mainpage.vo.DzPermissionVo;
import com.dz.adviser.main.mainpage.vo.DzStockChosenVo;
import com.dz.adviser.main.mainpage.vo.DzSymbolVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomBgLinearLayout;
import com.dz.adviser.widget.CustomBgTextView;
import com.dz.adviser.widget.ViewDrawer;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class StockChosenAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This list instance is never replaced; setItems copies into it, so getStock and getCount
     * always read the current rows.
     */
    private List<DzStockChosenVo> items = new ArrayList<>();

    public StockChosenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Views are inflated and looked up only when there is no convertView; otherwise the holder
     * comes from the tag. Every bound field is reset on each call, because recycled rows still
     * carry the previous item's text, tags and colors.
     */
    private View bindItem(View convertView, DzStockChosenVo chosen) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_chosen, null);
            holder.winRateLayout = (CustomBgLinearLayout) UiUtils.findViewSafe(convertView, R.id.win_rate_layout_id);
            holder.freeMark = (CustomBgTextView) UiUtils.findViewSafe(convertView, R.id.stock_free_or_not_mark_id);
            holder.belongTo = (CustomBgTextView) UiUtils.findViewSafe(convertView, R.id.stock_belong_to_id);
            holder.tagLayout = (LinearLayout) UiUtils.findViewSafe(convertView, R.id.stock_tag_layout_id);
            holder.nameText = (TextView) UiUtils.findViewSafe(convertView, R.id.name_id);
            holder.todayMaxRise = (TextView) UiUtils.findViewSafe(convertView, R.id.today_max_rise_id);
            holder.winRateText = (TextView) UiUtils.findViewSafe(convertView, R.id.win_rate_id);
            holder.name1 = (TextView) UiUtils.findViewSafe(convertView, R.id.name_id_1);
            holder.tenRise1 = (TextView) UiUtils.findViewSafe(convertView, R.id.ten_rise_id_1);
            holder.name2 = (TextView) UiUtils.findViewSafe(convertView, R.id.name_id_2);
            holder.tenRise2 = (TextView) UiUtils.findViewSafe(convertView, R.id.ten_rise_id_2);
            holder.name3 = (TextView) UiUtils.findViewSafe(convertView, R.id.name_id_3);
            holder.tenRise3 = (TextView) UiUtils.findViewSafe(convertView, R.id.ten_rise_id_3);
            holder.layout1 = (View) UiUtils.findViewSafe(convertView, R.id.stock_layout_id_1);
            holder.layout2 = (View) UiUtils.findViewSafe(convertView, R.id.stock_layout_id_2);
            holder.layout3 = (View) UiUtils.findViewSafe(convertView, R.id.stock_layout_id_3);
            holder.subscribeNumber = (TextView) UiUtils.findViewSafe(convertView, R.id.stock_subscribe_number_id);

            CustomBgTextView dividerText = (CustomBgTextView) UiUtils.findViewSafe(convertView, R.id.stock_divide_id);
            // The divider drawer does not depend on the item, so it is set once per inflated view.
            dividerText.setAbsCustomCanvas(new StripeCanvas());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.winRateLayout.setAbsCustomCanvas(new DotCanvas());
        holder.nameText.setText(chosen.modeName);
        // winRate is read as a fraction: "0.6532" becomes 65.32 and is shown with two decimals
        // plus "%".
        double winRate = NumberUtils.parseDoubleSafe(chosen.winRate) * 100;
        holder.winRateText.setText(NumberUtils.formatFixed(winRate, 2, true) + "%");
        holder.tenRise1.setText("-");
        holder.name1.setText("-");
        holder.tenRise2.setText("-");
        holder.name2.setText("-");
        holder.tenRise3.setText("-");
        holder.name3.setText("-");

        holder.belongTo.setText(chosen.selectFlag);
        // Only a selectFlag equal to the stock_chosen_before_open string gets the orange tag; any
        // other value, including null, gets blue.
        if (context.getResources().getString(R.string.stock_chosen_before_open).equals(chosen.selectFlag)) {
            holder.belongTo.setAbsCustomCanvas(new TagCanvas(UiUtils.getColor(context, R.color.orange)));
        } else {
            holder.belongTo.setAbsCustomCanvas(new TagCanvas(UiUtils.getColor(context, R.color.blue_74B5FF)));
        }

        // Clearing first stops a recycled row from piling up tags; chosen.tags must not be null.
        holder.tagLayout.removeAllViews();
        for (String tag : chosen.tags) {
            holder.tagLayout.addView(createTagView(tag));
        }

        // Permission 1 shows the subscribed ribbon. Otherwise, a freeStatus of "free" shows the
        // free ribbon, and anything else hides the mark.
        boolean isFree = chosen.permission == 1;
        if (isFree) {
            int color = UiUtils.getColorRes(R.color.orange_FF8E20);
            holder.freeMark.setVisibility(View.VISIBLE);
            holder.freeMark.setAbsCustomCanvas(new CornerRibbonCanvas(color, "已订阅"));
        } else {
            if ("free".equals(chosen.freeStatus)) {
                int color = UiUtils.getColorRes(R.color.orange_FC7653);
                holder.freeMark.setAbsCustomCanvas(new CornerRibbonCanvas(color, "免费订阅"));
                holder.freeMark.setVisibility(View.VISIBLE);
            } else {
                holder.freeMark.setVisibility(View.GONE);
            }
        }

        String numberRes = context.getResources().getString(R.string.stock_chosen_subscribe_number);
        String subNumber = null;
        // Counts below 10000 are shown as is, so 9999 prints "9999"; 10000 and above go through
        // formatLargeAmount with 2 decimals.
        if (chosen.subscribeNumber < 10000) {
            subNumber = String.valueOf(chosen.subscribeNumber);
        } else {
            subNumber = NumberUtils.formatLargeAmount(chosen.subscribeNumber, 2, true);
        }
        String subcribeText = String.format(numberRes, subNumber);
        holder.subscribeNumber.setText(subcribeText);

        int symbolSize = chosen.symbols.size();

        holder.name1.setText(chosen.day);
        holder.tenRise1.setText(UiUtils.fromHtml(String.format("入选<font color=#FC5359>%s</font>支股票", String.valueOf(chosen.number))));
        // Slots 2 and 3 get the neutral color first, because bindSymbol sets a color only when a
        // symbol exists for that slot.
        holder.tenRise2.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
        holder.tenRise3.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
        // Only the first two symbols are shown: symbol 0 goes to slot 2 and symbol 1 to slot 3, so
        // slot 1 holds the day and count summary.
        if (symbolSize > 0) bindSymbol(chosen, 0, holder.tenRise2, holder.name2);
        if (symbolSize > 1) bindSymbol(chosen, 1, holder.tenRise3, holder.name3);

        bindRise(holder, chosen);

        return convertView;
    }

    /**
     * Draws a dashed bar in the text color: boxes are 8dp wide with 4dp gaps, and count is the
     * number of whole box-plus-gap steps that fit. For example, at density 2 and a 200px width
     * there are 8 boxes, starting at 0, 24, up to 168, and the last one ends at 184.
     */
    private class StripeCanvas extends ViewDrawer<Object> {
        StripeCanvas() {
            super(null);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, Object from) {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            paint.setStrokeWidth(height);
            paint.setStyle(Paint.Style.FILL);

            int gap = UiUtils.dpToPxWithContext(view.getContext(), 4);
            int box = UiUtils.dpToPxWithContext(view.getContext(), 8);
            int count = width / (gap + box);
            paint.setColor(((TextView) view).getPaint().getColor());

            int offset = 0;
            for (int i = 0; i < count; i++) {
                canvas.drawRect(offset, 0, offset + box, height, paint);
                offset += box + gap;
            }
        }
    }

    /**
     * Draws a 1dp ring in the top-left square of the view, with the radius reduced by half the
     * stroke so the ring stays inside. For example, a 40x30 view at 3px per dp gives a center at
     * (15,15) and a radius of 14.
     */
    private class DotCanvas extends ViewDrawer<String> {
        DotCanvas() {
            super("");
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, String from) {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int w100 = UiUtils.dpToPxWithContext(view.getContext(), 1);
            int next = Math.min(width, height);
            int radius = next / 2 - w100 / 2;

            paint.setColor(UiUtils.getColorRes(R.color.up_red));
            paint.setStrokeWidth(w100);
            canvas.drawCircle(next / 2, next / 2, radius, paint);
        }
    }

    /**
     * The fill color is stored through setIndex and read back as index. It draws a rounded body
     * starting height/4 from the left and a triangle pointing left into that margin. For example,
     * at height 40 the body starts at 10 and the triangle runs from (0,20) to (10,15) and (10,25).
     */
    private class TagCanvas extends ViewDrawer<String> {
        private TagCanvas(int color) {
            super("");
            setIndex(color);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, String s) {
            paint.setColor(index);
            paint.setStyle(Paint.Style.FILL);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int corner = UiUtils.dpToPxWithContext(view.getContext(), 2);
            int offset = height / 4;
            RectF space = new RectF(offset, 0, width, height);
            canvas.drawRoundRect(space, corner, corner, paint);
            int centerY = height / 2;
            Path triangle = new Path();
            triangle.moveTo(0, centerY);
            triangle.lineTo(offset, centerY - offset / 2);
            triangle.lineTo(offset, centerY + offset / 2);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }

    /**
     * Fills a diagonal band from the top-left corner to the bottom-right corner, with r being 2/5
     * of the shorter side. For example, a 50x50 view gives r = 20 and points (0,0), (20,0),
     * (50,30), (50,50). The label is drawn in white at 8sp, centered on its measured width, and
     * rotated 47 degrees about a point 3px right of and above the view center.
     */
    private class CornerRibbonCanvas extends ViewDrawer<String> {
        CornerRibbonCanvas(int color, String from) {
            super(from);
            setIndex(color);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, String from) {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int receding = Math.min(width, height) * 2 / 5;
            Path wedge = new Path();
            wedge.moveTo(0, 0);
            wedge.lineTo(receding, 0);
            wedge.lineTo(width, height - receding);
            wedge.lineTo(width, height);
            wedge.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(index);
            canvas.drawPath(wedge, paint);

            paint.setTextSize(UiUtils.spToPx(view.getContext(), 8));
            paint.setColor(Color.WHITE);
            float textWidth = paint.measureText(from);
            int centerX = width / 2 + 3;
            int centerY = height / 2 - 3;
            int angle = 47;
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            canvas.drawText(from, centerX - textWidth / 2.0f, centerY, paint);
            canvas.restore();
        }
    }

    /**
     * Returns "-" for a null or empty string. Otherwise the text is formatted to two decimals and
     * "%" is added, with a "+" only for values above zero. Zero and negative values keep their own
     * text, for example "-1.2" stays negative with no extra sign.
     */
    private String formatRise(String strRise) {
        String resultString = "-";
        if (!TextUtils.isEmpty(strRise)) {
            double rise = NumberUtils.parseDoubleSafe(strRise);
            resultString = NumberUtils.formatStringDecimal(strRise, 2, true);
            boolean isRise = rise > 0;
            resultString = isRise ? ("+" + resultString + "%") : (resultString + "%");
        }
        return resultString;
    }

    /**
     * Uses the same sign split as riseColorHex: up color above zero, green below zero, and the
     * neutral color for zero or empty. The two methods must stay in step because rows use both.
     */
    private int riseColor(String strRise) {
        int color = UiUtils.getColorRes(R.color.quotation_text_even);
        if (!TextUtils.isEmpty(strRise)) {
            double rise = NumberUtils.parseDoubleSafe(strRise);
            if (rise > 0) {
                color = UiUtils.getColorRes(R.color.quotation_text_up);
            } else if (rise < 0) {
                color = UiUtils.getColorRes(R.color.green_18BB64);
            }
        }
        return color;
    }

    /**
     * Returns hex strings for HTML font tags, since fromHtml text cannot use color resources.
     */
    private String riseColorHex(String strRise) {
        String color = "#666666";
        if (!TextUtils.isEmpty(strRise)) {
            double rise = NumberUtils.parseDoubleSafe(strRise);
            if (rise > 0) {
                color = "#fc5359";
            } else if (rise < 0) {
                color = "#18BB64";
            }
        }
        return color;
    }

    /**
     * Builds a wrap-content 12sp grey label with a bordered background, 2dp padding and a 5dp
     * right margin that separates it from the next tag.
     */
    private TextView createTagView(String tag) {
        TextView view = new TextView(context);
        view.setText(tag);
        view.setTextColor(UiUtils.getColor(context, R.color.gray_A4));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.btn_gray_a4_border);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, UiUtils.dpToPxWithContext(context, 5), 0);
        view.setLayoutParams(params);

        int patting = UiUtils.dpToPxWithContext(context, 2);
        view.setPadding(patting, patting, patting, patting);

        return view;
    }

    private void bindRise(ViewHolder holder, DzStockChosenVo chosen) {
        // The placeholder text shows when there is no dayRise or dataFlag is false. Otherwise a
        // red label is followed by the rise, colored by its sign.
        if (TextUtils.isEmpty(chosen.dayRise) || !chosen.dataFlag) {
            String now = context.getResources().getString(R.string.stock_chosen_no_stock);
            holder.todayMaxRise.setText(now);
            holder.todayMaxRise.setTextColor(UiUtils.getColor(context, R.color.gray_A4));
        } else {
            String hasStock = context.getResources().getString(R.string.stock_chosen_has_stock);
            String color = riseColorHex(chosen.dayRise);
            String text = "<font color=#fc5359>" + hasStock + "</font>";
            text += "<font color=" + color + ">" + formatRise(chosen.dayRise) + "</font>";
            holder.todayMaxRise.setText(UiUtils.fromHtml(text));
        }
    }

    /**
     * For permission 1 the real name shows. Otherwise, with dataFlag true, the code is masked to
     * its first two characters, so "AB1234" shows "AB****"; with dataFlag false the name shows.
     * The code must have at least two characters, or substring throws.
     */
    private void bindSymbol(DzStockChosenVo chosen, int index, TextView tenRise, TextView name) {
        boolean isFree = chosen.permission == 1;
        boolean isPayed = chosen.dataFlag;
        DzSymbolVo vo = chosen.symbols.get(index);
        String show = vo.code.substring(0, 2) + "****";

        String riseText = formatRise(vo.tenRise);
        tenRise.setText(riseText);
        tenRise.setTextColor(riseColor(vo.tenRise));

        String nameText = isFree ? vo.name : (isPayed ? show : vo.name);
        name.setText(nameText);
    }

    static class ViewHolder {
        CustomBgLinearLayout winRateLayout;
        CustomBgTextView freeMark;
        CustomBgTextView belongTo;
        LinearLayout tagLayout;
        TextView nameText;
        TextView todayMaxRise;
        TextView winRateText;
        TextView tenRise1;
        TextView name1;
        TextView tenRise2;
        TextView name2;
        TextView tenRise3;
        TextView name3;
        View layout1;
        View layout2;
        View layout3;
        TextView subscribeNumber;
    }

    /**
     * Throws for a position outside items, such as the footer's position.
     */
    public DzStockChosenVo getStock(int position) {
        return items.get(position);
    }

    /**
     * Null or empty input is ignored and the old rows stay. The method does not notify the list,
     * so the caller must call notifyDataSetChanged.
     */
    public final void setItems(List<DzStockChosenVo> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * For each item, the first permission with an equal, non-empty modeCode wins. Items with no
     * match keep their earlier values.
     */
    public void applyPermissions(List<DzPermissionVo> permissions) {
        for (DzStockChosenVo chosen : items) {
            for (DzPermissionVo permissionVo : permissions) {
                if (!TextUtils.isEmpty(chosen.modeCode) && chosen.modeCode.equals(permissionVo.modeCode)) {
                    chosen.subscribeNumber = permissionVo.orderNumber;
                    chosen.permission = permissionVo.permission;
                    chosen.freeStatus = permissionVo.freeStatus;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as ids, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Loggers.tagged.debug("chosen", "position=" + i);
        return bindItem(view, getStock(i));
    }
}
