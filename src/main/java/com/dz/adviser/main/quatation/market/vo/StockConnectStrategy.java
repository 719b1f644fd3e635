/*
 * Holds one strategy record as an id, a name and a code, all null until their setters run. The
 * snake_case field names carry into the accessor names, such as getStrategy_id, so any code that
 * maps properties by name sees these spellings.
 */
package com.dz.adviser.main.quatation.market.vo;

/**
 * 港股通策略实体类
 *
 */
public class StockConnectStrategy {

    /**
     * 策略ID
     */
    private Long strategy_id;
    /**
     * 策略名称
     */
    private String strategy_name;
    /**
     * 策略CODE
     */
    private String strategy_code;
    public String getStrategy_code() {
        return strategy_code;
    }
    public Long getStrategy_id() {
        return strategy_id;
    }
    public String getStrategy_name() {
        return strategy_name;
    }
    public void setStrategy_code(String strategy_code) {
        this.strategy_code = strategy_code;
    }
    public void setStrategy_id(Long strategy_id) {
        this.strategy_id = strategy_id;
    }
    public void setStrategy_name(String strategy_name) {
        this.strategy_name = strategy_name;
    }


}
