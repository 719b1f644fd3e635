/*
 * Receives the parsed header and trade list for one stock's trading records.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import com.dz.adviser.main.strategy.ddpg.vo.DzRecordRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;

import java.util.List;

public interface RecordRevenueCallback {

    void onRecordsLoaded(DzRecordRevenueVo revenue, List<DzRecordVo> records);
}
