/*
 * Holds one stock's identity and price fields, with synchronized access to its change percentage.
 */
package com.dz.adviser.main.quatation.game.vo;

public class DzStockInfo {
    public static final double IGNORE_CHANGE_PCT = -100;

    public String assetId;
    public String stockName;
    public int stockType;
    public int newType = 2;
    public double changePct; // -100时，表示该属性非法，不再更新
    public double openPrice;

    /**
     * Once changePct is -100, later calls do nothing; for example, setChangePct(2.5) then still
     * leaves -100.
     */
    public synchronized void setChangePct(double changePct) {
        if (this.changePct != IGNORE_CHANGE_PCT)
            this.changePct = changePct;
    }

    public synchronized double getChangePct() {
        return this.changePct;
    }
}
