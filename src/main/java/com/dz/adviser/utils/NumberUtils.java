/*
 * Turns numbers and numeric strings into display text. formatFixed is the core: a DecimalFormat
 * with exactly the requested number of fraction digits, no grouping, and either HALF_UP or FLOOR
 * rounding. formatDecimal instead trims trailing zeros. Most string variants parse with
 * Double.parseDouble and differ only in what they return on bad input ("--", "" or 0).
 * formatByType picks 2, 3 or 4 places from a numeric code, and formatLargeAmount scales by ten
 * thousand or a hundred million before formatting.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.main.quatation.calc.MarketUtils;

import dz.fyt.adviser.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {
    /**
     * 格式化浮点数
     *
     * @param str
     * @return
     */
    public static String formatStringFixed(String str, int decimalPlaces,
                                           boolean roundUp) {
        double dVal = 0d;
        try {
            // Any parse failure, including null input, gives "--"; otherwise exactly decimalPlaces
            // digits are kept.
            dVal = Double.parseDouble(str);
        } catch (Exception e) {
            // 异常 转换为double型失败
            e.printStackTrace();
            return "--";
        }
        return formatFixed(dVal, decimalPlaces, roundUp);
    }

    /**
     * 格式化字符串，转换失败返回空字符串
     *
     * @param str
     *            源字符串
     * @param decimalPlaces
     *            保留几位小数
     * @param roudUp
     * @return
     */
    public static String formatStringDecimal(String str, int decimalPlaces,
                                             boolean roudUp) {
        double dVal = 0d;
        try {
            // Output keeps trailing zeros, so "3.1" at 2 places gives "3.10".
            dVal = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return formatFixed(dVal, decimalPlaces, roudUp);
    }

    public static double roundToDouble(double value, int place, boolean roudUp) {
        double dVal = 0d;
        try {
            // Rounds by formatting to trimmed text and parsing it back; for example, 1.25 at 1
            // place with HALF_UP gives "1.3" and then 1.3. Any failure returns 0.
            String strResult = formatDecimal(value, place, roudUp);
            dVal = Double.parseDouble(strResult);
        } catch (Exception e) {

        }
        return dVal;
    }

    /**
     * 当price=0时显示为"--"
     *
     * @param price
     * @param digits
     * @return
     */
    public static String formatPriceOrDash(String price, int digits) {
        String result = "--";
        try {
            double val = Double.parseDouble(price);
            // Zero and unparsable text both give "--"; a nonzero value goes through formatByType
            // with digits as the code.
            if (val == 0.0) {
                result = "--";
            } else {
                result = formatByType(val, digits);
            }
        } catch (NumberFormatException nfe) {
        }
        return result;

    }

    /**
     * 格式化浮点数，会把 12.10->12.1
     * @param val
     * @param places
     * @param roundUp
     * @return
     */
    public static String formatDecimal(double val, int places, boolean roundUp) {
        StringBuilder pattern = new StringBuilder();
        // Builds a pattern such as "0.000" for 3 places, or "0" for zero or negative places, so at
        // most that many decimals appear and the integer part keeps at least one digit.
        pattern.append(places > 0 ? "0." : "0");
        int len = places > 0 ? places : 0;
        for (int i = 0; i < len; i++) {
            pattern.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        decimalFormat.setGroupingUsed(false);
        if (roundUp) {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        String str = decimalFormat.format(val);
        // Whole numbers have nothing to trim, and returning here keeps zeros such as the one in
        // "10".
        if (str.indexOf('.') == -1) {
            return str;
        }
        // Trailing zeros are removed one at a time and then a bare dot: "12.10" becomes "12.1",
        // and "12.00" becomes "12." and then "12".
        while (str != null && str.length() > 0 && str.charAt(str.length() - 1) == '0') {
            str = str.substring(0, str.length() - 1);
        }

        if(str.charAt(str.length() - 1) == '.') {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * 格式化价格--价格为空时显示 "--"
     *
     * @param price
     * @return
     */
    public static String formatPriceSafe(String price, int digits) {
        String result = "--";
        // Null or empty text gives "--" without parsing, and other unparsable text also gives
        // "--".
        if (!TextUtils.isEmpty(price)) {
            try {
                double val = Double.parseDouble(price);
                result = formatByType(val, digits);
            } catch (NumberFormatException nfe) {
            }
        }
        return result;
    }

    public static String formatPrice(String price, int digits) {
        String result = "--";
        try {
            // Unlike formatPriceOrDash, zero is formatted; for example, "0" with code 0 gives
            // "0.00".
            double val = Double.parseDouble(price);
            result = formatByType(val, digits);
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * 将double 型 转为String型 ，取有效数
     *
     * @param value
     * @param digits
     * @return String
     */
    public static String formatByType(double value, int digits) {
        String result = "";
        // The code only selects precision. Listed codes get 2, 3 or 4 places, any unlisted code
        // falls back to 2, and rounding is always HALF_UP; for example, code 15 with 1.23456 gives
        // "1.2346".
        switch (digits) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 20:
            case 28:
            case 29:
            case 30:
            case 31:
            case 48:
                result = formatFixed(value, 2, true);
                break;
            case 19:
            case 21:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 49:
            case 47:
            case 25:
            case 42:
            case 53:
            case 54:
            case 55:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 26:
            case 27:
                result = formatFixed(value, 3, true);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 43:
            case 44:
            case 45:
            case 46:
                result = formatFixed(value, 4, true);
                break;

            // A second group of codes that also uses 3 places.
            case 70:
            case 71:
            case 80:
            case 90:
            case 100:
            case 110:
            case 63:
            case 62:
            case 61:
            case 60:
            case 64:
                result = formatFixed(value, 3, true);
                break;
            default:
                result = formatFixed(value, 2, true);
                break;
        }

        return result;
    }

    /**
     * 按指定小数位数格式化浮点数
     *
     * @param places
     *            保留几位小数
     * @return String
     */
    public static String formatFixed(double value, int places, boolean roundUp) {
        // The no-argument constructor uses the default locale's symbols, so the decimal separator
        // follows the device locale.
        final DecimalFormat decimalFormat = new DecimalFormat();
        // Negative places are clamped to 0, which gives whole numbers.
        if (places < 0) {
            places = 0;
        }
        // Equal minimum and maximum force exactly that many decimals, so 12.1 at 2 places is
        // "12.10". With grouping off, 12345 never becomes "12,345".
        decimalFormat.setMaximumFractionDigits(places);
        decimalFormat.setMinimumFractionDigits(places);
        decimalFormat.setGroupingUsed(false);

        if (roundUp) {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);// 四舍五入
        } else {
            // FLOOR rounds toward negative infinity, so -1.231 at 2 places gives "-1.24" rather
            // than just dropping digits.
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);// 抛弃
        }

        String str = decimalFormat.format(value);
        return str;
    }

    /**
     * 格式化字符串
     *
     * @param str
     * @param decimalPlaces
     * @param roudUp
     * @return
     */
    public static String formatString(String str, int decimalPlaces,
                                      boolean roudUp) {
        // Unparsable or null text counts as 0, so the result is "0" rather than an error.
        double d = parseDoubleSafe(str);
        return formatDecimal(d, decimalPlaces, roudUp);
    }

    /**
     * 格式化百分比--->88.89%
     *
     * @param value
     * @param decimalPlaces
     * @param roudUp
     * @return
     */
    public static String formatPercent(double value, int decimalPlaces,
                                       boolean roudUp) {
        // Scales a fraction to a percentage; for example, 0.125 at 2 places gives "12.50%".
        double v = value * 100;
        return formatFixed(v, decimalPlaces, roudUp) + "%";
    }

    /**
     * 把1000 以上科学记数法显示成简写 这个程序是万，亿
     *
     * @param value
     * @return String
     */
    public static String formatLargeAmount(double value, int digits,
                                           boolean roundUp) {
        String result = "";
        try {
            // The hundred-million check comes first and compares absolute values, so negatives
            // scale too. For example, at 2 places 123456789 gives "1.23亿", -25000 gives "-2.50万",
            // and 9999 stays "9999.00".
            if (Math.abs(value / (long) 100000000) >= 1.0) {
                // 亿
                result = formatFixed(value / 100000000, digits,
                        roundUp);
                result += "亿";
            } else if (Math.abs(value / (long) 10000) >= 1.0) {
                // 万
                result = formatFixed(value / (long) 10000, digits,
                        roundUp);
                result += "万";
            } else {
                result = formatFixed(value, digits, roundUp);
            }
        } catch (NumberFormatException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化大数值字符串，"--"原样返回
     *
     * @param value
     * @param digits
     * @param roundUp
     * @return
     */
    public static String formatPercentString(String value, int digits,
                                             boolean roundUp) {
        double val = 0;
        // Only the exact text "--" passes through. The parsed value goes to formatLargeAmount, not
        // to a percent format, and unparsable text becomes 0, so it gives "0.00" for 2 digits.
        if (!value.equals("--")) {
            try {
                val = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            value = formatLargeAmount(val, digits, roundUp);
        }
        return value;
    }

    /**
     * 带符号的取有效数
     *
     * @param absoluteDigits
     *            取原型绝对值
     * @return String
     */
    public static String formatSigned(double absoluteDigits) {
        StringBuilder sb = new StringBuilder();
        // Only positive values get a "+"; negatives keep the formatter's minus and zero gets no
        // sign. For example, 1.5 gives "+1.50".
        if (absoluteDigits > 0) {
            sb.append("+");
        }
        String str = formatFixed(absoluteDigits, 2, true);
        sb.append(str);
        return sb.toString();
    }


    /**
     * 带百分比的带符号的取有效数
     *
     * @param absoluteDigits
     *            取原型绝对值
     * @return String
     */
    public static String formatSignedPercent(double absoluteDigits) {
        StringBuilder sb = new StringBuilder();
        // The sign is decided on the raw fraction before scaling, so 0.0123 gives "+1.23%".
        if (absoluteDigits > 0) {
            sb.append("+");
        }
        String str = formatPercent(absoluteDigits, 2, true);
        sb.append(str);
        return sb.toString();
    }

    /**
     * 成交量格式化，一万及以上以万为单位
     *
     * @param volume
     * @return
     */

    public static String formatVolumeUnit(double volume) {
        StringBuilder sb = new StringBuilder();
        // At 10000 and above, the value is divided by 10000 through DecimalUtil.divide and given
        // the vol_per_10000 string. Below that, it is rounded to a whole number, so 9999.6 gives
        // "10000" with the vol_per_1 string.
        if (volume >= 10000) {
            String val = String.valueOf(DecimalUtil.divide(volume, 10000, 2));
            sb.append(val);
            sb.append(DZApplication.getApplication().getString(R.string.vol_per_10000));
        } else {
            String val = String.valueOf(Math.round(volume));
            sb.append(val);
            sb.append(DZApplication.getApplication().getString(R.string.vol_per_1));
        }
        return sb.toString();
    }

    public static String formatVolume(Context context, int marketType, String volume) {
        double volDouble = parseDoubleSafe(volume);
        // Converts the raw volume into the market's volume unit before choosing a format. Results
        // of 10000 or more go through formatLargeAmount, and smaller ones keep 2 places.
        int volumeUnit = MarketUtils.getVolumeUnit(context, marketType);
        double volNum = volDouble / volumeUnit;
        if (volNum >= 10000) {
            return formatLargeAmount(volNum, 2, true);
        } else {
            return formatFixed(volNum, 2, true);
        }
    }

    /**
     * 获取double值，出错返回0
     *
     * @param strD
     * @return
     */
    public static double parseDoubleSafe(String strD) {
        double d = 0;
        try {
            d = Double.parseDouble(strD);
        } catch (Exception ex) {

        }
        return d;
    }

    /**
     * 获取float值，出错返回0
     *
     * @param strD
     * @return
     */
    public static Float parseFloatSafe(String strD) {
        Float d = 0f;
        try {
            d = Float.parseFloat(strD);
        } catch (Exception ex) {

        }
        return d;
    }

    /**
     * 获取long值，出错返回0
     *
     * @param strD
     * @return
     */
    public static long parseLongSafe(String strD) {
        long l = 0;
        try {
            // Parses as a double and truncates toward zero, so "12.9" gives 12 and "1e3" gives
            // 1000; bad input gives 0.
            l = (long) parseDoubleSafe(strD);
        } catch (Exception ex) {
        }
        return l;
    }

    /**
     * 获取int值，出错返回0
     *
     * @param strD
     * @return
     */
    public static int parseIntSafe(String strD) {
        int i = 0;
        try {
            // Unlike parseLongSafe, only integer text is accepted, so "12.9" gives 0.
            i = Integer.parseInt(strD);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 格式化 带符号的百分比字符串--> 88.89%
     *
     * @param value
     * @return
     */
    public static String formatSignedPercentString(String value) {
        double val = 0;
        try {
            // Bad input is logged and gives an empty string rather than "--".
            val = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger2.debugWithThrowable("NumberUtils", e, "invalid double");
            return "";
        }
        return formatSignedPercent(val);
    }

    /**
     * 带符号的字符串
     *
     * @param value
     *            String。
     * @return
     */
    public static String formatSignedString(String value) {
        double val = 0;
        try {
            val = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger2.debugWithThrowable("NumberUtils", e, "invalid double");
            return "";
        }
        return formatSigned(val);
    }

    /**
     * 四舍五入保留指定位数小数
     *
     * @param value
     *            原值
     * @param decimals
     *            精确到几位
     * @return 返回double格式
     */
    public static double round(double value, int decimals) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67 because it
        // is stored slightly below 2.675.
        return new BigDecimal(value).setScale(decimals,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
