/*
 * Receiver for HandicapPresenter results: parsed beans with a price color, merged finance JSON
 * with server time, raw lookup JSON and error codes.
 */
package com.dz.adviser.main.quatation.market.listener;

import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;

import org.json.JSONObject;

public interface HandicapListener {
    void onHandicapLoaded(BaseHandicapBean result, int priceColor,
                          boolean handicap_state);

    void onFinanceLoaded(JSONObject response, int priceColor,
                         String time);

    void onError(int errorCode, String message);

    void onRawData(JSONObject response);
}
