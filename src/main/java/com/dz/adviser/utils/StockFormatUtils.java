/*
 * Formats stock quotes, amounts, percentages, dates and trade directions into display text and
 * colors, and turns JSON arrays and banner objects into the app's view objects. The amount
 * formatters share one threshold scheme: below 10000 stays as is, 10000 up to 100000000 is divided
 * into "万", and anything larger into "亿". formatCapitalLabel combines formatWholePart and
 * getUnitSuffix, which must keep identical thresholds so a number and its suffix match. The date
 * helpers chain parse, then format, and fall back to the current time on parse failure. All
 * members are static and keep no state.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.main.mainpage.vo.AdvBanner;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.main.quatation.calc.MarketCodes;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.google.gson.reflect.TypeToken;

import dz.fyt.adviser.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特定业务格式化与转换工具类。
 */
public class StockFormatUtils {

    /**
     * 根据涨跌值返回 A 股红涨绿跌颜色。
     *
     * @param change 涨跌值字符串。
     * @param defaultColor 默认颜色。
     * @return int
     */
    public static int getChangeColor(Context ctx, String change, int defaultColor) {
        int color = defaultColor;
        // Only the sign matters here: a zero change keeps defaultColor, positive maps to red and
        // negative to green.
        double chg = NumberUtils.parseDoubleSafe(change);
        if (chg > 0) {
            color = UiUtils.getColorRes(R.color.up_red);
        } else if (chg < 0) {
            color = UiUtils.getColorRes(R.color.down_green);
        }
        return color;
    }

    /**
     * 格式化金额值为 “xx万” 、 “xx亿” 等格式。
     *
     * @param value 原始数值。
     * @param precision 保留的精度。
     * @return String
     */
    public static String formatAmountUnit(double value, int precision) {
        // Negative values always take this first branch, so they never get a unit; callers that
        // want units for negatives pass the absolute value, as formatSignedChange does.
        if (value < 10000) {
            return NumberUtils.formatFixed(value, precision, true);
        } else if (value >= 10000 && value < 100000000) {
            return NumberUtils.formatFixed(value / 10000, precision, true) + "万";
        } else if (value >= 100000000) {
            return NumberUtils.formatFixed(value / 100000000, precision, true) + "亿";
        } else {
            // Reached only when every comparison above is false, which in practice means a NaN
            // value.
            return NumberUtils.formatFixed(value, precision, true);
        }
    }

    /**
     * 根据类型返回持仓股票的状态文本。
     *
     * @param breakType 持仓类型。
     * @return String
     */
    public static String getHoldStatusText(int breakType) {
        String text;
        // Only 0 and 1 are exit states; every other value, including negatives, is treated as
        // still holding.
        switch (breakType) {
            case 0:
                text = "获利离场";
                break;

            case 1:
                text = "止损离场";
                break;

            default:
                text = "持股中";
                break;
        }
        return text;
    }

    /**
     * 格式化股票金额等值为 A 股默认格式，保留两位小数。
     *
     * @param value 原始数值。
     * @return String
     */
    public static String formatValue(String value) {
        return formatSignedChange(value, 2, false);
    }

    /**
     * 格式化股票资产值，按格式 xx万/亿。
     */
    public static String formatCapitalValue(String value, int precision) {
        double num = NumberUtils.parseDoubleSafe(value);
        return formatAmountUnit(num, precision);
    }

    /**
     * 格式化带符号的金额、资产等变化值。
     *
     * @param value 数值字符串。
     * @param precision 保留的精度。
     * @param isFormatUnit 是否按“万”、“亿”单位格式化。
     * @return String
     */
    public static String formatSignedChange(String value, int precision, boolean isFormatUnit) {
        String result;
        double num = NumberUtils.parseDoubleSafe(value);
        // This unit-less text is the result for zero and, when isFormatUnit is false, for
        // negatives; only positives get an explicit "+" prepended here.
        result = NumberUtils.formatStringDecimal(value, precision, true);
        if (num > 0) {
            if (isFormatUnit) {
                result = formatAmountUnit(num, precision);
            }
            result = "+" + result;
        } else if (num < 0 && isFormatUnit) {
            // Formats the magnitude and prepends the sign itself, because formatAmountUnit would
            // leave a negative number without a unit; for example -25000 with precision 2 becomes
            // "-" followed by the formatted 2.5 and "万".
            result = "-" + formatAmountUnit(Math.abs(num), precision);
        }

        return result;
    }

    /**
     * Html 属性高亮显示。
     */
    public static String highlightHtml(String text, String attr) {
        return "<font color=\"#FC5359\">" + text + "</font>" + "<font color=\"#999999\" font-size:10px>" + attr + "</font>";
    }

    /**
     * 格式化百分比值，输入为原始数字，如传入 0.0123，输出为 1.23%。
     */
    public static String formatPercent(String value, boolean isPositiveWithPlus) {
        // A null or empty input also yields "0.00%" without parsing.
        if (TextUtils.isEmpty(value)) {
            return "0.00%";
        }

        double percent = NumberUtils.parseDoubleSafe(value.trim());
        // The input is a fraction, so it is scaled by 100 before formatting: 0.0123 becomes 1.23
        // and then "1.23%".
        String percentText = NumberUtils.formatDecimal(percent * 100, 2, true) + "%";
        if (percent > 0 && isPositiveWithPlus) {
            percentText = "+" + percentText;
        }

        return percentText;
    }

    /**
     * 根据数值大小返回 "起"、"万起"、"亿起" 后缀。
     */
    public static String getRiseUnitSuffix(String value) {
        long num = NumberUtils.parseLongSafe(value);
        // Thresholds are tested on the magnitude, so -50000 gives "万起" just like 50000.
        long absValue = Math.abs(num);
        String result = "起";
        if (absValue < 10000) {
        } else if (absValue >= 10000 && absValue < 100000000) {
            result = "万" + result;
        } else {
            result = "亿" + result;
        }
        return result;
    }

    /**
     * 将一个整体部分进行格式化，按“万”或“亿”单位或者不换算，直接取整。
     *
     * @param orignValue 原始值。
     * @return string
     */
    public static String formatWholePart(String orignValue) {
        double origin = NumberUtils.parseDoubleSafe(orignValue);
        // The cast truncates toward zero before any scaling, so "-25000.7" becomes -25000.
        long num = (long) origin;
        // 可正可负 处理为正数
        long absValue = Math.abs(num);

        if (absValue < 10000) {
            // The sign is kept in the output even though the thresholds use the magnitude; integer
            // division below also truncates toward zero, so -25000 gives "-2" and 123456789 gives
            // "1".
            return String.valueOf(num);
        } else if (absValue >= 10000 && absValue < 100000000) {
            return String.valueOf(num / (long) 10000);
        } else {
            return String.valueOf(num / 100000000);
        }
    }

    public static String getUnitSuffix(String orignValue) {
        double origin = NumberUtils.parseDoubleSafe(orignValue);
        long num = (long) origin;
        // 可正可负 处理为正数
        long absValue = Math.abs(num);

        // Uses the same truncation and thresholds as formatWholePart so the two always agree on
        // which unit applies.
        if (absValue < 10000) {
            return "";
        } else if (absValue >= 10000 && absValue < 100000000) {
            return "万";
        } else {
            return "亿";
        }
    }


    /**
     * 格式化资产项内容，如格式化为 “投入136万” 值。
     *
     * @return string
     */
    public static String formatCapitalLabel(String value, int type) {
        // Built from whole-number parts: 1360000 gives "136" plus "万", so type 1 yields "投入136万".
        String capital = formatWholePart(value) + getUnitSuffix(value);

        switch (type) {
            case 1:
                return "投入" + capital;
            case 2:
                return "市值" + capital;
            case 3:
                // Unlike types 1 and 2, the total-assets label keeps two decimals through
                // formatAmountUnit instead of truncating; any other type produces an empty string.
                return "总资产" + formatCapitalValue(value, 2);
        }
        return "";
    }

    /**
     * 格式化百分比，输入值已为百分数。
     *
     * @return string
     */
    public static String formatRatePercent(String value, boolean isPositiveWithPlus) {
        if (TextUtils.isEmpty(value)) {
            return "0.00%";
        }

        double percent = NumberUtils.parseDoubleSafe(value.trim());
        // The input is already a percentage, so there is no scaling by 100: "1.23" becomes
        // "1.23%".
        String percentText = NumberUtils.formatDecimal(percent, 2, true) + "%";
        if (percent > 0 && isPositiveWithPlus) {
            percentText = "+" + percentText;
        }

        return percentText;
    }

    /***
     * 解析热门行业/概念数组。
     */
    public static List<QnHotLabVo> parseHotIndustries(JSONArray ary) {
        if (ary != null && ary.length() > 0) {
            try {
                // Gson maps the array's JSON text onto the item class by field name; a parsing
                // failure is logged and falls through to the empty list.
                return JsonUtils.getParser().fromJson(ary.toString(), new TypeToken<List<QnHotLabVo>>() {
                }.getType());
            } catch (Exception e) {
                Loggers.debugLogger.logError("HOT_I/C", "解析热门行业/概念", e);
            }
        }
        return new ArrayList<QnHotLabVo>(0);
    }

    /**
     * 解析股票列表数据，如自选、热门股票。
     */
    public static List<QnHotStkVo> parseHotStocks(JSONArray ary, int type) {
        List<QnHotStkVo> list = new ArrayList<>();

        JSONObject item;
        QnHotStkVo stock;
        int len = ary.length();
        for (int i = 0; i < len; i++) {
            stock = new QnHotStkVo();
            item = ary.optJSONObject(i);
            stock.setMarketId(item.optInt("market"));
            stock.setAssetId(item.optString("code"));
            stock.setCode(item.optString("code"));
            stock.setStkName(item.optString("name"));
            stock.setPrice(item.optString("now", "--"));
            // The raw quote is kept both as text, defaulting to "--", and as a number, defaulting
            // to NaN, so a missing price can be shown and tested separately.
            stock.setNow(item.optDouble("now", Double.NaN));
            stock.setLastclose(item.optDouble("lastclose", 0));
            stock.setDec(item.optInt("dec"));
            stock.setHigh(item.optDouble("high", Double.NaN));
            stock.setLow(item.optDouble("low", Double.NaN));
            // The change rate is derived from now against lastclose, with lastclose defaulting to
            // 0 when absent.
            stock.setStkChgPct(PriceMath.changeRate(stock.getNow(), stock.getLastclose()));
            stock.setStype(MarketCodes.toMarketId(stock.getMarketId()));
            // Amplitude is NaN when either high or low is missing; otherwise the PriceMath result
            // is scaled by 100 into percentage units.
            stock.setAmpPct(Double.isNaN(stock.getHigh()) || Double.isNaN(stock.getLow()) ?
                    Double.NaN : PriceMath.changeRateByBase(stock.getHigh(), stock.getLow(), stock.getLastclose()) * 100);
            stock.setDataType(type);

            list.add(stock);
        }
        return list;
    }

    public static long parseTimeMillis(SimpleDateFormat sdf, String dateText) {
        long millis;
        try {
            Date date = sdf.parse(dateText);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millis = new Date().getTime();
        }
        return millis;
    }

    public static String formatDate(SimpleDateFormat sdf, long millis) {
        return sdf.format(new Date(millis));
    }

    public static String convertDateFormat(SimpleDateFormat src, String dateText, SimpleDateFormat dst) {
        return formatDate(dst, parseTimeMillis(src, dateText));
    }

    /**
     * 将 AdvBanner 转为 ExBannerData。
     */
    private static ExBannerData convertBanner(AdvBanner src) {
        ExBannerData dest = new ExBannerData();
        dest.name = src.getAdverName();
        dest.link = src.getAdverUrl();
        dest.picture = src.getAdverPic();
        dest.orderNo = src.getOrderNo();
        dest.jumpFlag = src.getJumpFlag();
        return dest;
    }

    public static List<ExBannerData> convertBanners(List<AdvBanner> banners) {
        List<ExBannerData> list = new ArrayList<>();
        // A null or empty input yields an empty list; otherwise the order of the input is kept.
        if (banners != null && banners.size() > 0) {
            for (AdvBanner banner:banners) {
                list.add(convertBanner(banner));
            }
        }
        return list;
    }

    /**
     * 比较两个版本号，第二个版本号较大时返回 true。
     */
    public static boolean isVersionNewer(String newVerName, String oldVerName){
        try {
            String[] new_names = newVerName.split("\\.");
            String[] old_names = oldVerName.split("\\.");
            int new_len = new_names.length;
            int old_len = old_names.length;
            // When the first version has more parts, only the shared prefix is compared and its
            // extra parts are ignored: "1.2.5" against "1.2" compares equal and returns false.
            if(new_len > old_len){
                return compareVersionParts(new_names, old_names, old_len) == 1;
            }else{
                // The result is true only when the second argument is higher: "1.2" against "1.3"
                // gives flag 1 and returns true.
                int flag = compareVersionParts(new_names, old_names, new_len);
                if(flag == 0){
                    // On an equal prefix, any nonzero extra part in the second version makes it
                    // newer: "1.2" against "1.2.1" returns true, while "1.2" against "1.2.0"
                    // returns false.
                    for(int index = new_len; index < old_len; ++index){
                        if(Integer.parseInt(old_names[index]) > 0){
                            return true;
                        }
                    }
                    return false;
                }else if(flag == 1){
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 逐段比较前 len 段：b 较大返回 1，a 较大返回 -1，相同返回 0（len 为 0 时返回 -1）。
     */
    private static int compareVersionParts(String[] a, String[] b, int len) {
        int flag = -1;
        for (int i = 0; i < len; ++i) {
            int num1 = Integer.parseInt(a[i]);
            int num2 = Integer.parseInt(b[i]);
            if (num2 > num1) {
                return 1;
            }
            if (num2 != num1) {
                return -1;
            }
            // The flag becomes 0 only after at least one equal pair has been seen; it starts at -1
            // so that zero parts compare as -1.
            flag = 0;
        }
        return flag;
    }

    /**
     * 将返回的数组数据格式的 json 数组转换为 list
     * <p/>
     * [{“code”:””,”name”:””},{“code”:””,”name”:””}]
     */
    public static List<QnHotStkVo> parseStockList(JSONArray ary) {
        List<QnHotStkVo> list = new ArrayList<>();
        if (ary != null && ary.length() >= 1) {
            int len = ary.length();
            JSONObject item;
            QnHotStkVo stock;
            double now, lastC;
            for (int i = 0; i < len; i++) {
                stock = new QnHotStkVo();
                item = ary.optJSONObject(i);
                // When "now" is missing, the change, the change rate and the price text are all
                // marked as unavailable rather than computed from a default.
                now = item.optDouble("now", Double.NaN);
                lastC = item.optDouble("lastclose", 0);

                stock.setStkName(item.optString("name"));
                stock.setChange(Double.isNaN(now) ? Double.NaN : PriceMath.difference(now, lastC));
                stock.setStkChgPct(Double.isNaN(now) ? Double.NaN : PriceMath.changeRate(now, lastC));
                stock.setMarketId(item.optInt("market"));
                stock.setPrice(Double.isNaN(now) ? "--" : "" + now);
                stock.setAssetId(item.optString("code"));
                stock.setLastclose(lastC);
                list.add(stock);
            }
        }

        return list;
    }

    /***
     * 获取交易操作颜色。
     * @param tradeDirection 交易操作值。
     * @param defaultColor 默认颜色。
     * @return int
     */
    public static int getTradeColor(Context ctx, String tradeDirection, int defaultColor) {
        int color = defaultColor;
        // Single letters match in any case, but the Chinese words must match exactly; anything
        // else keeps defaultColor.
        if ("B".equalsIgnoreCase(tradeDirection) || "买入".equals(tradeDirection)) {
            color = UiUtils.getColorRes(R.color.up_red);
        } else if ("S".equalsIgnoreCase(tradeDirection) || "卖出".equals(tradeDirection)) {
            color = UiUtils.getColorRes(R.color.down_green);
        }
        return color;
    }

    /**
     *  将 b代表买入 s代表卖出 转换为买入 卖出
     *
     * @return string
     */
    public static String toTradeDirectionText(String direction) {
        // Unrecognized values, including null, are returned unchanged.
        String directionCn = direction;
        if ("B".equalsIgnoreCase(direction)) {
            directionCn = "买入";
        } else if ("S".equalsIgnoreCase(direction)) {
            directionCn = "卖出";
        }
        return directionCn;
    }
}
