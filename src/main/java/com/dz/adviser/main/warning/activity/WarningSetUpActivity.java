/*
 * Shared base for the add and edit alert screens. It reads the stock and an optional existing
 * WarningConfig from the intent, loads a basic quote, and then subscribes to live pushes that
 * update the price and change shown. The form has four limits (upper and lower price, up and down
 * change), each with an input and a switch. Saving validates the limits against the displayed
 * quote, builds a WarningConfig and passes it to the subclass's saveWarning. getMode tells whether
 * a delete button is shown. The push subscription is created only after the quote arrives; it is
 * paused in onPause, resumed in onResume and released in onDestroy.
 */
package com.dz.adviser.main.warning.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.subscriber.PushSubscriber;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.chart.HandicapPresenter;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.main.warning.api.WarningCallbacks;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SafeClickListener;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预警设置基类
 * 添加预警和修改预警共用
 */
public abstract class WarningSetUpActivity extends AppBaseActivity implements PushListener, WarningCallbacks.ErrorCallback {
    /**
     * Built in initData from the intent extras; its market id and code identify the stock in quote
     * loads, pushes and saved records.
     */
    protected StockBaseBean stock;
    protected Button saveButton;
    protected Button deleteButton;

    /**
     * Stays null until the basic quote loads successfully, which is why every lifecycle method
     * checks it before use.
     */
    protected PushSubscriber pushSubscription;

    protected TextView stockNameView;
    protected TextView stockCodeView;
    protected TextView newPriceView;
    protected TextView changePctView;
    // 输入框
    protected EditText maxPriceInput;
    protected EditText minPriceInput;
    protected EditText maxPctInput;
    protected EditText minPctInput;
    // 开关
    protected CheckBox maxPriceSwitch;
    protected CheckBox minPriceSwitch;
    protected CheckBox maxPctSwitch;
    protected CheckBox minPctSwitch;

    protected HandicapPresenter quoteLoader;
    /**
     * Previous close taken from the basic quote; while it is still 0, applyBranchQuote ignores
     * pushes because no change rate can be worked out.
     */
    protected double closePrice;

    private double parseInput(EditText editText) {
        String value = editText.getText().toString();
        double temp = NumberUtils.parseDoubleSafe(value);
        return temp;
    }

    /**
     * Extras written here are read back in initData under the same keys. A requestCode of -1
     * starts the screen normally; any other value casts context to Activity and starts for a
     * result, so the caller must then be an Activity.
     */
    public static void launchForResult(Context context, int marketId, String stkCode, String stockName, int type, String title, Serializable object, int requestCode, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("market_id", marketId);
        intent.putExtra("code", stkCode);
        intent.putExtra("name", stockName);
        intent.putExtra("type", type);
        intent.putExtra("object", object);
        if (requestCode != -1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void launchWithoutObject(Context context, int marketid, String stkCode, String stockName, int type, String title, Class cls) {
        launchForResult(context, marketid, stkCode, stockName, type, title, null, -1, cls);
    }

    @Override
    public void onQuotePush(List<DzPushItemVo> list, int subscription) {

    }

    @Override
    public void onBranchPush(final List<DzPushItemBranch> list, int subscription) {
        // Pushes may arrive on another thread, so the view updates are posted to the UI thread.
        // Items are applied in order, so the last one in the list ends up shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DzPushItemBranch temp : list) {
                    applyBranchQuote(temp);
                }
            }
        });
    }

    private void applyBranchQuote(DzPushItemBranch branchData) {
        // Prices that are NaN or not positive are skipped so the display never shows a broken
        // quote.
        if (Double.isNaN(branchData.now) || branchData.now <= 0) return;
        if (Double.isNaN(closePrice) || closePrice <= 0) return;
        // The change rate is kept to five decimals because showQuote multiplies it by 100 and
        // rounds to two decimals of percent.
        double pctValue = PriceMath.changeRate(branchData.now, closePrice);
        BaseHandicapBean temp = new BaseHandicapBean();
        temp.setNowPrice(NumberUtils.formatFixed(branchData.now, 2, true));
        temp.setChangePct(NumberUtils.formatFixed(pctValue, 5, true));
        showQuote(temp);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_warning_setup, null);
    }

    /**
     * A hook that subclasses can override; by default it applies checkInputRules.
     */
    protected boolean validateInput() {
        return checkInputRules();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushSubscription != null) {
            pushSubscription.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Live pushes stop while the screen is hidden and are resubscribed in onResume.
        if (pushSubscription != null) {
            pushSubscription.unsubscribe();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pushSubscription != null) {
            pushSubscription.subscribe();
        }
    }

    /**
     * Each of the four limits is formatted to two decimals. A value that comes out as zero, such
     * as 0.004 becoming "0.00", counts as unset, so its input is cleared and its switch turned
     * off. A null warning leaves the form as it is.
     */
    public final void fillForm(WarningConfig warning) {
        if (warning != null) {
            String maxPrice = NumberUtils.formatFixed(warning.upperLimit, 2, true);
            if (NumberUtils.parseDoubleSafe(maxPrice) != 0) {
                maxPriceInput.setText(maxPrice);
                maxPriceSwitch.setChecked(true);
            } else {
                maxPriceInput.setText("");
                maxPriceSwitch.setChecked(false);
            }

            String minPrice = NumberUtils.formatFixed(warning.lowerLimit, 2, true);
            if (NumberUtils.parseDoubleSafe(minPrice) != 0) {
                minPriceInput.setText(minPrice);
                minPriceSwitch.setChecked(true);
            } else {
                minPriceInput.setText("");
                minPriceSwitch.setChecked(false);
            }

            String maxPct = NumberUtils.formatFixed(warning.changeUpLimit, 2, true);
            if (NumberUtils.parseDoubleSafe(maxPct) != 0) {
                maxPctInput.setText(maxPct);
                maxPctSwitch.setChecked(true);
            } else {
                maxPctInput.setText("");
                maxPctSwitch.setChecked(false);
            }

            String minPct = NumberUtils.formatFixed(warning.changeDownLimit, 2, true);
            if (NumberUtils.parseDoubleSafe(minPct) != 0) {
                minPctInput.setText(minPct);
                minPctSwitch.setChecked(true);
            } else {
                minPctInput.setText("");
                minPctSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name_id);
        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code_id);
        newPriceView = (TextView) rootView.findViewById(R.id.stock_new_price_id);
        changePctView = (TextView) rootView.findViewById(R.id.stock_change_pct_id);
        // 输入框
        maxPriceInput = (EditText) rootView.findViewById(R.id.stock_max_price_id);
        minPriceInput = (EditText) rootView.findViewById(R.id.stock_min_price_id);
        maxPctInput = (EditText) rootView.findViewById(R.id.stock_max_pct_id);
        minPctInput = (EditText) rootView.findViewById(R.id.stock_min_pct_id);
        // 开关
        maxPriceSwitch = (CheckBox) rootView.findViewById(R.id.stock_max_price_switch_id);
        minPriceSwitch = (CheckBox) rootView.findViewById(R.id.stock_min_price_switch_id);
        maxPctSwitch = (CheckBox) rootView.findViewById(R.id.stock_max_pct_switch_id);
        minPctSwitch = (CheckBox) rootView.findViewById(R.id.stock_min_pct_switch_id);
        // button
        saveButton = (Button) rootView.findViewById(R.id.save_id);
        deleteButton = (Button) rootView.findViewById(R.id.delete_id);
        refreshButton.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getString(R.string.act_my_warning));

        // Focusing an input turns its switch on, so a value being typed is also checked and saved.
        maxPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == maxPriceInput && hasFocus) {
                    maxPriceSwitch.setChecked(true);
                }
            }
        });

        minPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == minPriceInput && hasFocus) {
                    minPriceSwitch.setChecked(true);
                }
            }
        });

        maxPctInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == maxPctInput && hasFocus) {
                    maxPctSwitch.setChecked(true);
                }
            }
        });

        minPctInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == minPctInput && hasFocus) {
                    minPctSwitch.setChecked(true);
                }
            }
        });

        saveButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only a record that passes validation is built and passed to the subclass.
                if (validateInput()) {// 验证通过
                    WarningConfig temp = buildWarningItem();
                    saveWarning(temp);
                }
            }
        });

        deleteButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The record to delete is built from the current form, not from the original
                // warning, so its stock is identified by the market id and code in stock.
                WarningConfig temp = buildWarningItem();
                deleteWarning(temp);
            }
        });
        // Only mode 1, the edit screen, shows the delete button.
        int mode = getMode();
        if (mode == 1) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing by default; it only needs overriding where getMode returns 1, because the
     * button is hidden otherwise.
     */
    protected void deleteWarning(WarningConfig temp) {
    }

    protected abstract int getMode();

    protected abstract void saveWarning(WarningConfig temp);

    @Override
    protected void initData() {
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        // An empty or missing title falls back to the app name.
        titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        int marketId = it.getIntExtra("market_id", 0);
        String code = it.getStringExtra("code");// 股票代码
        String name = it.getStringExtra("name");// 股票名称
        int type = it.getIntExtra("type", 0);// 股票Type
        stock = new StockBaseBean(name, code, marketId, type);
        stockNameView.setText(TextUtils.isEmpty(name) ? "-" : name);
        stockCodeView.setText(TextUtils.isEmpty(code) ? "-" : String.valueOf(code));
        // Placeholders stay until the basic quote arrives; while they are shown, validation
        // compares the limits against whatever they parse to.
        newPriceView.setText("-");
        changePctView.setText("-");
        quoteLoader = new HandicapPresenter(this, stock);
        quoteLoader.loadBasic(false, new ListResultHandler<BaseHandicapBean>() {

            @Override
            public void dispatch(List<BaseHandicapBean> list, int errcode, String err) {
                // Only a successful result with at least one row sets closePrice, replaces the
                // shown name, shows the quote and starts the live subscription. On failure the
                // screen keeps its placeholders and gets no pushes.
                if (list.size() > 0 && errcode == 0) {
                    BaseHandicapBean temp = list.get(0);
                    closePrice = NumberUtils.parseDoubleSafe(temp.getClosePrice());
                    if (!TextUtils.isEmpty(temp.getStkName())) {
                        stockNameView.setText(temp.getStkName());
                    }
                    showQuote(temp);
                    subscribeStock(new SimpleStock(stock.getStkCode(), stock.getMarketid()));
                }
            }
        });
        final Serializable object = it.getSerializableExtra("object");
        // Only the edit screen passes a record; the add screen passes null, so its form starts
        // empty.
        if (object != null && object instanceof WarningConfig) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillForm((WarningConfig) object);
                }
            });
        }
    }

    private void subscribeStock(SimpleStock temp) {
        List<SimpleStock> list = new ArrayList<SimpleStock>(1);
        list.add(temp);
        // Subscribes to the single stock that was just loaded and keeps the subscriber so the
        // lifecycle methods can pause, resume and release it.
        pushSubscription = new PushSubscriber(list, this, 1, 0, "warning");
        pushSubscription.subscribe();
    }

    private void showQuote(BaseHandicapBean temp) {
        // "--" marks a missing value and is shown unchanged.
        if ("--".equals(temp.getNowPrice())) {
            newPriceView.setText(temp.getNowPrice());
        } else {
            newPriceView.setText(NumberUtils.formatStringDecimal(temp.getNowPrice(), 2, true));
        }
        if ("--".equals(temp.getChangePct())) {
            changePctView.setText(temp.getChangePct());
            changePctView.setTextColor(UiUtils.getColorRes(R.color.home_index_gray));
            newPriceView.setTextColor(UiUtils.getColorRes(R.color.home_index_gray));
        } else {
            // The change is converted to percent and rounded to two decimals. For example,
            // "0.01234" becomes 1.234 and then 1.23, shown as "+1.23%" in red; "-0.005" becomes
            // "-0.50%" in green; zero is shown in gray. Only positive values get a "+", because
            // negative ones already carry their sign.
            double value = NumberUtils.parseDoubleSafe(temp.getChangePct()) * 100;
            value = NumberUtils.roundToDouble(value, 2, true);

            String finalV = NumberUtils.formatFixed(value, 2, true);
            if (value > 0) {
                changePctView.setText("+" + finalV + "%");
                changePctView.setTextColor(UiUtils.getColorRes(R.color.home_index_red));
                newPriceView.setTextColor(UiUtils.getColorRes(R.color.home_index_red));
            } else if (value < 0) {
                changePctView.setText(finalV + "%");
                changePctView.setTextColor(UiUtils.getColorRes(R.color.home_index_green));
                newPriceView.setTextColor(UiUtils.getColorRes(R.color.home_index_green));
            } else {
                changePctView.setText(finalV + "%");
                changePctView.setTextColor(UiUtils.getColorRes(R.color.home_index_gray));
                newPriceView.setTextColor(UiUtils.getColorRes(R.color.home_index_gray));
            }
        }
    }

    /**
     * Checks the limits against the current quote as displayed. The upper price must be above the
     * shown price and the lower price below it. The up change must be above the shown change. The
     * down change is typed as a positive amount and negated: with a change of -2.5%, typing 2
     * gives -2, which is not below -2.5, so it fails. The first failed check shows its tip and
     * returns false. Limits whose switch is off are not checked. At least one switch must be on.
     */
    boolean checkInputRules() {
        boolean result = false;
        double newPrice = NumberUtils.parseDoubleSafe(newPriceView.getText().toString());
        double pct = getChangePercent();
        if (maxPriceSwitch.isChecked()) {
            double maxPrice = parseInput(maxPriceInput);
            if (maxPrice <= newPrice) {
                ToastUtil.showToastRes(this, R.string.warning_check_tip1);
                return result;
            }
        }
        if (minPriceSwitch.isChecked()) {
            double minPrice = parseInput(minPriceInput);
            if (minPrice >= newPrice) {
                ToastUtil.showToastRes(this, R.string.warning_check_tip2);
                return result;
            }
        }
        if (maxPctSwitch.isChecked()) {
            double maxPct = parseInput(maxPctInput);
            if (maxPct <= pct) {
                ToastUtil.showToastRes(this, R.string.warning_check_tip3);
                return result;
            }
        }
        if (minPctSwitch.isChecked()) {
            double minPct = -parseInput(minPctInput);
            if (minPct >= pct) {
                ToastUtil.showToastRes(this, R.string.warning_check_tip4);
                return result;
            }
        }
        if (noAlertSwitchChecked()) {
            // 没有设置预警价格
            ToastUtil.showToastRes(this, R.string.warning_setting_tip);
        } else {
            //通过验证
            result = true;
        }
        return result;
    }

    /**
     * True only when all four switches are off.
     */
    boolean noAlertSwitchChecked() {
        boolean result = false;
        if (!maxPctSwitch.isChecked()
                && !minPctSwitch.isChecked()
                && !maxPriceSwitch.isChecked()
                && !minPriceSwitch.isChecked()) {
            result = true;
        }
        return result;
    }

    /**
     * All four limits are read and rounded to two decimals even when their switch is off; the
     * enabled flags record which ones apply. The down change is stored as typed, as a positive
     * amount. The market id goes to alertType, the code to stockName and the displayed name to
     * unit; WAdditionActivity and WarningAdapter read these fields back in that sense.
     */
    private WarningConfig buildWarningItem() {
        WarningConfig temp = new WarningConfig();
        temp.upperEnabled = maxPriceSwitch.isChecked();
        temp.lowerEnabled = minPriceSwitch.isChecked();
        temp.changeUpEnabled = maxPctSwitch.isChecked();
        temp.changeDownEnabled = minPctSwitch.isChecked();

        temp.upperLimit = NumberUtils.round(NumberUtils.parseDoubleSafe(maxPriceInput.getText().toString()), 2);
        temp.lowerLimit = NumberUtils.round(NumberUtils.parseDoubleSafe(minPriceInput.getText().toString()), 2);
        temp.changeUpLimit = NumberUtils.round(NumberUtils.parseDoubleSafe(maxPctInput.getText().toString()), 2);
        temp.changeDownLimit = NumberUtils.round(NumberUtils.parseDoubleSafe(minPctInput.getText().toString()), 2);
        temp.alertType = stock.getMarketid();
        temp.stockName = stock.getStkCode();
        temp.unit = stockNameView.getText().toString();
        return temp;
    }

    /**
     * Reads the change from the label that showQuote writes. For example, "+1.23%" has its final
     * "%" removed and parses to 1.23. Text without "%", such as the "-" placeholder, gives 0.
     */
    private double getChangePercent() {
        double pct = 0;
        String pctTxt = changePctView.getText().toString();
        if (!TextUtils.isEmpty(pctTxt) && pctTxt.contains("%")) {
            pctTxt = pctTxt.substring(0, pctTxt.length() - 1);
            pct = NumberUtils.parseDoubleSafe(pctTxt);
        }
        return pct;
    }

}
