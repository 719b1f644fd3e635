/*
 * Turns a sparse set of per-minute time-sharing beans into one bean for every trading minute up to
 * the end time, then converts times to epoch milliseconds. Times are minute offsets that +480
 * turns into minutes of the day: 90 is 9:30, 210 is 11:30, 300 is 13:00 and 420 is 15:00. Minutes
 * with no data are filled by makeFillBean. The input set is consumed: each matched bean is removed
 * from it and moved into the result.
 */
package com.dz.adviser.main.quatation.market.config;

import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.vo.TimeSharingBean;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.NumberUtils;

public class TimeSharingFiller {

    public static SortedBeanSet<TimeSharingBean> fillTimeSharing(String begin, String end, SortedBeanSet<TimeSharingBean> beans) {
        SortedBeanSet<TimeSharingBean> back = new SortedBeanSet<>();
        if (beans == null) {
            return back;
        }
        String result[] = MarketUtils.splitTradeDay(begin, end);
        String day = result[0];//获得日期
        long endTimeInMin = NumberUtils.parseLongSafe(result[1]);//获得结束时间的分钟数

        // Before 9:30 the input comes back as it is, with times still as minute offsets and not
        // converted.
        if (endTimeInMin < 90) {
            return beans;
        }

        // Morning case: fills 90 through the end minute. An end time from 210 to 299, or at or
        // above 420, matches neither branch, so an empty set is returned.
        if (endTimeInMin >= 90 && endTimeInMin < 210) {  //处理上午的情况

            if (beans.first().getTimeMills() == 90) { //第一条数据就是9：30
                TimeSharingBean t = beans.first();
                back.add(t);//加入
                beans.remove(t);
            }

            // The beans are sorted, so comparing only first() against i walks input and timeline
            // together. A bean whose minute matches is moved across; otherwise a filler is made
            // for i.
            for (int i = 91; i <= endTimeInMin; i++) {
                if (beans.size() != 0 && beans.first().getTimeMills() == i) {
                    TimeSharingBean t = beans.first();
                    back.add(t);//加入
                    beans.remove(t);
                } else {
                    // Minutes before the first bean copy that bean; later ones copy the bean
                    // before them.
                    TimeSharingBean tb = makeFillBean(i, back.isEmpty() ? beans.first() : back.last());
                    back.add(tb);
                }
            }
        } else if (endTimeInMin >= 300 && endTimeInMin < 420) {  //处理下午的情况

            if (beans.first().getTimeMills() == 90) { //第一条数据就是9：30
                TimeSharingBean t = beans.first();
                back.add(t);//加入
                beans.remove(t);
            }

            //先填上午的数据
            for (int i = 91; i < 210; i++) {
                if (beans.size() != 0 && beans.first().getTimeMills() == i) {
                    TimeSharingBean t = beans.first();
                    back.add(t);//加入
                    beans.remove(t);
                } else {
                    TimeSharingBean tb = makeFillBean(i, back.isEmpty() ? beans.first() : back.last());
                    back.add(tb);
                }
            }

            //再填下午的数据
            for (int i = 300; i <= endTimeInMin; i++) {
                // In the afternoon back already holds the morning minutes, so a gap always copies
                // back.last(), which may be the 11:29 bean.
                if (beans.size() != 0 && beans.first().getTimeMills() == i) {
                    TimeSharingBean t = beans.first();
                    back.add(t);//加入
                    beans.remove(t);
                } else {
                    TimeSharingBean tb = makeFillBean(i, back.last());
                    back.add(tb);
                }
            }
        }


        //分钟偏移转换为毫秒时间戳
        for (TimeSharingBean bean : back) {
            // Example: offset 90 becomes (90 + 480) × 60000 = 34,200,000 ms, which is 9:30 added
            // to the day's parsed start in milliseconds.
            bean.setTimeMills((bean.getTimeMills() + 480) * 60 * 1000 + Long.valueOf(DateUtil.parseToMillisWithPattern(day, "yyyy-MM-dd HH:mm:ss")));
        }

        return back;
    }


    /**
     * Carries over the average price, flag, now price and open so the line stays flat across the
     * gap, and sets turnover to "0" because no trading happened that minute.
     */
    private static TimeSharingBean makeFillBean(long time, TimeSharingBean last) {
        TimeSharingBean bean = new TimeSharingBean();
        bean.setTimeMills(time);
        bean.setAveragePrice(last.getAveragePrice());
        bean.setIsAddFive(last.getIsAddFive());
        bean.setNowPrice(last.getNowPrice());
        bean.setOpen(last.getOpen());
        bean.setTurnover("0");
        return bean;
    }
}
