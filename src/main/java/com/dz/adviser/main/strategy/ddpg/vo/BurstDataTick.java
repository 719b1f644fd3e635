/*
 * Holds one strategy's summary as string fields, together with two lists of nested rows: one of
 * trend points and one of grouped counts with rates. Both lists start empty, and the constructor
 * presets type to a fixed label that a later assignment can replace.
 */
package com.dz.adviser.main.strategy.ddpg.vo;

import java.util.ArrayList;

public class BurstDataTick
{
    public String strategy_code;
    public String strategy_name;
    public String type;
    public String earn_rate;
    public String max_stock_single_earn_rate;
    public String can_use;
    public String market_value;
    public String hold_percent;
    public String run_days;
    public String start_money;
    public String lately_trading_time;
    public String tr_cost;
    public ArrayList<TrendModelData> model_hs_index = new ArrayList<>();
    public ArrayList<MesrpyData> mserpy = new ArrayList<>();

    public BurstDataTick()
    {
        this.type = "进取型";
    }

    public class TrendModelData
    {
        public String data;
        public String profit_rate;
        public String hs_profit_rate;
    }

    public class MesrpyData
    {
        public String gt;
        public String count;
        public String rate;
    }
}
