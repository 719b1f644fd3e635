/*
 * Picks which quote header fragment to build for a stock type, through one shared factory object.
 * Callers get the factory from getInstance, then pass the type to createFragment, where the
 * QuotationUtils tests run in a fixed order.
 */
package com.dz.adviser.main.quatation.market.factory;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.fragment.IndexHandicapFragment;
import com.dz.adviser.main.quatation.market.fragment.StockAHandicapFragment;

/**
 * Lazily created singleton, like the chart and information fragment factories. Makes the quote
 * header ("handicap") fragment of a stock type; every fragment it makes is a
 * BaseHandicapFragment.
 */
public class HandicapFragmentFactory {
    private static HandicapFragmentFactory instance = null;

    private HandicapFragmentFactory() {
    }

    /**
     * Creates the object on the first call and returns that same one afterwards; the null check is
     * repeated inside the class lock for callers racing on the first call.
     */
    public static HandicapFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (HandicapFragmentFactory.class) {
                if (instance == null) {
                    instance = new HandicapFragmentFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Market and index types get the stock header (the handicap presenter reads both as stock
     * beans), rising types the index header with the up/down counts; other types get none.
     */
    public BaseFragment createFragment(Integer stkType) {
        // Every call builds a new fragment. A type passing several tests gets the fragment of the
        // first, and an unmatched type returns null, so callers must check before adding it.
        BaseFragment fragment = null;
        if (QuotationUtils.isMarketType(stkType)) {
            fragment = new StockAHandicapFragment();
        }
        else if (QuotationUtils.isIndexType(stkType)) {
            fragment = new StockAHandicapFragment();
        }
        else if (QuotationUtils.isRisingType(stkType)) {
            fragment = new IndexHandicapFragment();
        }
        return fragment;
    }

}
