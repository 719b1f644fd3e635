/*
 * Shows intraday trade ticks as rows of time, price and volume in a RecyclerView. The adapter owns
 * one tick list. setTicks replaces it, prependTicks inserts at the front, and appendTicks adds to
 * the end while skipping ticks whose serverTime and millisecond are already held. After each
 * change, ticks at the tail whose day differs from the first tick's day are removed, and the whole
 * list is redrawn. While binding, the price is colored against referencePrice and the volume by
 * the tick's flag. The volume is divided by the market's unit and shown as a whole number.
 */
package com.dz.adviser.main.quatation.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.hshome.vo.Tick;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 交易明细的列表。
 */
public class TickListAdapter extends RecyclerView.Adapter<TickListAdapter.TickViewHolder> {

    private Context context;
    private List<Tick> ticks;

    /**
     * timeFormat rewrites the full timestamp parsed by dateTimeFormat into hours and minutes; both
     * instances are shared by every bind.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Each tick price is compared with this to pick its color; it stays 0 until setReferencePrice
     * is called.
     */
    private double referencePrice = 0.0;
    /**
     * Chooses the volume unit through MarketUtils.getVolumeUnit.
     */
    private int marketCode;
    /**
     * 0 keeps the 17dp default row height; any other value is divided by 10, e.g. 400 gives rows
     * 40 px high.
     */
    private int customRowHeight = 0;

    class TickViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView priceView;
        TextView volumeView;

        TickViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time_id);
            priceView = (TextView) itemView.findViewById(R.id.price_id);
            volumeView = (TextView) itemView.findViewById(R.id.volume_id);
        }
    }

    public TickListAdapter(Context context, int marketCode) {
        this.context = context;
        this.ticks = new ArrayList<Tick>();
        this.marketCode = marketCode;
    }

    /**
     * 过滤掉重复的交易明细。
     */
    private List<Tick> filterNewTicks(List<Tick> newTicks) {
        // Each incoming tick is checked against every held tick, so the cost is incoming times
        // held. Incoming ticks are not checked against each other, so a repeat inside newTicks is
        // kept twice.
        List<Tick> result = new ArrayList<Tick>();
        boolean flag;
        for (Tick sour : newTicks) {
            flag = false;
            for (Tick target : this.ticks) {
                // A tick counts as a repeat only when both serverTime and millisecond match; the
                // inner loop stops at the first match.
                if (sour.serverTime.equals(target.serverTime)
                        && sour.millisecond == target.millisecond) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag)
                    break;
            }
            if (flag == false) {
                result.add(sour);
            }
        }
        return result;
    }

    /**
     * Flag 1 gives the down color, flag 2 the up color, and any other value the even color.
     */
    private int getFlagColor(int flag) {
        int result = UiUtils.getColorRes(R.color.quotation_text_even);
        switch (flag) {
            case 1:
                result = UiUtils.getColorRes(R.color.quotation_text_down);
                break;
            case 2:
                result = UiUtils.getColorRes(R.color.quotation_text_up);
                break;
        }
        return result;
    }

    // 从列表末尾移除与第一条明细不在同一天的明细
    private void removeOtherDayTicks() {
        // Works on the adapter's own list. It removes ticks from the end only until one matches
        // the first tick's day, so a mismatch further in survives; e.g. days [D2,D2,D1] lose D1,
        // but [D2,D1,D2] lose nothing. If dayPart throws, the error is logged and the list stays
        // as far as it was trimmed.
        List<Tick> theTicks = this.ticks;
        try {
            if (theTicks.size() > 0) {
                Tick sampleTick = theTicks.get(0);
            	String dayPart0 = MarketUtils.dayPart(sampleTick.serverTime);
                while (theTicks.size() > 0) {
                    Tick tick = theTicks.get(theTicks.size() - 1);
                	String dayPartTick = MarketUtils.dayPart(tick.serverTime);

                    if (dayPart0.equals(dayPartTick)) {
                        break;
                    }
                    theTicks.remove(theTicks.size() - 1);
                    Loggers.debugLogger.log("tick", "过滤这个时间：" + dayPartTick);
                }
            }
        } catch (Exception ex) {
            Loggers.debugLogger.log("tick", "执行分明明细过滤失败。", ex);
        }
    }

    @Override
    public int getItemCount() {
        return this.ticks.size();
    }

    @Override
    public TickListAdapter.TickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_tick, parent, false);
        TickViewHolder holder = new TickViewHolder(view);
        return holder;
    }

    public void setReferencePrice(double referencePrice) {
        this.referencePrice = referencePrice;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TickViewHolder holder, int position) {
        TextView timeView = holder.timeView;
        TextView priceView = holder.priceView;
        TextView volumeView = holder.volumeView;

        int height = UiUtils.dpToPxWithContext(this.context, 17.0F);
        // A custom height overrides the density-based default for every row.
        if (this.customRowHeight != 0) {
            height = this.customRowHeight / 10;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.height = height;
        holder.itemView.setLayoutParams(params);

        Tick tick = this.ticks.get(position);
        try {
            // A null time, or one not in yyyy-MM-dd HH:mm:ss form, is shown as "--".
            timeView.setText(timeFormat.format(dateTimeFormat.parse(tick.time)));
        } catch (Exception e) {
            timeView.setText("--");
        }
        if (Double.isNaN(tick.price)) { // 无效数据
            priceView.setText("--");
        } else {
        	
        	// The color comes from the tick price compared with referencePrice; the text always
        	// shows two decimals.
        	UiUtils.setChangeTextColor(priceView, String.valueOf(tick.price), String.valueOf(referencePrice), "0");
        	priceView.setText(NumberUtils.formatFixed(tick.price, 2, true));
        	
            
            
        }
        
        // The volume is divided by the market unit, formatted with no decimals, then parsed as a
        // long, so the text is a plain integer.
        double volume = tick.volume / MarketUtils.getVolumeUnit(this.context, this.marketCode);
        volumeView.setText(String.valueOf(NumberUtils.parseLongSafe(NumberUtils.formatFixed(volume, 0, true))));
        volumeView.setTextColor(getFlagColor(tick.flag));
    }

    public void setTicks(List<Tick> theTicks) {
        // The incoming ticks are copied into the owned list, so the caller's list is not kept.
        this.ticks.clear();
        this.ticks.addAll(theTicks);
        removeOtherDayTicks();
        notifyDataSetChanged();
    }

    public int getTickCount() {
        return this.ticks.size();
    }

    public void prependTicks(List<Tick> theTicks) {
        // Trimming then compares against the new first tick, so prepending a later day's ticks
        // removes the earlier day's ticks from the tail.
        this.ticks.addAll(0, theTicks);
        removeOtherDayTicks();
        notifyDataSetChanged();
    }

    /**
     * The latest tick is the last in the list; on an empty list get(-1) throws, which is caught,
     * and null is returned.
     */
    public Tick getLatestTick() {
        Tick tick = null;
        try {
            tick = getTick(getTickCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tick;
    }

    public Tick getTick(int index) {
        return this.ticks.get(index);
    }

    public void appendTicks(List<Tick> theTicks) {
        // Only appending filters repeats; setTicks and prependTicks add every tick given.
        this.ticks.addAll(filterNewTicks(theTicks));
        removeOtherDayTicks();
        notifyDataSetChanged();
    }

    public void setCustomRowHeight(int customRowHeight) {
        this.customRowHeight = customRowHeight;
        this.notifyDataSetChanged();
    }
}
