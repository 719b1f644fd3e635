/*
 * Holds a strategy summary as string fields, plus two lists: trend points pairing the strategy's
 * profit rate with an index profit rate, and dated earn rates. A separate average field sits
 * beside them. Both lists start empty, and the constructor presets type to a fixed label.
 */
package com.dz.adviser.main.strategy.ddpg.vo;

import java.util.ArrayList;

public class ProfitDataTick
{
    public String strategy_code;
    public String strategy_name;
    public String type;
    public String earn_rate;
    public String can_use;
    public String market_value;
    public String hold_percent;
    public String run_days;
    public String start_money;
    public String tr_cost;
    public ArrayList<TrendModelData> model_hs_index = new ArrayList<>();
    public ArrayList<ProfitRateData> statistics_month_avg = new ArrayList<>();
    public String earn_rate_6month_avg;

    public ProfitDataTick()
    {
        this.type = "保守型";
    }

    public class TrendModelData
    {
        public String data;
        public String profit_rate;
        public String hs_profit_rate;
    }

    public class ProfitRateData
    {
        public String date;
        public String earn_rate;
    }
}
