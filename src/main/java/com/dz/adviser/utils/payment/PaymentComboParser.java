/*
 * Turns a package JSON object into a DzPaymentComboVo and formats prices for display according to
 * pay type. Pay types 1 and 2 are shown as whole numbers with the units 枚金币 and 个金豆. Every other
 * type is shown in 元 with two decimal places. formatAssetAmount converts a yuan price into the
 * type 1 or type 2 amount using the ratios of an AssetAmount.
 */
package com.dz.adviser.utils.payment;

import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.utils.NumberUtils;

import org.json.JSONObject;

/**
 * 资产和人民币相关的描述信息
 *
 */
public class PaymentComboParser {


    /**
     * Missing numeric keys fall back to 0, except packageDelayNum, which defaults to 1. remark
     * defaults to 策略套餐.
     */
    public static DzPaymentComboVo parse(JSONObject json) {
        DzPaymentComboVo vo = new DzPaymentComboVo();
        vo.packageId       = json.optInt("packageId", 0);
        vo.packageCode     = json.optString("packageCode");
        vo.packageName     = json.optString("packageName");
        vo.packageDelayNum = json.optInt("packageDelayNum", 1);
        vo.packageUnit     = json.optString("packageUnit");
        vo.packageUnitPrice = json.optDouble("packageUnitPrice", 0);
        vo.discountUnitPrice = json.optDouble("discountUnitPrice", 0);
        vo.remark = json.optString("remark", "策略套餐");
        // packagePayType is a comma-separated list of pay type codes, for example "1,3".
        vo.packagePayTypes = parsePayTypes(json.optString("packagePayType"));

        // These last three fields are read from snake_case keys, unlike the camelCase keys above.
        vo.originPrice = json.optDouble("origin_price", 0);
        vo.productId = json.optInt("product_id", 0);
        vo.productRuleId = json.optInt("product_rule_id", 0);
        return vo;
    }

    /**
     * Types 1 and 2 use zero decimal places. Any other type uses two, so 12.5 with payType 3 is
     * formatted with two places.
     */
    static String formatPrice(double price, int payType) {
        String priceStr = null;
        switch (payType) {
            case 1:
            case 2:
                priceStr = NumberUtils.formatFixed(price, 0, false);
                break;
            default:
                priceStr = NumberUtils.formatFixed(price, 2, true);
        }
        return priceStr;
    }

    public static String unitName(int payType) {
        switch (payType) {
            case 1:
                return "枚金币";
            case 2:
                return "个金豆";
        }
        return "元";
    }

    /**
     * A null assetAmount means there is nothing to convert with, so the price stays in yuan with
     * two places, whatever the payType. Otherwise, price 9.9 with payType 1 and ticketRatio 10
     * formats 99.0 with zero places.
     */
    public static String formatAssetAmount(AssetAmount assetAmount, double price, int payType) {
        String priceStr = null;
        if (assetAmount == null) {
            priceStr = NumberUtils.formatFixed(price, 2, true);
        } else {
            switch (payType) {
                case 1:
                    priceStr = NumberUtils.formatFixed(assetAmount.ticketRatio * price, 0, false);
                    break;
                case 2:
                    priceStr = NumberUtils.formatFixed(assetAmount.beanRatio * price, 0, false);
                    break;
                default:
                    priceStr = NumberUtils.formatFixed(price, 2, true);
            }
        }
        return priceStr;
    }

    /**
     * "1,3" becomes {1, 3}, and each piece passes through NumberUtils.parseIntSafe. A null string
     * yields {1}.
     */
    private static int[] parsePayTypes(String packagePayType) {
        int[] payTypes = null;
        if (packagePayType != null) {
            String[] arr = packagePayType.split(",");
            int size = arr.length;
            payTypes = new int[size];
            for (int i = 0; i < size; i++) {
                payTypes[i] = NumberUtils.parseIntSafe(arr[i]);
            }
        } else {
            // default to assets payment
            payTypes = new int[] { 1 };
        }
        return payTypes;
    }
}
