/*
 * Static helpers for the quotation screens. They widen a close/high/low range into chart bounds
 * and map a saved rise/fall colour preference plus a direction code to a colour. They classify
 * numeric security type codes, work out daily limit prices, and turn the last element of price,
 * volume, time and candle lists into display strings. The price and MA header lines are built as
 * HTML and rendered to a Spanned through UiUtils.fromHtml. The methods share no state; the only
 * persisted input is the colour preference read in getStockColor.
 */
package com.dz.adviser.main.quatation.market.config;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class QuotationUtils {
    /**
     * Pads the high by a third of one column step above close. Example: close 10, high 12,
     * colCount 5 gives 2 / 4 / 3 + 10 ≈ 10.1667. colCount must exceed 1, because at 1 the float
     * division yields Infinity or NaN.
     */
    public static float upperBoundPrice(float close, float high, int colCount) {
        return (Math.abs(high - close)) / (colCount - 1) / 3 + close;
    }

    /**
     * Unlike upperBoundPrice, this uses the signed close minus high and divides by the caller's
     * scale instead of 3. Example: close 10, high 12, colCount 5, scale 2 gives -2 / 4 / 2 + 10 =
     * 9.75.
     */
    public static float upperBoundPriceScaled(float close, float high, int colCount, int scale) {
        return (close - high) / (colCount - 1) / scale + close;
    }


    /**
     * Moves low further from close by (close - low) / (colCount - 1) / scale. Example: close 10,
     * low 8, colCount 5, scale 2 gives 8 - 0.25 = 7.75.
     */
    public static float lowerBoundPriceScaled(float close, float low, int colCount, int scale) {
        return low - (close - low) / (colCount - 1) / scale;
    }


    /**
     * Mirror of upperBoundPrice for the low side. Example: close 10, low 8, colCount 5 gives 8 - 2
     * / 4 / 3 ≈ 7.8333.
     */
    public static float lowerBoundPrice(float close, float low, int colCount) {
        return low - (Math.abs(low - close)) / (colCount - 1) / 3;
    }


    /**
     * type 0 selects the rise colour, 1 the fall colour, and anything else gray; these are the
     * codes getPriceColor returns.
     */
    public static int getStockColor(int type, Context context) {
        int colorSetting = SharedPrefsUtils.getInt(context, "sp_data", "stock_color_setting", 0);
        int rise = UiUtils.getColorRes(R.color.stock_red);
        int drop = UiUtils.getColorRes(R.color.stock_green);
        // Preference value 1 swaps the default scheme (red for rise, green for fall); any other
        // stored value keeps the default.
        if (colorSetting == 1) {
            rise = UiUtils.getColorRes(R.color.stock_green);
            drop = UiUtils.getColorRes(R.color.stock_red);
        }
        switch (type) {
            case 0:
                return rise;
            case 1:
                return drop;
            default:
                return UiUtils.getColorRes(R.color.stock_gray);
        }
    }

    /**
     * Returns a direction code for getStockColor: 0 when the now price is above the close, 1 when
     * below, 2 when equal or shown as "--". A null bean or a thrown exception falls through to a
     * colour resource value instead of a code.
     */
    public static int getPriceColor(BaseHandicapBean bean) {
        if (bean != null) {
            try {
                if ("--".equals(bean.getNowPrice())) {
                    return 2;
                }

                // Empty strings are read as "0", so a missing close with any positive now price
                // yields 0.
                String nowPrice = TextUtils.isEmpty(bean.getNowPrice()) ? "0" : bean.getNowPrice();
                String closePrice = TextUtils.isEmpty(bean.getClosePrice()) ? "0" : bean.getClosePrice();
                double dNowPrice = NumberUtils.parseDoubleSafe(nowPrice);
                double dClosePrice = NumberUtils.parseDoubleSafe(closePrice);
                if (dNowPrice > dClosePrice) {
                    return 0;
                } else if (dNowPrice < dClosePrice) {
                    return 1;
                } else {
                    return 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return UiUtils.getColorRes(R.color.quotation_bg_even);
    }

    public static boolean isRisingType(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 31:
            case 33:
            case 35:
            case 70:
            case 71:
            case 130:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only types 1, 1001, 1008 and 1004 get limits; every other type returns null. The result is
     * {upper, lower}, computed from the close rounded to two decimals. Example: close "12.50"
     * gives {13.75, 11.25}.
     */
    public static double[] getLimitPrices(int type, String stockName, String closePrice, String orgNowPrice) {

        double[] limits = null;
        if (type == 1 || type == 1001 || type == 1008 || type == 1004) {

            double up = 1.1;
            double down = 0.9;
            // The ST name prefixes are tested before the "N" prefix, so an ST name never takes the
            // "N" branch. With ±5%, close 12.50 gives {13.125, 11.875}.
            if (!TextUtils.isEmpty(stockName) && (stockName.startsWith("*ST") || stockName.startsWith("ST") || stockName.startsWith("*st") || stockName.startsWith("st"))) {
                up = 1.05;
                down = 0.95;
            } else if (!TextUtils.isEmpty(stockName) && stockName.startsWith("N")) {
                float startPrice = NumberUtils.parseFloatSafe(orgNowPrice);
                up = 1 + startPrice;
                down = 0.64;
            }

            double priceToday = NumberUtils.parseDoubleSafe(closePrice);
            double clpr = NumberUtils.round(priceToday, 2);
            limits = new double[]{clpr * up, clpr * down};
        }
        return limits;
    }

    /**
     * Formats the last list element to two decimals. A null or empty list makes the lookup throw,
     * and the exception is logged and "" returned.
     */
    public static String getLastMa(List<String> mpriceArray) {
        String ma = "";
        try {
            ma = NumberUtils.formatStringDecimal(mpriceArray.get(mpriceArray.size() - 1), 2, true);
        } catch (Exception e) {
            Loggers.DEFAULT.d("QuotationUtils", "计算MA失败：" + e.getMessage());
        }
        return ma;
    }

    /**
     * Formats the last candle with the given pattern name. It returns "" for a null or empty list,
     * or when formatting throws.
     */
    public static String getLastValue(List<KLineView.Candle> candles, String name) {
        try {
            if (candles != null && candles.size() > 0) {
                KLineView.Candle candle = candles.get(candles.size() - 1);
                return candle.formatDate(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns {first value, second value, colour, formatted date} of the last candle. With no
     * candles it keeps the defaults "", "", "#999999", "".
     */
    public static String[] getLastRowTexts(List<CandleChartView.Candle> candles, String ma) {
        String o = "";
        String v = "";
        String vColor = "#999999";
        String maText = "";
        CandleChartView.Candle maLastCandle = null;
        if (candles != null && candles.size() > 0) {
            maLastCandle = candles.get(candles.size() - 1);
            o = NumberUtils.formatFixed(maLastCandle.getFirstValue(), 2, true);
            v = NumberUtils.formatFixed(maLastCandle.getSecondValue(), 2, true);
            vColor = maLastCandle.getColor();
            maText = maLastCandle.formatDate(ma);
        }

        return new String[]{o, v, vColor, maText};
    }


    public static boolean isIndexType(int type) {
        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
        }
        return false;
    }

    /**
     * Codes 0–2 and 28–30 also satisfy isFundType, and 60–64, 80 and 90 also satisfy isBondType.
     * Code 120 is accepted here only.
     */
    public static boolean isMarketType(int i) {
        ArrayList<Integer> index = new ArrayList<>(Arrays.asList(0, 1, 2));
        ArrayList<Integer> suoyou = new ArrayList<>(Arrays.asList(28, 29, 30));
        ArrayList<Integer> zaiquan = new ArrayList<>(Arrays.asList(60, 61, 62, 63, 64, 80, 90));
        ArrayList<Integer> qihuo = new ArrayList<>(Arrays.asList(120));
        if (index.contains(i) || suoyou.contains(i) || zaiquan.contains(i) || qihuo.contains(i)) {
            return true;
        }
        return false;
    }

    public static boolean isFundType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 28:
            case 29:
            case 30:
                return true;
        }
        return false;
    }

    /**
     * Same codes as the third list in isMarketType, plus 110.
     */
    public static boolean isBondType(int type) {

        ArrayList<Integer> bond_types = new ArrayList<>(Arrays.asList(60, 61, 62, 63, 64, 80, 90, 110));
        if (bond_types.contains(type)) {
            return true;
        }
        return false;
    }

    /**
     * 格式化最新行情数据
     *
     * @return [0 时间, 1 最新价, 2 涨跌额, 3 涨跌幅, 4 成交量]
     */
    public static String[] getQuoteTexts(List<String> closeArray, List<String> volArray, List<Long> minArray, String closePriceToday) {

        String timeStr = "";
        String nowprice = "0.00";
        String prediff = "0.00";
        String precent = "0.00%";
        String volText = "0.00";

        // Each input list contributes only its last element, and each does so on its own. A null
        // or empty list leaves that slot at its default.
        double price_today = NumberUtils.parseDoubleSafe(closePriceToday);

        if (closeArray != null && closeArray.size() > 0) {
            double orgNowprice = NumberUtils.parseDoubleSafe(closeArray.get(closeArray.size() - 1));
            double orgPrediff = PriceMath.difference(orgNowprice, price_today);
            double orgPercent = PriceMath.changeRate(orgNowprice, price_today);

            nowprice = NumberUtils.formatFixed(orgNowprice, 2, true);
            prediff = NumberUtils.formatFixed(orgPrediff, 2, true);
            // Only a positive difference gets an explicit "+"; zero stays unsigned.
            prediff = orgPrediff > 0 ? "+" + prediff : prediff;

            precent = NumberUtils.formatFixed(orgPercent * 100, 2, true) + "%";
            // The percent sign prefix follows the price difference, not the rate, so both texts
            // always carry the same sign marker.
            precent = orgPrediff > 0 ? "+" + precent : precent;

        }

        if (volArray != null && volArray.size() > 0) {
            volText = NumberUtils.formatStringDecimal(volArray.get(volArray.size() - 1), 2, true);
        }

        // The last entry is treated as epoch milliseconds and shown as hour and minute.
        if (minArray != null && minArray.size() > 0) {
            long minDate = minArray.get(minArray.size() - 1);
            timeStr = DateUtil.hourMinFormat.format(new Date(minDate));
        }


        return new String[]{timeStr, nowprice, prediff, precent, volText};
    }

    /**
     * change must be non-empty, because its first character picks the colour. A leading '+'
     * selects #FC5359; zero or negative values without '+' get #18BB64. The inputs are appended to
     * the markup as they are.
     */
    public static Spanned buildPriceText(String prePrice, String now, String change,
                                         String arange, String average) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color=#333333>");//dark
        sb.append(prePrice).append("&nbsp;&nbsp;&nbsp;最新&nbsp;</font>");
        if (change.charAt(0) == '+') {
            sb.append("<font color=#FC5359>");
        } else {
            sb.append("<font color=#18BB64>");
        }
        sb.append(now).append("&nbsp;&nbsp;&nbsp;");
        sb.append(change).append("&nbsp;&nbsp;&nbsp;");
        sb.append(arange).append("&nbsp;&nbsp;&nbsp;</font>");
        sb.append("<font color=#FCBB25>均价&nbsp;");
        sb.append(average).append("</font>");
        return UiUtils.fromHtml(sb.toString());
    }

    /**
     * The product name and MA5 share gray, while MA10 and MA20 each get their own colour so they
     * match their chart lines.
     */
    public static Spanned buildMaText(String ma5, String ma10, String ma20, String product) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color=#999999>").append(product);
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        sb.append("MA5: ").append(ma5).append("</font>");
        sb.append("&nbsp;&nbsp;");
        sb.append("<font color=#24a9fe>MA10: ").append(ma10).append("</font>");
        sb.append("&nbsp;&nbsp;");
        sb.append("<font color=#d55afd>MA20: ").append(ma20).append("</font>");
        return UiUtils.fromHtml(sb.toString());
    }
}
