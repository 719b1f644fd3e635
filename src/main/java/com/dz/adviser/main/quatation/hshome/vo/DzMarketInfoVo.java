/*
 * Public-field holder for one market's trading-session information, including call-auction bounds
 * and two lists that start empty rather than null.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import java.util.ArrayList;
import java.util.List;

public class DzMarketInfoVo {
    /**
     *  市场
     */
    public int market;
    /**
     *  市场名。
     */
    public String marketName;
    /**
     *  服务端时间。
     */
    public String serverTime;
    public long openTime;
    public String day;
    /**
     *  时区。
     */
    public int timeZone;
    /**
     *  竞价开始。
     */
    public long callAuctionBegin;
    /**
     *  竞价结束。
     */
    public long callAuctionEnd;
    public int symbolType;
    public int calcType;
    public int showVolumeUnit;
    /**
     *  开市时长数组
     */
    public List<String> tradeTimeList = new ArrayList<String>();
    /**
     *  开收市时间数组
     */
    public List<OCTime> ocTimeList = new ArrayList<OCTime>();
    /**
     * 获取第一个开盘时间，没有数据时返回90。
     */
    public int getFirstOpen() {
        // Falls back to 90 both for an empty list and for a null first entry; otherwise it returns
        // that entry's open, so a first OCTime with open 570 gives 570.
        return ocTimeList.size() <= 0 || ocTimeList.get(0) == null ? 90 : ocTimeList.get(0).open;
    }
}
