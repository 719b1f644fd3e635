/*
 * Merges one branch push item into the cached intraday series, then asks the data source to
 * refresh. The push time is shifted by the market's time zone and cut to whole minutes. If it
 * matches the last bar's time, that bar is updated in place; otherwise a new bar is appended.
 * Pushes that arrive before the data source is ready are ignored.
 */
package com.dz.adviser.main.quatation.market.chart;

import android.content.Context;

import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.vo.StockChartBean;
import com.dz.adviser.main.quatation.market.vo.TimeSharingBean;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;

import java.util.Date;

public class TimeSharingPushHandler {

    private StockBigChartManager dataSource;

    public TimeSharingPushHandler(Context context, StockBigChartManager dataSource) {
        this.dataSource = dataSource;
    }

    public void handlePush(DzPushItemBranch data) {
        Loggers.debugLogger.debug("StockPushHandler", "push time " + data.time);
        if(!dataSource.isDataReady()) return;

        StockChartBean<TimeSharingBean> chartBean = dataSource.getTimeSharingData();

        try {
            TimeSharingBean last = chartBean.getDataSet().last();
            String lastTime = DateUtil
                    .fullDateTimeFormat.format(new Date(last.getTimeMills()));
            Loggers.debugLogger.debug("StockPushHandler", "last item time " + lastTime);
            // 时区偏移按小时换算成毫秒
            long branchMills = DateUtil.parseToMillisWithOffset(data.time,
                    MarketUtils.getTimezone(BaseApp.getApp(), data.market) * 3600000);
            String fmTime = DateUtil.fullDateTimeFormat.format(new Date(branchMills));
            // The seconds are replaced by 00, so a time ending 10:31:45 becomes 10:31:00. A merge
            // happens only if this exactly equals the formatted time of the last bar.
            String curTime = fmTime.substring(0, fmTime.lastIndexOf(':') + 1) + "00";
            // 同一分钟内累加到最后一条，否则新增一条
            if (curTime.equals(lastTime)) {

                // Volume accumulates, so turnover 1200 plus curvolume 300 becomes 1500 to two
                // decimals. Prices are overwritten only when the push carries a positive value.
                last.setTurnover(NumberUtils.formatFixed(NumberUtils.parseDoubleSafe
                        (last.getTurnover()) + data.curvolume, 2, true));
                if(data.now > 0.00)
                last.setNowPrice(NumberUtils.formatFixed(data.now, 2, true));
                if(data.avg > 0.00)
                last.setAveragePrice(NumberUtils.formatFixed(data.avg, 2, true));


            } else {

                TimeSharingBean newBean = new TimeSharingBean();

                // A zero or negative price in the push carries the previous bar's price forward.
                if(data.now > 0.00)
                newBean.setNowPrice(NumberUtils.formatFixed(data.now, 2, true));
                else
                newBean.setNowPrice(last.getNowPrice());

                if(data.avg > 0.00)
                newBean.setAveragePrice(NumberUtils.formatFixed(data.avg, 2, true));
                else
                newBean.setAveragePrice(last.getAveragePrice());

                newBean.setTurnover(String.valueOf(data.curvolume));

                // The new bar's time is the minute-truncated string parsed back with the same
                // formatter, so later pushes in that minute match it and merge.
                newBean.setTimeMills(DateUtil.fullDateTimeFormat.parse(curTime).getTime());

                newBean.setOpen(last.getOpen());
                newBean.setIsAddFive("N");

                chartBean.getDataSet().add(newBean);
            }
            dataSource.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
