/*
 * Lazily creates one shared factory that returns a BaseStockChartModuleFragment for market, index
 * or rising stock types. Every branch builds the same class, so the order of the checks does not
 * change the result. For any other type createFragment returns null, and the caller must handle
 * that.
 */
package com.dz.adviser.main.quatation.market.factory;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.fragment.BaseStockChartModuleFragment;

public class StockChartFragmentFactory {
    private static StockChartFragmentFactory instance = null;

    private StockChartFragmentFactory() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the null
     * check is repeated inside it.
     */
    public static StockChartFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (StockChartFragmentFactory.class) {
                if (instance == null) {
                    instance = new StockChartFragmentFactory();
                }
            }
        }
        return instance;
    }

    public BaseFragment createFragment(Integer stkType) {
        BaseFragment fragment = null;
        if (QuotationUtils.isMarketType(stkType)) {
            fragment = new BaseStockChartModuleFragment();
        }
        else if (QuotationUtils.isIndexType(stkType)) {
            fragment = new BaseStockChartModuleFragment();
        }
        else if (QuotationUtils.isRisingType(stkType)) {
            fragment = new BaseStockChartModuleFragment();
        }
        return fragment;
    }

}
