/*
 * Shows a full-screen payment sheet that lists packages two per row, with the pay-type radios each
 * package allows. show stores the packages, anchor and labels, then loadAssets queries the account
 * balance and gold asset amounts on a background executor; the asset reply calls showPopup, which
 * builds the view and dims the activity. Choosing a package rebuilds the radios and the price;
 * choosing a radio updates the checked package and the price. The pay button passes the pay code,
 * the extracted price and the package to the select listener. packItems, the checked index,
 * assetAmount and balanceText are shared by all these steps.
 */
package com.dz.adviser.utils.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.account.activity.RegisterProtocolActivity;
import com.dz.adviser.main.mainpage.vo.PackContent;
import com.dz.adviser.main.mainpage.widget.SubscribePackageItemView;
import com.dz.adviser.main.mainpage.widget.SubscribePackageParent;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SafeClickListener;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付弹窗容器。
 *
 * 负责渲染支付选项（金币、金豆、余额、在线支付），
 * 并将用户选择转发给外部监听器。
 */
public class PaymentPopup {

    // 支付方式编码：1 金币，2 金豆，3 余额，4 在线支付
    private static final int[] ONLINE_ONLY_TYPES = {4};
    /**
     * Fallback for an ordinary package with no configured pay types (scene 0 in resolvePayTypes).
     */
    private static final int[] BALANCE_ONLY_TYPES = {3};
    /**
     * Used when no package content is available; the array order is the order in which the radios
     * are added to the group.
     */
    private static final int[] ALL_PAY_TYPES = {4, 3, 1, 2};

    private String productName;

    private List<PackItem> packItems;

    /**
     * Price read from the last chosen package view; getCurrentPrice falls back to it when the
     * checked index is out of range.
     */
    private double currentPrice;
    private TextView orderPriceText;
    private TextView payButton;
    private PopupWindow popupWindow;
    private RadioButton balanceRadio;
    private RadioGroup payTypeGroup;
    private RadioButton goldBeanRadio;
    private RadioButton goldCoinRadio;
    private RadioButton onlineRadio;
    private TextView remarkText;
    private PopupWindow.OnDismissListener dismissListener;
    private PaymentSelectListener selectListener;

    /**
     * View id of the last chosen package, which equals its index through setId(i); -1 means
     * nothing has been chosen, so the first onChosen call always goes through.
     */
    private int checkedViewId = -1;
    private TextView titleText = null;

    /**
     * Three format strings used by position: 0 for balance, 1 for gold bean, 2 for gold coin; each
     * is formatted with one amount string.
     */
    private List<String> priceLabels;
    private List<PackContent> packContents;
    private AssetAmount assetAmount;
    /**
     * Account balance text from queryAccount; it is compared numerically with the price for
     * balance payments and stays "0.00" until that reply arrives.
     */
    private String balanceText = "0.00";
    private View anchorView;

    PaymentPopup(String productName) {
        this.productName = productName;
    }

    /**
     * Returns the first number in str, or "" when none matches. The first alternative allows a dot
     * with digits on either side, and the second allows plain digits. For example, "12.50元/月"
     * gives "12.50" and "30天" gives "30".
     */
    private String extractNumber(String str) {
        Pattern pattern = Pattern.compile("\\d*[.]\\d*|\\d+");
        Matcher matcher = pattern.matcher(str);
        String var = "";
        if (matcher.find()) {
            System.out.println(matcher.group(0));
            var = matcher.group(0);
        }
        return var;
    }

    /**
     * The checked package is given the new type before the price is redrawn, because setPriceText
     * also refreshes the pay button for that type.
     */
    private void onPayTypeChanged(int typeId) {
        updateSuitType2(typeId);
        setPriceText(orderPriceText, getCurrentPrice(), typeId);
    }

    /**
     * context must be an Activity, because it is cast for window access. The window is dimmed to
     * 0.7 alpha while the popup shows; the dismiss listener restores 1.0 on the UI thread and then
     * forwards to dismissListener.
     */
    private void showPopup(final Context context) {
        View contentView = createPopupView(context);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = ((Activity) context);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }

                        }
                    });
                }

            }
        });

        // The popup is MATCH_PARENT in both directions, so anchorView only supplies the window to
        // attach to.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Always clears the radio group first, because addView rejects a radio that still has a
     * parent. With no content, every pay type is offered and the remark is hidden. A discount
     * package uses scene 1, which falls back to online payment and shows the limit-discount icons.
     * Any other package uses scene 0, which falls back to balance payment.
     */
    private void updatePayTypes(View itemView, PackContent content) {
        setPayTypeViews(false, null);

        if (itemView == null || content == null || content.mPaymentVo == null) {
            int[] defaultTypes = resolvePayTypes(null, 2);
            setPayTypeViews(true, defaultTypes);
            String newTitle = "选择套餐";
            titleText.setText(newTitle);
            titleText.setCompoundDrawables(null, null, null, null);
            remarkText.setText("");
            remarkText.setVisibility(View.INVISIBLE);
            return;
        }

        // packagePayTypes may be null or empty; resolvePayTypes then supplies the scene default.
        int[] payTypesFromContent = content.mPaymentVo.packagePayTypes;
        if (content.isDiscountSuit()) {
            int[] resolvedTypes = resolvePayTypes(payTypesFromContent, 1);
            setPayTypeViews(true, resolvedTypes);
            String title = "逾期恢复原价";
            titleText.setText(title);
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_limit_discount, 0, 0, 0);
            remarkText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_discount, 0, 0, 0);
        } else {
            int[] resolvedTypes = resolvePayTypes(payTypesFromContent, 0);
            setPayTypeViews(true, resolvedTypes);
            String title = "选择套餐";
            titleText.setText(title);
            titleText.setCompoundDrawables(null, null, null, null);
            remarkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The remark line is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (!TextUtils.isEmpty(content.mRemark)) {
            remarkText.setText(content.mRemark);
            remarkText.setVisibility(View.VISIBLE);
        } else {
            remarkText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the radio id to a pay code and formats the price for that code. The price is wrapped in
     * a red font tag inside the order-price template with the code's unit name appended. The same
     * formatted string is then given to updatePayButton, so the affordability check uses exactly
     * the number the user sees.
     */
    private void setPriceText(TextView priceView, double price, int typeId) {
        int payType = mapPayType(typeId);
        String priceNumeric = PaymentComboParser.formatPrice(price, payType);
        String priceHtml = "<font color=#fe4d54>" + priceNumeric + "</font>";
        String template = UiUtils.getString(R.string.text_order_price) + PaymentComboParser.unitName(payType);
        priceView.setText(UiUtils.fromHtml(String.format(template, priceHtml)));
        updatePayButton(priceNumeric, payType);
    }

    /**
     * Writes nothing unless at least three labels exist. A missing gold bean or gold coin amount
     * is shown as "0".
     */
    private void setBalanceTexts(TextView balance, TextView goldBean, TextView goldCoin) {
        List labels = this.priceLabels;
        if (labels != null && labels.size() > 2) {
            String beanText = "0";
            String coinText = "0";
            if (assetAmount != null) {
                if (!TextUtils.isEmpty(assetAmount.goldBean)) {
                    beanText = assetAmount.goldBean;
                }
                if (!TextUtils.isEmpty(assetAmount.goldCoin)) {
                    coinText = assetAmount.goldCoin;
                }
            }
            balance.setText(String.format((String) labels.get(0), balanceText));
            goldBean.setText(String.format((String) labels.get(1), beanText));
            goldCoin.setText(String.format((String) labels.get(2), coinText));
        }

    }

    /**
     * Gives the package view its starting pay code: the first type that resolvePayTypes returns.
     * For example, a discount package with an empty type list starts at 4. In scenes 0 and 1
     * resolvePayTypes always returns a non-empty array, so the fallback of 1 is reached only when
     * the content or its payment data is null.
     */
    private void initSuitType(SubscribePackageItemView itemView, PackContent content) {
        if (content != null && content.mPaymentVo != null) {
            int[] types = content.mPaymentVo.packagePayTypes;
            int scene = content.isDiscountSuit() ? 1 : 0;
            int[] resolved = resolvePayTypes(types, scene);
            if (resolved != null && resolved.length > 0) {
                itemView.setSuitTypeInitialization(resolved[0]);
                return;
            }
        }

        itemView.setSuitTypeInitialization(1);
    }

    /**
     * Resets the button to the default red "pay now" state, then adjusts it by pay code. If gold
     * coins are short, the text becomes the recharge label at size 14 and the button stays
     * enabled, which the click handler uses to open recharge. If gold beans are short, the button
     * is greyed and disabled.
     */
    private void updatePayButton(String priceNumeric, int payType) {
        String payText = UiUtils.getString(R.string.pay_now);
        setPayButton(true, payText, R.color.red_color_payment,
                R.color.white, 17);

        AssetAmount assets = assetAmount;
        boolean enabled = true;
        // The gold checks run only once assetAmount has loaded, and code 4 is never restricted.
        // For example, with a balance of "20.00" and a price of "25.50", case 3 disables the
        // button because 25.5 is greater than 20.
        switch (payType) {
            case 1:
                if (assets != null && !assets.canPayByGoldCoin(priceNumeric)) {
                    setPayButton(true, UiUtils.getString(R.string.pay_recharge),
                            R.color.red_color_payment,
                            R.color.white, 14);
                    return;
                }
                return;
            case 2:
                if (assets != null && !assets.canPayByGoldBean(priceNumeric)) {
                    enabled = false;
                    setPayButton(enabled, payText,
                            R.color.gray_color_payment,
                            R.color.gray_99, 17);
                    return;
                }
                return;
            case 3:
                if (NumberUtils.parseDoubleSafe(priceNumeric) > NumberUtils.parseDoubleSafe(this.balanceText)) {
                    enabled = false;
                    setPayButton(enabled, payText,
                            R.color.gray_color_payment,
                            R.color.gray_99, 17);
                    return;
                }
                return;
        }
    }

    /**
     * Posted through BaseApp's handler rather than set directly. An empty amount leaves the radio
     * text unchanged, and a radio that has not been created yet is skipped.
     */
    private void setGoldTexts(final String goldBean, final String goldCoin) {
        BaseApp.getAppHandler().post(new Runnable() {
            @Override
            public void run() {
                if (goldBeanRadio != null && !TextUtils.isEmpty(goldBean)) {
                    goldBeanRadio.setText(String.format(priceLabels.get(1), goldBean));
                }

                if (goldCoinRadio != null && !TextUtils.isEmpty(goldCoin)) {
                    goldCoinRadio.setText(String.format(priceLabels.get(2), goldCoin));
                }

            }
        });
    }

    private void setPayButton(boolean enabled, String text, int backgroundColorId, int textColorId, int textSize) {
        if (payButton != null) {
            payButton.setText(text);
            payButton.setBackgroundColor(UiUtils.getColorRes(backgroundColorId));
            payButton.setTextColor(UiUtils.getColorRes(textColorId));
            payButton.setEnabled(enabled);
            payButton.setTextSize(textSize);
        }
    }

    /**
     * With add false the group is emptied; with add true the radios are appended in array order,
     * and unknown codes are ignored. A code repeated within one array would add the same radio
     * twice.
     */
    private void setPayTypeViews(boolean add, int[] types) {
        if (add) {
            for (int code : types) {
                switch (code) {
                    case 4:
                        payTypeGroup.addView(onlineRadio);
                        break;
                    case 3:
                        payTypeGroup.addView(balanceRadio);
                        break;
                    case 1:
                        payTypeGroup.addView(goldCoinRadio);
                        break;
                    case 2:
                        payTypeGroup.addView(goldBeanRadio);
                        break;
                }
            }
        } else {
            Loggers.debugLogger.log("test", "pay type clear");
            payTypeGroup.removeAllViews();
        }
    }

    /**
     * Scenes 0 and 1 return rawTypes as given when it is non-empty, and otherwise balance-only or
     * online-only respectively. Any other scene ignores rawTypes and returns all four types. For
     * example, (null, 1) gives {4} and ({1, 2}, 0) gives {1, 2}.
     */
    private int[] resolvePayTypes(int[] rawTypes, int scene) {
        switch (scene) {
            case 0:
                if (rawTypes != null && rawTypes.length != 0) {
                    return rawTypes;
                } else {
                    return BALANCE_ONLY_TYPES;
                }
            case 1:
                if (rawTypes != null && rawTypes.length != 0) {
                    return rawTypes;
                } else {
                    return ONLINE_ONLY_TYPES;
                }
            default:
                return ALL_PAY_TYPES;
        }
    }

    /**
     * The cast requires every PackItem in the list to be a SubscribePackageItemView, which
     * createPopupView ensures.
     */
    private void refreshFirstPackage() {
        if (packItems != null && packItems.size() > 0) {
            ((SubscribePackageItemView) packItems.get(0)).selectPackage();
        }
    }

    /**
     * Applies the chosen pay code to whichever package is currently checked; it does nothing
     * before the packages are built.
     */
    private void updateSuitType2(int typeId) {
        Loggers.debugLogger.log("test", "updateSuitType() " + typeId);

        int payType = mapPayType(typeId);
        if (packItems != null && packItems.size() > 0) {
            int currentIndex = getCheckedIndex();
            final PackItem item = packItems.get(currentIndex);
            item.setSuitType(payType);
        }
    }

    /**
     * Sends two independent queries. The balance reply stores balanceText and labels the balance
     * radio. The asset reply stores assetAmount and labels the gold radios, then calls showPopup
     * even on failure, so the popup always appears. The balance reply is not awaited and may
     * arrive after the popup is built.
     */
    private void loadAssets(final Context context) {
        GoldApi api = new GoldApi(context);
        api.queryAccount(new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> data, int errorCode, String errorMessage) {
                if (errorCode == 0 && data.size() > 0) {
                    balanceText = data.get(0);
                    setGoldBeanText(balanceText);
                }
            }


        });
        api.queryTicketPea(new ListResultHandler<AssetAmount>() {
            @Override
            public void dispatch(List<AssetAmount> data, int errorCode, String errorMessage) {
                if (errorCode == 0 && data.size() > 0) {
                    AssetAmount asset = data.get(0);
                    assetAmount = asset;
                    setGoldTexts(asset.goldBean, asset.goldCoin);
                }

                showPopup(context);

            }
        });
    }

    /**
     * Writes the given text onto balanceRadio with label 0; loadAssets passes the account balance
     * here.
     */
    private void setGoldBeanText(final String goldBean) {
        BaseApp.getAppHandler().post(new Runnable() {
            @Override
            public void run() {
                if (balanceRadio != null && !TextUtils.isEmpty(goldBean)) {
                    balanceRadio.setText(String.format(priceLabels.get(0), goldBean));
                }

            }
        });
    }

    /**
     * rawPrice is the displayed order-price text, so the first number in it is taken as the price.
     * The package comes from packContents at the checked index, which lines up because packItems
     * is built in the same order as packContents. Nothing is sent until a select listener is set.
     */
    private void notifySelected(String rawPrice, int typeId) {
        String capitalExtract = extractNumber(rawPrice);
        int payType = mapPayType(typeId);
        if (selectListener != null && packItems != null) {
            int currentIndex = getCheckedIndex();
            selectListener.onPaySelected(payType, capitalExtract, packContents.get(currentIndex));
        }

    }

    /**
     * Returns the position of the first checked item. When none is checked it returns
     * packItems.size(), which getCurrentPrice treats as out of range.
     */
    private int getCheckedIndex() {
        int currentIndex = 0;
        for (final PackItem item : packItems) {
            if (item.isChecked()) {
                Loggers.debugLogger.log("test", "当前选中id=" + item.getViewId());
                break;
            }
            currentIndex++;
        }
        return currentIndex;
    }

    /**
     * Any id other than the four radio ids maps to 3 (balance). This includes -1, which RadioGroup
     * reports when nothing is checked, and the 0 returned before the group exists.
     */
    private int mapPayType(int typeId) {
        int payType = 3;
        if (typeId == R.id.rb_payment_gold_coin) {
            payType = 1;
        } else if (typeId == R.id.rb_payment_gold_bean) {
            payType = 2;
        } else if (typeId == R.id.rb_payment_balance) {
            payType = 3;
        } else if (typeId == R.id.rb_payment_online) {
            payType = 4;
        }
        return payType;
    }

    /**
     * The order of the labels fixes their positions: balance first, then the two gold labels, read
     * by index elsewhere.
     */
    private List<String> buildPriceLabels(Context context) {
        List labels = new ArrayList();
        labels.add(context.getString(R.string.balance_pay_fund));
        labels.add(context.getString(R.string.payment_gold_coin));
        labels.add(context.getString(R.string.payment_gold_coin2));
        return labels;
    }

    /**
     * Reads the price from the checked item's text and rounds it to two decimals. For example,
     * "9.999" gives about 10.0. When the index is out of range, the stored currentPrice is used
     * instead.
     */
    private double getCurrentPrice() {
        int selectedIndex = getCheckedIndex();
        double price = currentPrice;
        if (packItems != null && packItems.size() > selectedIndex) {
            String priceText = extractNumber(packItems.get(selectedIndex).toString());
            return NumberUtils.roundToDouble(NumberUtils.parseDoubleSafe(priceText), 2, true);
        } else {
            return price;
        }
    }


    /**
     * Requires show to have set packContents. The content view is made focusable so that it
     * receives the back key, which dismisses the popup. The radios are created before
     * setBalanceTexts labels them, and packItems is rebuilt on every call.
     */
    private View createPopupView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_payment, null);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    return true;
                }
                return false;
            }
        });


        SubscribePackageParent packageParent = (SubscribePackageParent) contentView.findViewById(R.id.layout_subscribe_packages);
        payTypeGroup = (RadioGroup) contentView.findViewById(R.id.rg_way_of_payment);
        createPayTypeButtons(context);

        titleText = (TextView) contentView.findViewById(R.id.tv_packet_title_id);
        orderPriceText = (TextView) contentView.findViewById(R.id.tv_pop_order_price);
        payButton = (TextView) contentView.findViewById(R.id.btn_pop_pay);
        remarkText = (TextView) contentView.findViewById(R.id.tv_id_1);
        TextView productName2 = (TextView) contentView.findViewById(R.id.tv_payment_product_name);
        TextView tvRiskDisclosure = (TextView) contentView.findViewById(R.id.tv_risk_disclosure);
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.iv_payment_close);

        productName2.setText(this.productName);

        // At this point the radios are not yet in the group; updatePayTypes adds them for the
        // first package.
        setBalanceTexts(balanceRadio, goldBeanRadio, goldCoinRadio);
        packItems = new ArrayList<>();

        int count = packContents.size();
        // Half of the screen width minus both side margins and 5dp of padding on each side. For
        // example, (1080 − 2×30 − 2×15) / 2 = 495 px.
        int width = getItemWidth(context);
        LinearLayout row = null;

        // 每行放两个套餐
        for (int i = 0; i < count; i++) {
            // A new row starts at every even index, so 5 packages give rows at 0, 2 and 4, and the
            // last row holds one package.
            if (i % 2 == 0) {
                row = packageParent.createRow(context);
                packageParent.addView(row);
            }

            PackContent packContent = packContents.get(i);
            SubscribePackageItemView view = new SubscribePackageItemView(context, packContent, assetAmount);

            initSuitType(view, packContent);
            // The id equals the package index, which PackageChosenListener compares against
            // checkedViewId.
            view.setId(i);
            view.setOnChosenListener(new PackageChosenListener());

            // Only the first package sets up the radios here, so the group matches the package
            // that refreshFirstPackage selects.
            if (i == 0) {
                updatePayTypes(view, packContent);
            }

            view.setPackContentInitialization(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            if (row != null) {
                row.addView(view);
            }

            packItems.add(view);
        }

        refreshFirstPackage();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        payButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                String payMessage = UiUtils.getString(R.string.pay_recharge);
                String payText = payButton.getText().toString();

                // updatePayButton shows the recharge label when gold coins are short, so matching
                // that label opens recharge instead of paying.
                if (payMessage.equals(payText)) {
                    AppUtil.openGoldCoinRecharge(context);
                    return;
                }

                notifySelected(orderPriceText.getText().toString(), getCheckedPayTypeId());
            }
        });


        tvRiskDisclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getString(R.string.title_risk_disclosure);
                RegisterProtocolActivity.open(context, title, context.getString(R.string.file_risk_disclosure));
            }
        });
        return contentView;
    }

    /**
     * Checks the radio for a pay code from 1 to 4; any other code leaves the selection unchanged.
     */
    private void checkPayType(int code) {
        switch (code) {
            case 4:
                onlineRadio.setChecked(true);
                return;
            case 3:
                balanceRadio.setChecked(true);
                return;
            case 1:
                goldCoinRadio.setChecked(true);
                return;
            case 2:
                goldBeanRadio.setChecked(true);
        }
    }

    /**
     * Returns 0 before the group exists and -1 when nothing is checked; mapPayType turns both into
     * balance.
     */
    private int getCheckedPayTypeId() {

        return payTypeGroup != null ? payTypeGroup.getCheckedRadioButtonId() : 0;
    }

    /**
     * The four radios share one layout, but each gets its own id so that mapPayType can tell them
     * apart. Every click goes through onPayTypeChanged.
     */
    private void createPayTypeButtons(Context context) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int typeId = v.getId();
                onPayTypeChanged(typeId);
            }
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        balanceRadio = (RadioButton) inflater.inflate(R.layout.item_pay_type, null);
        balanceRadio.setId(R.id.rb_payment_balance);
        balanceRadio.setOnClickListener(listener);

        goldBeanRadio = (RadioButton) inflater.inflate(R.layout.item_pay_type, null);
        goldBeanRadio.setId(R.id.rb_payment_gold_bean);
        goldBeanRadio.setOnClickListener(listener);

        goldCoinRadio = (RadioButton) inflater.inflate(R.layout.item_pay_type, null);
        goldCoinRadio.setId(R.id.rb_payment_gold_coin);
        goldCoinRadio.setOnClickListener(listener);

        onlineRadio = (RadioButton) inflater.inflate(R.layout.item_pay_type, null);
        onlineRadio.setId(R.id.rb_payment_online);
        onlineRadio.setOnClickListener(listener);
    }

    private int getItemWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = UiUtils.getDimensionPx(R.dimen.payment_margin_left);
        int paddingPx = UiUtils.dp2pxApp(5.0F);
        return (screenWidth - margin * 2 - paddingPx * 2) / 2;
    }

    /**
     * 关闭支付弹窗。
     */
    public void dismiss() {
        // popupWindow is set to null after dismissing, so repeated calls do nothing. Dismissing
        // also triggers the listener that restores the window alpha.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 展示支付弹窗。
     *
     * @param context      上下文
     * @param anchorView   弹窗锚点
     * @param packContents 可选的套餐列表
     */
    public void show(final Context context, View anchorView, List<PackContent> packContents) {
        // The labels are built on the calling thread. The asset queries run on the executor, and
        // the popup appears only when the asset reply arrives.
        priceLabels = buildPriceLabels(context);
        this.packContents = packContents;
        this.anchorView = anchorView;
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadAssets(context);
            }
        });
    }

    /**
     * 设置弹窗关闭监听。
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置支付选择监听。
     */
    void setOnSelectListener(PaymentSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * payType is a code from 1 to 4, price is the number extracted from the order-price text, and
     * packageVo is the checked package.
     */
    interface PaymentSelectListener {

        /**
         * 用户选择支付方式后回调。
         */
        void onPaySelected(int payType, String price, PackContent packageVo);
    }

    /**
     * The popup also reads each item's price from its toString text through extractNumber.
     */
    public interface PackItem {
        void setCheck(boolean checked);

        boolean isChecked();

        int getViewId();

        void setSuitType(int typeId);
    }

    /**
     * Choosing the package that is already chosen returns early. Otherwise, a chosen package
     * unchecks all the others and rebuilds the pay-type radios. In every case the price is read
     * from the view's text, the radio for typeId is checked, and the price is redrawn using the
     * radio that is actually checked.
     */
    private class PackageChosenListener implements SubscribePackageItemView.OnChosenListener {
        @Override
        public void onChosen(View view, boolean isChosen, PackContent packContent, int typeId) {
            Loggers.debugLogger.log("test", "onChosenPackage() 当前选中套餐的id=" + view.getId());

            if (checkedViewId == view.getId()) {
                Loggers.debugLogger.log("test", "选中的是当前套餐，不再改变什么。");
                return;
            }

            if (isChosen) {
                checkedViewId = view.getId();

                if (packItems != null && !packItems.isEmpty()) {
                    for (PackItem item : packItems) {
                        if (checkedViewId != item.getViewId()) {
                            item.setCheck(false);
                        }
                    }
                }

                updatePayTypes(view, packContent);
            }

            // For example, view text "12.80元" gives 12.8; text with no digits gives 0 through
            // parseDoubleSafe, assuming it maps "" to 0.
            double price = NumberUtils.parseDoubleSafe(extractNumber(view.toString()));
            currentPrice = price;

            Loggers.debugLogger.log("test", "当前价：" + price);
            // typeId here is a pay code from 1 to 4, not a radio id; checkPayType turns it into a
            // checked radio before setPriceText reads the radio id back.
            checkPayType(typeId);
            setPriceText(orderPriceText, price, getCheckedPayTypeId());
        }
    }
}
