/*
 * Loads the user's price warnings, prepares them for display, and sends save, update and remove
 * requests through WarningRequest. Loading is a chain of asynchronous steps. First the warning
 * query runs. Then a quote request copies each stock's name into the config's unit field. Then a
 * query of the user's optional stocks splits the list into an optional group and an other group
 * before it reaches the WarningCallback. Save, update and remove answer through the ErrorCallback.
 * Both listeners are read only when a response arrives, so they must be set before then.
 */
package com.dz.adviser.main.warning.api;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dz.adviser.callback.AbstractListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.widget.dialog.CommonDialog;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WarningManager {
    private Context context;
    /**
     * Receives the grouped list from loadWarnings, or its failure through onError2.
     */
    private WarningCallbacks.WarningCallback listener;
    /**
     * Receives the outcome of save, update and remove, on success as well as on failure.
     */
    private WarningCallbacks.ErrorCallback errorListener;

    /**
     * Both callbacks start as null, so nothing is reported until the setters are called.
     */
    public WarningManager(Context ctx) {
        context = ctx;
        listener = null;
        errorListener = null;
    }

    public WarningManager(Context ctx, WarningCallbacks.ErrorCallback callback) {
        context = ctx;
        listener = null;
        errorListener = callback;
    }

    /**
     * Entry point for post-processing a loaded list; the naming step in turn starts the grouping
     * step.
     */
    private void enrichWarnings(final List<WarningConfig> configs) {
        fetchStockNames(configs);
    }

    /**
     * Splits configs by whether the stock is among the user's optional stocks. For example,
     * configs A, B and C with only A optional give [optional header, A, other header, B, C].
     */
    private void groupByOptional(final List<WarningConfig> configs, SelfStockManager manager) {
        manager.queryStocks(new ListResultHandler<SimpleStock>() {
            @Override
            public void dispatch(List<SimpleStock> stocks, int code, String msg) {
                List<WarningConfig> data = new ArrayList<>();
                // If the query fails or the user has no optional stocks, the configs are passed on
                // unchanged and without headers.
                if (stocks.size() > 0 && code == 0) {
                    List<WarningConfig> selfData = new ArrayList<>();
                    List<WarningConfig> nonSelfData = new ArrayList<>();
                    // Original order is kept inside each group; a config joins the optional group
                    // if any returned stock matches it.
                    for (WarningConfig config : configs) {
                        boolean matched = false;
                        for (SimpleStock ss : stocks) {
                            if (matchesStock(ss, config)) {
                                matched = true;
                                break;
                            }
                        }
                        if (matched) {
                            selfData.add(config);
                        } else {
                            nonSelfData.add(config);
                        }
                    }
                    // each group starts with a header entry carrying its title
                    if (selfData.size() > 0) {
                        WarningConfig wcSelf = new WarningConfig();
                        wcSelf.note = context.getResources().getString(R.string.optional_stock);
                        wcSelf.enabled = true;
                        selfData.add(0, wcSelf);
                    }
                    // The other header is added only when both groups exist. If every config is
                    // optional, only the optional header appears; if none is, the else branch
                    // above never runs here, and a list with no matches gets no header at all.
                    if (selfData.size() > 0 && nonSelfData.size() > 0) {
                        WarningConfig wcOther = new WarningConfig();
                        wcOther.note = context.getResources().getString(R.string.not_optional_stock);
                        wcOther.enabled = true;
                        nonSelfData.add(0, wcOther);
                    }
                    data.addAll(selfData);
                    data.addAll(nonSelfData);
                } else {
                    data.addAll(configs);
                }
                // With no listener set, the grouped list is dropped.
                if (listener != null) {
                    listener.onLoaded(data);
                }
            }
        });
    }

    /**
     * In these configs, stockName holds the stock code and alertType the market id. A config
     * matches only when both are equal, and an empty code never matches.
     */
    private boolean matchesStock(SimpleStock stock, WarningConfig config) {
        return config != null && stock != null &&
                !TextUtils.isEmpty(config.stockName) && config.stockName.equals(stock.getCode()) && config.alertType == stock.getMarket();
    }

    /**
     * Same rule as matchesStock, applied to a quote result.
     */
    private boolean matchesBean(OptionalStockBean bean, WarningConfig config) {
        return config != null && bean != null &&
                !TextUtils.isEmpty(config.stockName) && config.stockName.equals(bean.getStockCode()) && config.alertType == bean.getStockMarket();
    }

    /**
     * Load failures go to onError2 on the list listener, not to errorListener.
     */
    private void reportError(int code, String msg) {
        if (listener != null) {
            listener.onError2(code, msg);
        }
    }

    /**
     * Requests quotes for every config's code and market, then writes each returned stock name
     * into the unit field of the first matching config. If two configs share a stock, only the
     * first gets the name.
     */
    private void fetchStockNames(final List<WarningConfig> configs) {
        final List<SimpleStock> stocks = new ArrayList<>(configs.size());
        for (WarningConfig config : configs) {
            stocks.add(new SimpleStock(config.stockName, config.alertType));
        }
        final SelfStockManager manager = new SelfStockManager(context);
        manager.fetchQuotes(stocks, new ListResultHandler<OptionalStockBean>() {
            @Override
            public void dispatch(List<OptionalStockBean> optionalList, int code, String msg) {
                // On a failed or empty quote response, names are left as they were, but grouping
                // still runs.
                if (optionalList.size() > 0 && code == 0) {
                    for (OptionalStockBean selfStock : optionalList) {
                        for (WarningConfig config : configs) {
                            if (matchesBean(selfStock, config)) {
                                config.unit = selfStock.getStockName();
                                break;
                            }
                        }
                    }
                }
                // The same manager is reused to query the optional stocks.
                groupByOptional(configs, manager);
            }
        });
    }

    /**
     * Starts the load chain. Only a query failure is reported directly; success goes through
     * naming and grouping before onLoaded.
     */
    public void loadWarnings() {
        WarningRequest requester = new WarningRequest(context);
        requester.queryWarnings(new AbstractListCallback<WarningConfig>() {
            @Override
            public void onFailure(int errCode, String msg) {
                reportError(errCode, msg);
            }

            @Override
            public void onSuccess(List<WarningConfig> configList, int code) {
                enrichWarnings(configList);
            }
        });
    }

    /**
     * Success is also delivered through onError, with the response code and the response's "msg"
     * text. result.get(0) relies on WarningRequest passing a one-element list holding the
     * response.
     */
    public void removeWarning(final int alertType, final String stockCode) {
        WarningRequest requester = new WarningRequest(context);
        requester.removeWarning(alertType, stockCode, new AbstractListCallback<JSONObject>() {
            @Override
            public void onFailure(int errCode, String msg) {
                if (errorListener != null) {
                    errorListener.onError(errCode, msg);
                }
            }

            @Override
            public void onSuccess(List<JSONObject> result, int code) {
                if (errorListener != null) {
                    JSONObject json = result.get(0);
                    errorListener.onError(code, json.optString("msg"));
                }
            }
        });
    }

    public final void setListener(WarningCallbacks.WarningCallback listener) {
        this.listener = listener;
    }

    public final void setErrorListener(WarningCallbacks.ErrorCallback errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Reports the outcome exactly as removeWarning does.
     */
    public void saveWarning(WarningConfig config) {
        WarningRequest request = new WarningRequest(context);
        request.saveWarning(config, new AbstractListCallback<JSONObject>() {
            @Override
            public void onFailure(int errCode, String msg) {
                if (errorListener != null) {
                    errorListener.onError(errCode, msg);
                }
            }

            @Override
            public void onSuccess(List<JSONObject> result, int code) {
                if (errorListener != null) {
                    JSONObject json = result.get(0);
                    errorListener.onError(code, json.optString("msg"));
                }
            }
        });
    }

    /**
     * Reports the outcome exactly as removeWarning does.
     */
    public void updateWarning(WarningConfig config) {
        WarningRequest request = new WarningRequest(context);
        request.updateWarning(config, new AbstractListCallback<JSONObject>() {
            @Override
            public void onFailure(int errCode, String msg) {
                if (errorListener != null) {
                    errorListener.onError(errCode, msg);
                }
            }

            @Override
            public void onSuccess(List<JSONObject> result, int code) {
                if (errorListener != null) {
                    JSONObject json = result.get(0);
                    errorListener.onError(code, json.optString("msg"));
                }
            }
        });
    }

    /**
     * The confirmation message is formatted with config.unit, the stock name filled in during
     * loading. Only the positive button sends the removal; every click closes the dialog.
     */
    public void confirmRemove(final WarningConfig config) {
        String title = context.getResources().getString(R.string.act_delete_warning);
        String msg = context.getResources().getString(R.string.warning_delete_tip);
        new CommonDialog.CommonDialogBuilder(context).setTitle(title)
                .setMessage(String.format(msg, config.unit)).setCancelable(true).setCancelText(R.string.btn_cancel).setConfirmText(R.string.btn_ok).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        removeWarning(config.alertType, config.stockName);
                        break;
                }
                dialog.cancel();
            }
        }).show();
    }
}
