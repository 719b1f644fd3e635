package com.dz.adviser.main.quatation.calc;

/**
 * K线类型（请求150的 klinetype）：日K、周K、月K
 */
public class YLHTypes {

    /** 日K */
    public static final int YLH_TYPE_1 = 1;
    /** 周K */
    public static final int YLH_TYPE_2 = 2;
    /** 月K */
    public static final int YLH_TYPE_3 = 3;
}
