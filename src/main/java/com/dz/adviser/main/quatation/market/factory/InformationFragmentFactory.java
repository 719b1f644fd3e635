/*
 * Lazily creates one shared factory that picks an information fragment for a stock type. Fund,
 * bond and index types get HkInformationFragment, and rising types get IndexInformationFragment,
 * checked in that order. Any other type gives null, so callers must handle a missing fragment.
 */
package com.dz.adviser.main.quatation.market.factory;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.fragment.HkInformationFragment;
import com.dz.adviser.main.quatation.market.fragment.IndexInformationFragment;

public class InformationFragmentFactory {
    private static InformationFragmentFactory instance = null;

    private InformationFragmentFactory() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the null
     * check is repeated inside it.
     */
    public static InformationFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (InformationFragmentFactory.class) {
                if (instance == null) {
                    instance = new InformationFragmentFactory();
                }
            }
        }
        return instance;
    }

    public BaseFragment createFragment(Integer stkType) {
        BaseFragment fragment = null;

        if (QuotationUtils.isFundType(stkType) || QuotationUtils.isBondType(stkType)) {
            fragment = new HkInformationFragment();
        }
        else if (QuotationUtils.isIndexType(stkType)) {
            fragment = new HkInformationFragment();
        }
        else if (QuotationUtils.isRisingType(stkType)) {
            fragment = new IndexInformationFragment();
        }

        return fragment;
    }

}
