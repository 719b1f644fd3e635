/*
 * Implements DdpgViewCallback with an empty body in each method, so any view update routed through
 * it is discarded. It gives StrategyDataLoader a non-null callback that shows nothing.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import com.dz.adviser.main.strategy.ddpg.vo.DzArcVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzTotalRevenueVo;

import java.util.List;

import org.json.JSONObject;

public class EmptyStrategyCallback implements DdpgViewCallback {
    @Override
    public void showPaymentCombos(List<DzPaymentComboVo> list) {
    }

    @Override
    public void showChart(List<cn.garnobex.androidcharts.c.g<cn.garnobex.androidcharts.c.b>> revenueLine, float maxProfitValue, float minProfitValue, String revenue, String increase) {
    }

    @Override
    public void showList(List list, String data) {
    }

    @Override
    public void showResult(String api, JSONObject req, int errorCode, String message) {
    }

    @Override
    public void showSubscribe(DzIsSubscribeVo isSubscribe) {
    }

    @Override
    public void showArc(DzArcVo arcVo) {
    }

    @Override
    public void showTotalRevenue(DzTotalRevenueVo totalRevenueVo) {
    }
}
