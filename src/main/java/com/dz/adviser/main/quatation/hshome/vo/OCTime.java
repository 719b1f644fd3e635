/*
 * Public int pair giving one session's open and close times.
 */
package com.dz.adviser.main.quatation.hshome.vo;

public class OCTime {
    /**
     * 开盘时间。
     */
    public int open;
    /**
     * 结束交易时间。
     */
    public int close;
}
