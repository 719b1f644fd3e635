/*
 * Public-field holder for one market and code's tick list plus the previous close and settlement
 * prices; ticks starts as an empty list.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import java.util.ArrayList;
import java.util.List;

public class DzTickDealVo {
    /**
     *  市场
     */
    public int market;
    public String code;
    /**
     *  昨收
     */
    public double prevClosePrice;
    /**
     *  上一个结算价
     */
    public double prevSettlePrice;
    /**
     *  Tick列表
     */
    public List<Tick> ticks = new ArrayList<Tick>();
}
