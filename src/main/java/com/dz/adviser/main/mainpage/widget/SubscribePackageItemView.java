/*
 * One selectable subscription package tile showing a price line and, below it, a duration or a
 * struck-through original price. Clicking any of its three views calls selectPackage, which
 * redraws the tile as checked and tells the OnChosenListener the current suitType; PaymentPopup
 * drives it through the PackItem methods setCheck, setSuitType and isChecked. applyCheckedState is
 * the single render path, setting the red or gray frame and then drawing discount or normal text,
 * with prices formatted by PaymentComboParser from the stored AssetAmount and suitType.
 */
package com.dz.adviser.main.mainpage.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.main.mainpage.vo.PackContent;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.payment.PaymentComboParser;
import com.dz.adviser.utils.payment.PaymentPopup;

import dz.fyt.adviser.R;

public class SubscribePackageItemView extends RelativeLayout
    implements View.OnClickListener, PaymentPopup.PackItem {
  private OnChosenListener chosenListener;
  private final AssetAmount assetAmount;
  private final PackContent packContent;

  private TextView priceView;
  private TextView oldPriceView;
  private RadioButton concessionBox;
  private View layout;
  /**
   * Passed to the price formatter and the unit lookup; 4 until a setter changes it.
   */
  private int suitType = 4;

  public SubscribePackageItemView(Context context, PackContent mPackContent, AssetAmount assetAmount) {
    super(context);
    this.packContent = mPackContent;

    if (assetAmount != null) {
      // Stores a new AssetAmount built from the argument rather than the caller's instance; null
      // stays null.
      this.assetAmount = new AssetAmount(assetAmount);
    }else {
      this.assetAmount = null;
    }

    // Views must exist before the listeners are bound to them.
    initViews(context);
    bindClickListeners();
  }

  private String formatPrice(double price) {
    return PaymentComboParser.formatAssetAmount(assetAmount, price, suitType);
  }

  /**
   * Only counts above 1 are expanded: months become 30 days and seasons 90, so 3 with "月" gives
   * "90天" and 2 with "季" gives "180天"; other units get the count prefixed, as 5 with "次" gives
   * "5次", and a count of 1 or less returns the unit alone.
   */
  private String formatDuration(int duration, String unit) {
    if (duration > 1) {
      if (!TextUtils.isEmpty(unit) && unit.contains("月")) {
        duration *= 30;
        unit = unit.replace("月", "天");
        return String.valueOf(duration) + unit;
      }else if (!TextUtils.isEmpty(unit) && unit.contains("季")) {
        duration *= 90;
        unit = unit.replace("季", "天");
        return String.valueOf(duration) + unit;
      }else{
        unit = String.valueOf(duration) + unit;
      }

    }
    return unit;
  }

  private void initViews(Context context) {
    View v = LayoutInflater.from(context).inflate(R.layout.item_subscrib_package, this);
    concessionBox = (RadioButton) v.findViewById(R.id.cb_package_concession);
    // The radio button stays invisible; it only holds the checked state that isChecked reports.
    concessionBox.setVisibility(View.INVISIBLE);
    layout = v.findViewById(R.id.ll_package_layout_id);
    priceView = (TextView) v.findViewById(R.id.tv_package_price_id);
    oldPriceView = (TextView) v.findViewById(R.id.tv_package_price2_id);
  }

  private void applyCheckedState(boolean checked) {
    concessionBox.setChecked(checked);

    if(checked){
      layout.setBackgroundResource(R.drawable.bg_rect_corner_frame_red);
      // With a discount both states draw the same discount text, so only the frame marks
      // selection.
      if (hasDiscount()) {
        showDiscountPrice();
      } else {
        setNormalSuit(true);
      }
    }else {
      layout.setBackgroundResource(R.drawable.bg_rect_corner_frame_gray);
      if (hasDiscount()) {
        showDiscountPrice();
      } else {
        setNormalSuit(false);
      }
    }
  }

  /**
   * Same test as PackContent.isDiscountSuit: a missing pack or combo is caught and counts as no
   * discount.
   */
  private boolean hasDiscount() {
    try {
      return packContent.mPaymentVo.discountUnitPrice > 0;
    } catch (Exception e) {
    }
    return false;
  }

  private void bindClickListeners() {
    layout.setOnClickListener(this);
    priceView.setOnClickListener(this);
    oldPriceView.setOnClickListener(this);
  }

  private void showDiscountPrice() {
    String unit = null;
    String text = null;
    PackContent content = packContent;
    // Needs a non-null mPaymentVo; it is reached only after hasDiscount returned true, which
    // implies one.
    unit = formatDuration(content.mPaymentVo.packageDelayNum, content.mPaymentVo.packageName);
    String unitText = getUnitBySuitType();
    StringBuilder sb = new StringBuilder();
    sb.append("<font color=#333333>促销</font>");
    sb.append("<font color=#fe4d54>%s").append(unitText).append("</font>");
    String fontHtml = sb.append("<font color=#333333>/%s</font>").toString();
    // The first line reads "促销" in gray, then the discount price and unit in red, then "/" and the
    // duration in gray; price text P, unit U and 3 months give 促销PU/90天.
    text = String.format(fontHtml, formatPrice(content.mPaymentVo.discountUnitPrice), unit);
    priceView.setText(UiUtils.fromHtml(text));

    // The builder is reused for the second line, the original price, struck through over its whole
    // length and turned gray.
    sb.setLength(0);
    sb.append("原价%s").append(unitText).append("/%s");
    fontHtml = sb.toString();
    text = String.format(fontHtml, formatPrice(content.mPaymentVo.packageUnitPrice), unit);
    SpannableString ss = new SpannableString(text);
    StrikethroughSpan span = new StrikethroughSpan();
    ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    oldPriceView.setText(ss);
    oldPriceView.setTextColor(UiUtils.getColorRes(R.color.gray_99));
  }

  private String getUnitBySuitType() {
    return PaymentComboParser.unitName(suitType);
  }

  private void setNormalSuit(boolean selected) {
    PackContent content = packContent;
    StringBuilder sb = new StringBuilder();
    String fontHtml;
    sb.append("<font color=#fe4d54>%s").append(getUnitBySuitType()).append("</font>");
    fontHtml = sb.toString();
    int slideUnit = content.mPaymentVo.packageDelayNum;
    String slideText = content.mPaymentVo.packageName;
    String text = null;
    // Both branches set the same texts, the unit price in red above the duration in red.
    if (selected) {
      priceView.setText(UiUtils.fromHtml(String.format(fontHtml, formatPrice(content.mPaymentVo.packageUnitPrice))));
      text = String.format("<font color=#fe4d54>%s</font>", formatDuration(slideUnit, slideText));
      oldPriceView.setText(UiUtils.fromHtml(text));
    } else {
      priceView.setText(UiUtils.fromHtml(String.format(fontHtml, formatPrice(content.mPaymentVo.packageUnitPrice))));
      text = String.format("<font color=#fe4d54>%s</font>", formatDuration(slideUnit, slideText));
      oldPriceView.setText(UiUtils.fromHtml(text));
    }
  }

  /**
   * Always passes true as the disable flag; clicking an already checked tile renders and notifies
   * again.
   */
  public void selectPackage() {
    applyCheckedState(true);
    if (chosenListener != null) {
      chosenListener.onChosen(this, true, packContent, suitType);
    }
  }

  @Override public boolean isChecked() {
    return concessionBox.isChecked();
  }

  @Override public int getViewId() {
    return this.getId();
  }

  @Override public void onClick(View v) {
    selectPackage();
  }

  @Override public void setCheck(boolean checked) {
    applyCheckedState(checked);
  }

  public void setOnChosenListener(OnChosenListener onChosenListener) {
    this.chosenListener = onChosenListener;
  }

  /**
   * Renders the tile unchecked without notifying the listener.
   */
  public void setPackContentInitialization(int type) {
    applyCheckedState(false);
  }

  /**
   * Re-renders as checked with the new suit type but does not notify the listener;
   * setSuitTypeInitialization stores the type without redrawing, so it shows only on the next
   * render.
   */
  @Override public void setSuitType(int suitType) {
    this.suitType = suitType;
    applyCheckedState(true);
  }

  public void setSuitTypeInitialization(int suitType) {
    this.suitType = suitType;
  }


  @Override public String toString() {
    return priceView.getText().toString() + " " + oldPriceView.getText().toString();
  }

  public interface OnChosenListener {
    void onChosen(View v, boolean disable, PackContent content, int suit);
  }
}
