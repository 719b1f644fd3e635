package com.dz.adviser.main.quatation.market.vo;

/**
 * Public counts default to 0 until a caller fills them in.
 */
public class UpDownEven {
    public int market; //市场
    public int up; //上涨数
    public int down; //下跌数
    public int even; //平盘数
}
