/*
 * Maps an integer type to a new revenue table fragment. 0 gives the single-stock table, 1 the
 * per-stock average table and 2 the monthly revenue fragment; any other value falls back to the
 * single-stock table.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

public class RevenueTableFragmentFactory {
    public static RevenueTableFragment create(int type) {
        RevenueTableFragment fragment;
        switch (type) {
            case 0:
                fragment = new SingleStockRevenueTableFragment();
                break;
            case 1:
                fragment = new EachStockAverageRevenueTableFragment();
                break;
            case 2:
                fragment = new MonthlyRevenueFragment();
                break;
            default:
                fragment = new SingleStockRevenueTableFragment();
                break;
        }

        return fragment;
    }
}
