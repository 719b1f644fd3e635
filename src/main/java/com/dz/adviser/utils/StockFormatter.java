/*
 * Formats quote values and chooses their text colors. getStockColor gives gray for NaN, zero or
 * -999999.99, green for other values that DecimalUtil.isPositive rejects, and red otherwise.
 * formatPercent and bindChange use the same NaN and -999999.99 checks to show "--". Code prefixes
 * are the part of an asset id before its first dot.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;

import dz.fyt.adviser.R;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class StockFormatter {
  public static int getStockColor(Context context, double value) {
    Resources res = context.getResources();
    int red = res.getColor(R.color.ebscn_red_color);
    int green = res.getColor(R.color.ebscn_green_color);
    int gray = res.getColor(R.color.ebscn_gray_color);
    int color = red;

    // 默认是0
    int settingType = SharedPrefsUtils.getInt(DZApplication.getApplication(), "sp_data", "stock_color_setting", 0);
    // Both branches apply identical rules, so every value of the stored setting gives the same
    // color.
    if (settingType == 0) {
      if (Double.isNaN(value) || DecimalUtil.isEqual(value, 0) ||
          DecimalUtil.isEqual(value, -999999.99)) {
        color = gray;
      } else if (!DecimalUtil.isPositive(value)){
        color = green;
      }
    } else {
      if (Double.isNaN(value) || DecimalUtil.isEqual(value, 0) ||
          DecimalUtil.isEqual(value, -999999.99)) {
        color = gray;
      } else if (!DecimalUtil.isPositive(value)){
        color = green;
      }
    }
    return color;
  }

  public static String formatVolume(double data) {
    // Unlike NumberUtils.formatVolumeUnit, small volumes keep two decimals; for example, 12.5
    // gives "12.50" followed by the vol_per_1 string.
    if (data >= 10000) {
      return DecimalUtil.divide(data, 10000, 2) + DZApplication.getApplication().getString(R.string.vol_per_10000);
    } else {
      return new DecimalFormat("0.00").format(data)+DZApplication.getApplication().getString(R.string.vol_per_1);
    }
  }

  public static String formatPercent(double data,boolean useUnit) {
    String unit = "";
    if (useUnit) {
      unit = "%";
    }

    // Checked before scaling, so NaN and -999999.99 never reach the formatter.
    if(Double.isNaN(data) || DecimalUtil.isEqual(data, -999999.99)) {
      return "--";
    }

    DecimalFormat dformat = new DecimalFormat("0.00");
    double percent;
    // Scales to a percentage, so 0.0123 is shown as "+1.23"; DecimalFormat's default HALF_EVEN
    // rounding applies.
    percent = DecimalUtil.multiply(data, 100);
    if (DecimalUtil.isPositive(percent))
      return ("+" + dformat.format(percent) + unit);
    else
      return (dformat.format(percent) + unit);
  }

  // 取资产ID中第一个"."之前的部分
  public static String getCodePrefix(QnStockVo qnStockVo) {
    String assetId = qnStockVo.getAssetId();

    return extractCodePrefix(assetId);
  }

  /*
   * sh600885.xxx ---> sh600885，为空时返回"-"
   */
  public static String extractCodePrefix(String assetId) {
    String code = "-";

    if (!TextUtils.isEmpty(assetId)) {
      // Takes the text before the first dot, so "ab12.cd" gives "ab12". Leading dots are skipped,
      // so ".x" gives "x", and an id made only of dots has no tokens and gives "-".
      StringTokenizer st = new StringTokenizer(assetId, ".");
      if (st.hasMoreElements()) {
        code = st.nextToken();
      }
    }

    return code;
  }

  public static  void bindChange(TextView tvChangePercent,double dChangePercent) {
    // The color is set first, so NaN and -999999.99 end up as a gray "--".
    tvChangePercent.setTextColor(getStockColor(tvChangePercent.getContext(), dChangePercent));

    if(Double.isNaN(dChangePercent) || DecimalUtil.isEqual(dChangePercent, -999999.99)) {
      tvChangePercent.setText("--");
    }
    else {
      // formatPercent is called without its own unit, so the "%" comes only from the second part.
      // Both parts use the view's current text size.
      CharSequence cs = TextHelper.buildTwoPartText(
          StockFormatter.formatPercent(dChangePercent, false),
          "%",
          -1,
          -1,
          (int)tvChangePercent.getTextSize(),
          (int)tvChangePercent.getTextSize());

      tvChangePercent.setText(cs);
    }

  }
}
