/*
 * Sends four POST requests through RequestSender and turns the JSON replies into lists delivered
 * by ListResultHandler.dispatch(list, code, message). Success uses code 0 and an empty message.
 * Failures pass the network code, or -1 for a parse exception or, in queryPermission, an empty
 * result. Only loadStockChosen moves to the executor first; the others send from the caller's
 * thread. Calls tied to a user add sessionCode, and organisation lookups add orgCode. Fields are
 * read with opt* getters, so missing keys become "", 0, 0L or false rather than errors.
 */
package com.dz.adviser.main.mainpage.banner;

import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.mainpage.vo.DzPermissionVo;
import com.dz.adviser.main.mainpage.vo.DzStockChosenVo;
import com.dz.adviser.main.mainpage.vo.DzSymbolVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.dz.adviser.utils.payment.PaymentComboParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockChosenRepository {

    /**
     * A null handler is allowed: the request is still sent, but success goes unreported.
     */
    public void loadStockChosen(final ListResultHandler<DzStockChosenVo> handler) {

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override public void run() {
                fetchStockChosen(handler);
            }
        });
    }

    private void fetchStockChosen(final ListResultHandler<DzStockChosenVo> handler) {
        // 配置当前机构号params
        final QueryBuilder builder = new QueryBuilder();
        builder.putString("orgCode", APIConfig.getOrgCode());
        // 通过network-request从网络上获取数据
        RequestSender.postString(APIConfig.getStockChosenUrl("/choose/query_appfirst"), builder.build(), new ApiResponseListener(){
            @Override public void onSuccess(JSONObject response) {
                try {
                    // When "data" is missing or JSON null, nothing is dispatched at all, so the
                    // caller gets no reply.
                    if (handler != null && !response.isNull("data")) {
                        JSONArray array = response.optJSONArray("data");

                        int size = array.length();
                        // newList lets the handler choose the list type, sized here to the number
                        // of records.
                        List<DzStockChosenVo> result = handler.newList(size);

                        for (int i = 0; i < size; i++) {
                            JSONObject o = array.optJSONObject(i);

                            DzStockChosenVo vo = new DzStockChosenVo();
                            // 模型编号
                            vo.modeId = o.optString("modeId");
                            // 模型代码
                            vo.modeCode = o.optString("modeCode");
                            // 模型名称
                            vo.modeName = o.optString("modeName");
                            // 当日涨幅
                            vo.dayRise = o.optString("dayRise");
                            // 模型胜率
                            vo.winRate = o.optString("winRate");
                            // 选股标志
                            vo.selectFlag = o.optString("selectFlag");
                            // 技术指标
                            vo.techQuota = o.optString("techQuota");
                            // 个数
                            vo.number = o.optInt("num");
                            // 交易日
                            vo.day = o.optString("day");
                            vo.dataFlag = o.optBoolean("dataFlag");

                            try {
                                // A comma-separated string is split with empty pieces dropped, so
                                // "a,,b" gives [a, b]. A missing field reads as "" and adds no
                                // tags.
                                String[] tags = vo.techQuota.split(",");
                                for (String tag : tags) {
                                    if (!TextUtils.isEmpty(tag)) {
                                        vo.tags.add(tag);
                                    }
                                }
                            } catch (Exception e) {
                                Loggers.debugLogger.warn("StockChosenPresenter", "处理技术指标失败：" + vo.techQuota);
                            }

                            // 选股记录
                            JSONArray v = o.optJSONArray("v");
                            // A record without a "v" array throws here and ends in the catch
                            // below, which discards every record.
                            int symbolSize = v.length();
                            for (int jj = 0; jj < symbolSize; jj++) {
                                JSONObject jo = v.optJSONObject(jj);
                                DzSymbolVo symbolVo = new DzSymbolVo();
                                // 市场
                                symbolVo.market = jo.optInt("market");
                                // 股票代码
                                symbolVo.code = jo.optString("code");
                                // 股票名称
                                symbolVo.name = jo.optString("name");
                                // 当日涨幅
                                symbolVo.tenRise = jo.optString("dayRise");
                                symbolVo.time = jo.optString("time");

                                vo.symbols.add(symbolVo);
                            }

                            result.add(vo);
                        }
                        handler.dispatch(result, 0, "");
                    }
                } catch (Exception e) {
                    // Any parse exception replaces the whole result with an empty list, code -1
                    // and the exception text.
                    handler.dispatch(new ArrayList<DzStockChosenVo>(0), -1, "" + e.toString());
                }
            }

            @Override public void onFailure(int code, String message) {
                if (handler != null) {
                    handler.dispatch(new ArrayList<DzStockChosenVo>(0), code, message);
                }
            }
        });
    }

    /**
     * 支付选股
     */
    public void payChoose(int packageId, String packageCode, int payType, final ListResultHandler<JSONObject> handler) {
        // orderChannel is fixed to "app", and sessionCode links the order to the current session.
        final QueryBuilder builder = new QueryBuilder();
        builder.putInt("packageId", packageId);
        builder.putString("packageCode", packageCode);
        builder.putInt("payType", payType);
        builder.putString("orderChannel", "app");
        builder.putString("sessionCode", DZApplication.getApplication().getSessionId());
        RequestSender.postString(APIConfig.getPaymentUrl("/choose/choose_pay"), builder.build(), new ApiResponseListener() {

            @Override public void onSuccess(JSONObject response) {
                if(handler != null ){
                    // The reply is not parsed; the whole response object is passed as the single
                    // element.
                    List<JSONObject> result = handler.newList(1);
                    result.add(response);
                    handler.dispatch(result,0,"");
                }
            }

            @Override public void onFailure(int code, String message) {
                if(handler != null)
                    handler.dispatch(new ArrayList<JSONObject>(0),code,message);
            }
        });
    }

    /**
     * 查询选股价格
     */
    public void queryChoosePrice(String productCode, final ListResultHandler<DzPaymentComboVo> handler) {
        final QueryBuilder builder = new QueryBuilder();
        builder.putString("productCode",productCode);
        builder.putString("orgCode", APIConfig.getOrgCode());
        RequestSender.postString(APIConfig.getPaymentUrl("/choose/query_choose_price"), builder.build(), new ApiResponseListener() {
            @Override public void onSuccess(JSONObject response) {
                try {
                    // Same rule as fetchStockChosen: missing "data" means no dispatch, and each
                    // element is parsed by PaymentComboParser.
                    if (handler != null && !response.isNull("data")) {
                        JSONArray array = response.optJSONArray("data");

                        int size = array.length();
                        List<DzPaymentComboVo> result = handler.newList(size);

                        for (int i = 0; i < size; i++) {
                            JSONObject o = array.optJSONObject(i);

                            DzPaymentComboVo vo = PaymentComboParser.parse(o);

                            result.add(vo);
                        }
                        handler.dispatch(result, 0, "");
                    }
                } catch (Exception e) {
                    // Any exception during parsing, including one from PaymentComboParser, yields
                    // an empty list and code -1.
                    handler.dispatch(new ArrayList<DzPaymentComboVo>(0), -1, e.toString());
                }
            }

            @Override public void onFailure(int code, String message) {
                if (handler != null) {
                    handler.dispatch(new ArrayList<DzPaymentComboVo>(0), code, message);
                }
            }
        });
    }

    /**
     * 查询用户对应模型的权限
     */
    public void queryPermission(final ListResultHandler<DzPermissionVo> handler) {
        final QueryBuilder builder = new QueryBuilder();
        builder.putString("sessionCode", DZApplication.getApplication().getSessionId());
        RequestSender.postString(APIConfig.getPaymentUrl("/choose/query_permission"), builder.build(), new ApiResponseListener() {

            @Override public void onSuccess(JSONObject response) {
                if (handler != null) {
                    // This path has no try/catch and no check on "data" before length() is called.
                    JSONArray array = response.optJSONArray("data");
                    int size = array.length();
                    List<DzPermissionVo> result = handler.newList(size);

                    for (int i = 0; i < size; i++) {
                        JSONObject o = array.optJSONObject(i);

                        DzPermissionVo vo = new DzPermissionVo();
                        // 当前模型编号
                        vo.modeCode = o.optString("stockCode");
                        vo.orderNumber = o.optLong("orderNum");
                        vo.permission = o.optInt("isExit");
                        vo.freeStatus = o.optString("status");
                        result.add(vo);
                    }
                    // An empty result is reported as a failure. For example, "data": [] gives
                    // dispatch(empty, -1, "") instead of code 0.
                    if (result.size() > 0) {
                        handler.dispatch(result, 0, "");
                    } else {
                        handler.dispatch(handler.newList(0), -1, "");
                    }
                }
            }

            @Override public void onFailure(int code, String message) {
                if (handler != null) {
                    handler.dispatch(handler.newList(0), code, message);
                }
            }

        });
    }
}
