/*
 * Wraps the gold and fund HTTP endpoints: gold tickets and gold peas given or consumed, payment,
 * profit and balance queries, and record lists. Each public method fills a QueryBuilder, posts it
 * as JSON with RequestSender.postJsonRequest to a URL from APIConfig.getGoldUrl or getFundUrl, and
 * turns the ApiResponseListener's onSuccess or onFailure into a call to
 * ListResultHandler.dispatch(list, code, message). On success the code is 0 and the message comes
 * from the listener's getMessage(). On failure an empty list is passed along with the server's
 * code and message. Session queries read the session id and consume calls read the user id from
 * DZApplication; the class itself keeps no state between calls.
 */
package com.dz.adviser.main.my.gold;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.my.sort.AccountRecordComparator;
import com.dz.adviser.main.my.sort.GoldRecordComparator;
import com.dz.adviser.main.my.vo.AccountBalanceBean;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.my.vo.GoldBeanRecord;
import com.dz.adviser.main.my.vo.GoldDetail;
import com.dz.adviser.main.my.vo.GoldRecord;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoldApi
{
    public GoldApi(Context context)
    {
    }

    /**
     * 派发金券
     */
    public void giveGoldTicket(int customerId, int couponCount, int couponId, String expiredRoom, final ListResultHandler<String> callback)
    {
        // couponCount is sent under the "ticket" key, with days fixed at 1000 and opeatorType 3;
        // expiredRoom travels as the free-text "remark".
        QueryBuilder qb = new QueryBuilder();
        qb.appendInt("customerId", customerId);
        qb.appendInt("ticket", couponCount);
        qb.appendInt("days", 1000);
        qb.appendString("remark", expiredRoom);
        qb.appendInt("opeatorType", 3);
        String url = APIConfig.getGoldUrl("/gold/give_goldTicket");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                if (callback != null)
                {
                    // The response body is not read; success is reported as an empty list with
                    // code 0.
                    callback.dispatch(new ArrayList<String>(0), 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 消耗金券
     */
    public void consumeGoldTicket(int kind, int useCount, String expiredRoom, final ListResultHandler<String> callback)
    {
        // The ticket count parameter carries kind, and the customer is always the logged-in user
        // from DZApplication, with opeatorType 9.
        QueryBuilder qb = new QueryBuilder();
        qb.appendInt("ticket", kind);
        qb.appendInt("customerId", DZApplication.getApplication().getUserId());
        qb.appendString("remark", expiredRoom);
        qb.appendInt("opeatorType", 9);
        String url = APIConfig.getGoldUrl("/gold/consume_goldTicket");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Sends the current session and the chosen cfgId; on success the handler receives a
     * one-element list holding the response's resultUrl.
     */
    public void payMoney(int cfgId, final ListResultHandler<String> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        qb.appendInt("cfgId", cfgId);
        String url = APIConfig.getGoldUrl("/gold/pay_money");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                if (callback != null)
                {
                    // optString gives an empty string when resultUrl is absent, so the list still
                    // has exactly one element in that case.
                    String resultUrl = jsonRet.optString("resultUrl");
                    List<String> li = callback.newList(1);
                    li.add(resultUrl);
                    callback.dispatch(li, 0, getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {

                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }

            }
        });
    }

    /**
     * Unlike the other operations, opeatorType is appended here as the string "1" rather than
     * through appendInt, and the pea amount is passed through as the caller's string.
     */
    public void givePea(int customerId, String customerPhone, String peaCount, String expiredRoom, final ListResultHandler<String> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendInt("customerId", customerId);
        qb.appendString("pea", peaCount);
        qb.appendString("remark", expiredRoom);
        qb.appendString("opeatorType", "1");
        String url = APIConfig.getGoldUrl("/gold/give_goldPea");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The whole response object is serialised back to a single string, so the caller has to parse
     * the fields it needs.
     */
    public void queryProfitAsset(long peaNum, final ListResultHandler<String> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        qb.appendLong("peaNum", peaNum);
        String url = APIConfig.getGoldUrl("/gold/profit_asset");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                if (callback != null)
                {
                    List<String> li = callback.newList(1);
                    li.add(jsonRet.toString());
                    callback.dispatch(li, 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryTicketPea(final ListResultHandler<AssetAmount> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        String url = APIConfig.getGoldUrl("/gold/query_ticketPea");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {

                // Maps "ticket" to goldCoin and "pea" to goldBean, and reads the conversion rates
                // with defaults of 1 for ticketRate, 1000 for peaRate and 0 for convertRate when
                // the keys are missing.
                if (callback != null)
                {
                    List<AssetAmount> li = callback.newList(1);
                    AssetAmount amount = new AssetAmount();
                    amount.goldCoin = jsonRet.optString("ticket");
                    amount.goldBean = jsonRet.optString("pea");
                    amount.ticketRatio = jsonRet.optInt("ticketRate", 1);
                    amount.beanRatio = jsonRet.optInt("peaRate", 1000);
                    amount.portion = jsonRet.optInt("convertRate", 0);
                    // For example, pea "2500" with peaRate 1000 gives 2500 / 1000.0 = 2.5 before
                    // formatFixed applies two digits. A rate of 0 skips the division and leaves
                    // transferMoney as AssetAmount sets it, instead of storing an infinite
                    // quotient.
                    if (amount.beanRatio != 0)
                    {
                        amount.transferMoney = NumberUtils.formatFixed(NumberUtils.parseLongSafe(amount.goldBean) / (double) amount.beanRatio, 2, true);
                    }
                    if (amount.ticketRatio != 0)
                    {
                        amount.ticketMoney = NumberUtils.formatFixed(NumberUtils.parseLongSafe(amount.goldCoin) / (double) amount.ticketRatio, 2, true);
                    }
                    li.add(amount);
                    callback.dispatch(li, 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<AssetAmount>(0), errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The pea count and remark are sent for the logged-in user's id with opeatorType 5.
     */
    public void consumePea(String customerPhone, int peaCount, String expiredRoom, final ListResultHandler<String> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendInt("customerId", DZApplication.getApplication().getUserId());
        qb.appendInt("pea", peaCount);
        qb.appendString("remark", expiredRoom);
        qb.appendInt("opeatorType", 5);
        String url = APIConfig.getGoldUrl("/gold/consume_goldPea");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), 0, getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryAccount(final ListResultHandler<String> callback)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        String url = APIConfig.getFundUrl("/fund/query_account");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                // When "profit" is missing or JSON null, nothing is dispatched, so the handler
                // gets no success call at all.
                if (callback == null || jsonRet.isNull("profit"))
                    return;

                String profit = jsonRet.optString("profit");
                // Rounds half-up to two decimals: "12.345" becomes "12.35" and "3" becomes "3.00".
                // A non-numeric string makes the BigDecimal constructor throw
                // NumberFormatException.
                profit = new BigDecimal(profit).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                List<String> li = callback.newList(1);
                li.add(profit);
                callback.dispatch(li, 0, getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (callback != null)
                {
                    callback.dispatch(new ArrayList<String>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryAccountRecord(final ListResultHandler<AccountBalanceBean> listener)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        // Every list query sends the same fixed window of lastId 0 and count 100; none of them
        // pages further.
        qb.appendInt("lastId", 0);
        qb.appendInt("count", 100);
        String url = APIConfig.getFundUrl("/fund/query_account_record");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                // Both a null "data" field and an empty array are reported as success with an
                // empty list, so the handler can clear its view.
                if (jsonRet.isNull("data"))
                {
                    if (listener != null)
                    {
                        listener.dispatch(new ArrayList<AccountBalanceBean>(0), 0, getMessage());
                    }
                    return;
                }

                JSONArray dataArray = jsonRet.optJSONArray("data");

                if (listener == null)
                    return;

                if (dataArray == null || dataArray.length() < 1)
                {
                    listener.dispatch(new ArrayList<AccountBalanceBean>(0), 0, getMessage());
                    return;
                }

                Type type = new TypeToken<List<AccountBalanceBean>>()
                {
                }.getType();

                // Gson maps the array into beans, which are copied into the handler's own list and
                // then ordered by AccountRecordComparator.
                List<AccountBalanceBean> li = JsonUtils.getGson().fromJson(dataArray.toString(), type);
                List<AccountBalanceBean> ret = listener.newList(li.size());
                ret.addAll(li);
                Collections.sort(ret, new AccountRecordComparator());
                listener.dispatch(ret, 0, getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (listener != null)
                {
                    listener.dispatch(new ArrayList<AccountBalanceBean>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryEffective(final ListResultHandler<GoldDetail> listener)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        qb.appendInt("lastId", 0);
        qb.appendInt("count", 100);
        String url = APIConfig.getGoldUrl("/gold/query_effective");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                // Unlike queryAccountRecord, a null "data" field here returns without calling the
                // listener.
                if (jsonRet.isNull("data"))
                {
                    return;
                }

                JSONArray dataArray = jsonRet.optJSONArray("data");

                if (listener == null)
                    return;

                Type type = new TypeToken<List<GoldDetail>>()
                {
                }.getType();

                // Records are handed over in the order the server sent them, after being copied
                // into the list from listener.newList.
                List<GoldDetail> li = JsonUtils.getGson().fromJson(dataArray.toString(), type);
                List<GoldDetail> ret = listener.newList(li.size());
                ret.addAll(li);
                listener.dispatch(ret, 0, getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (listener != null)
                {
                    listener.dispatch(new ArrayList<GoldDetail>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryTicket(final ListResultHandler<GoldRecord> listener)
    {
        // Same fixed request window and dispatch path as queryEffective, apart from the sort
        // before dispatch.
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        qb.appendInt("lastId", 0);
        qb.appendInt("count", 100);
        String url = APIConfig.getGoldUrl("/gold/query_ticket");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                if (jsonRet.isNull("data"))
                {
                    return;
                }

                JSONArray dataArray = jsonRet.optJSONArray("data");

                if (listener == null)
                    return;

                Type type = new TypeToken<List<GoldRecord>>()
                {
                }.getType();

                List<GoldRecord> li = JsonUtils.getGson().fromJson(dataArray.toString(), type);
                List<GoldRecord> ret = listener.newList(li.size());
                ret.addAll(li);
                // Sorted with GoldRecordComparator before dispatch, whereas queryEffective and
                // queryPea keep the order in which the records arrived.
                Collections.sort(ret, new GoldRecordComparator());
                listener.dispatch(ret, 0, getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (listener != null)
                {
                    listener.dispatch(new ArrayList<GoldRecord>(0), errorCode, errorMsg);
                }
            }
        });
    }

    public void queryPea(final ListResultHandler<GoldBeanRecord> listener)
    {
        QueryBuilder qb = new QueryBuilder();
        qb.appendString("sessionCode", DZApplication.getApplication().getSessionId());
        qb.appendInt("lastId", 0);
        qb.appendInt("count", 100);
        String url = APIConfig.getGoldUrl("/gold/query_pea");
        RequestSender.postJsonRequest(url, qb.build(), new ApiResponseListener()
        {
            @Override
            public void onSuccess(JSONObject jsonRet)
            {
                // A null "data" field ends the call without notifying the listener.
                if (jsonRet.isNull("data"))
                    return;

                JSONArray dataArray = jsonRet.optJSONArray("data");

                Type type = new TypeToken<List<GoldBeanRecord>>()
                {
                }.getType();

                // Parsing happens before the listener check, so the records are decoded even when
                // no listener was given.
                List<GoldBeanRecord> li = JsonUtils.getGson().fromJson(dataArray.toString(), type);
                if (listener != null)
                {
                    // A non-empty result is passed straight from Gson without being copied through
                    // newList. An empty one is reported as code -1 with "empty data!", whereas
                    // queryAccountRecord reports an empty result as code 0.
                    if (li.size() > 0)
                        listener.dispatch(li, 0, getMessage());
                    else
                        listener.dispatch(listener.newList(0), -1, "empty data!");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (listener != null)
                {
                    // Failure also uses the handler's newList(0) for the empty list, where the
                    // other methods build a plain ArrayList.
                    listener.dispatch(listener.newList(0), errorCode, errorMsg);
                }
            }
        });
    }

}
