/*
 * Holds a strategy summary as string fields, plus one list of ranked rows, each with a rank, name
 * and earn rate. The list starts empty, and the constructor presets type to a fixed label that a
 * later assignment can replace.
 */
package com.dz.adviser.main.strategy.ddpg.vo;

import java.util.ArrayList;

public class StableDataTick
{
    public String strategy_code;
    public String strategy_name;
    public String type;
    public String earn_rate;
    public String earn_rate_30day;
    public String can_use;
    public String market_value;
    public String run_days;
    public String start_money;
    public String lately_trading_time;
    public String tr_cost;
    public ArrayList<DepartureData> statistics_hold = new ArrayList<>();

    public StableDataTick()
    {
        this.type = "稳健型";
    }

    public class DepartureData
    {
        public String rank;
        public String name;
        public String earn_rate;
    }
}
