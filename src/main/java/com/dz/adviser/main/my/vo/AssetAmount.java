/*
 * User asset figures with string balances and integer ratios. The two canPay checks parse a
 * required amount and the matching balance, then compare them as longs.
 */
package com.dz.adviser.main.my.vo;

import com.dz.adviser.utils.NumberUtils;

/**
 * 用户资产信息
 */
public class AssetAmount {

    // 可用金豆
    public String goldBean;

    // 可用金币
    public String goldCoin;

    // 可用余额
    public String transferMoney;

    // 收益卷
    public String ticketMoney;

    // 金豆抵扣比例
    public int beanRatio;

    // 代金券抵扣比例
    public int ticketRatio;

    public int portion;

    public AssetAmount() {

    }

    /**
     * Copy constructor; a null source leaves every field at its default (null strings, zero ints).
     */
    public AssetAmount(AssetAmount other) {
        if (other != null) {
            goldBean = other.goldBean;
            goldCoin = other.goldCoin;
            transferMoney = other.transferMoney;
            ticketMoney = other.ticketMoney;
            beanRatio = other.beanRatio;
            ticketRatio = other.ticketRatio;
            portion = other.portion;
        }
    }

    /**
     * True only when the bean balance covers the amount and is nonzero. For example, balance "50"
     * and align "30" gives true, while balance "0" and align "0" gives false because of the
     * nonzero check.
     */
    public boolean canPayByGoldBean(String align) {
        long amountInBeans = NumberUtils.parseLongSafe(align);
        long amountInData = NumberUtils.parseLongSafe(goldBean);

        return amountInData >= amountInBeans && amountInData != 0;
    }

    /**
     * Same rule as canPayByGoldBean, applied to goldCoin: balance "10" and align "12" gives false.
     */
    public boolean canPayByGoldCoin(String align) {
        long goldcoins = NumberUtils.parseLongSafe(align);
        long amountInData = NumberUtils.parseLongSafe(goldCoin);

        return amountInData >= goldcoins && amountInData != 0;
    }

}
