/*
 * Looks up stocks by keyword through one process-wide instance. searchStocks moves the work to a
 * background executor, where requestStocks checks connectivity, posts a lookup request to the
 * quotation API and turns the response into QnStockVo objects for a ListResultHandler. When
 * offline, no callback is made; a QuoteEvent carrying the offline message is posted on the
 * EventBus instead. Failures and empty results both reach the handler as an empty list, with the
 * failure's code or -1.
 */
package com.dz.adviser.main.quatation.search.helper;

import android.content.Context;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.event.QuoteEvent;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.hshome.vo.QnStkCctListVo;
import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.ThreadUtils;

import de.greenrobot.event.EventBus;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StockSearchManager {

    /**
     * Holds the application context rather than the context passed in, so the long-lived singleton
     * keeps no activity alive.
     */
    private DZApplication application;
    private StockSearchManager(Context context) {
        if (application == null) {
            // use application context
            application = (DZApplication) context.getApplicationContext();
        }
    }

    private static StockSearchManager instance = null;

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static StockSearchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StockSearchManager.class){
                if(instance==null){
                    instance = new StockSearchManager(context);
                }
            }

        }
        return instance;
    }

    /**
     * Reads the result object and maps it with JsonUtils into a list object, then copies only
     * code, name and market from each entry. A missing or empty stks list gives an empty list.
     */
    private List<QnStockVo> parseStocks(JSONObject obj) {
        JSONObject jHqResultSet = obj.optJSONObject("result");
        String data = jHqResultSet.toString();
        QnStkCctListVo qnStkCctListVo = JsonUtils.getInstance().fromJson(data, QnStkCctListVo.class);
        List<QnStockVo> qnStockVos;
        if (qnStkCctListVo.getStks() == null || qnStkCctListVo.getStks().size() <= 0) {
            qnStockVos = new ArrayList<QnStockVo>(0);
        } else {
            List<QnStkCctListVo.GsonSearchStk> indexQuotes = qnStkCctListVo.getStks();
            qnStockVos = new ArrayList<>();
            for (QnStkCctListVo.GsonSearchStk indexQuote : indexQuotes) {
                QnStockVo qnStockVo = new QnStockVo();
                qnStockVo.setAssetId(indexQuote.getCode());
                qnStockVo.setStkName(indexQuote.getName());
                qnStockVo.setMarketId(indexQuote.getMarket());

                qnStockVos.add(qnStockVo);
            }
        }
        return qnStockVos;
    }

    /**
     * The event carries the given command id and -1, and its message comes from the offline string
     * resource.
     */
    private void postNetworkError(int cmdId) {
        QuoteEvent event = new QuoteEvent(cmdId, -1);
        event.msg = application.getResources().getString(R.string.network_offline);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns at once; the request and its callback run off the calling thread.
     */
    public void searchStocks(final String keyword, final ListResultHandler<QnStockVo> callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestStocks(keyword,callback);
            }
        });
    }

    public void requestStocks(final String keyword,final ListResultHandler<QnStockVo> callback) {
        DZApplication application = DZApplication.getApplication();
        // Offline requests stop here without calling the handler, so callers learn of them only
        // through the posted event.
        if (!application.isNetworkOnline()) {
            postNetworkError(263);
            return;
        }

        JSONObject params = QuoteRequests.stockLookup(keyword);
        RequestSender.postJson(application, APIConfig.URL_QUOTATION, params, new ApiResponseListener() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure hands over an empty list from the handler's newList, together with the
                // server's code and message.
                if(callback != null){
                    List<QnStockVo>  indexQuotes = callback.newList(0);
                    callback.dispatch(indexQuotes,errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if(callback != null){
                    List<QnStockVo> mQnStockVos  = parseStocks(obj);
                    // A successful response with no stocks is reported as code -1, so callers can
                    // treat it the same way as a failure.
                    if(mQnStockVos != null && mQnStockVos.size() >0){
                        callback.dispatch(mQnStockVos,0,"");
                    }else{
                        List<QnStockVo>  indexQuotes = callback.newList(0);
                        callback.dispatch(indexQuotes,-1,"no data!");
                    }
                }
            }
        });
    }

}
