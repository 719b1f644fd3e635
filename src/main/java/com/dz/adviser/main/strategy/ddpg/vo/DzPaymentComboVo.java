/*
 * Plain data holder for one purchasable payment package. It pairs its identifiers and display
 * texts with original and discounted unit prices and the accepted payment types as an int array.
 * Unset numbers read as 0 and unset references as null.
 */
package com.dz.adviser.main.strategy.ddpg.vo;

public class DzPaymentComboVo {
    /**
     * 外网ID。
     */
    public int productId;
    /**
     * 外网规则ID。
     */
    public int productRuleId;
    /**
     * 套餐ID
     */
    public int packageId;
    /**
     * 套餐名字
     */
    public String packageName;
    /**
     * 套餐单位
     */
    public String packageUnit;
    /**
     * 套餐码
     */
    public String packageCode;
    /**
     * 是否可延期扣费
     */
    public int packageDelayNum;
    /**
     * 原单价
     */
    public double originPrice;
    /**
     * 折扣后单价
     */
    public double discountUnitPrice;
    /**
     * 折扣后单价显示
     */
    public double packageUnitPrice;
    /**
     * 支付类型
     */
    public int[] packagePayTypes;
    /**
     * 备注
     */
    public String remark;
}
