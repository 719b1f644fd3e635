/*
 * Pairs a discount name with a payment combo and copies the combo's remark at construction,
 * leaving mRemark null when the combo is null.
 */
package com.dz.adviser.main.mainpage.vo;

import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;

public class PackContent {
    public DzPaymentComboVo mPaymentVo;
    public String mDiscountName;
    public String mRemark;

    public PackContent(String discountName, DzPaymentComboVo vo) {
        mDiscountName = discountName;
        mPaymentVo = vo;
        if (mPaymentVo != null) {
            mRemark = mPaymentVo.remark;
        }
    }

    /**
     * True only when discountUnitPrice is above zero; a null combo's exception is caught and gives
     * false.
     */
    public boolean isDiscountSuit() {
        try {
            return mPaymentVo.discountUnitPrice > 0;
        } catch (Exception e) {
        }
        return false;
    }
}
