/*
 * Keeps a user's watch list of stocks both on the server, through the self_stock endpoints, and in
 * a local shared-preferences cache held as a JSON array of "code|market" strings under a
 * per-account key. Remote add, update and delete calls change the local cache only after the
 * server reports success. fetchAndSync queries the server list, overwrites the local cache with it
 * and then requests quote snapshots. The snapshots become OptionalStockBean rows that go to the
 * inherited callback, when it is an OptionalStockView, and to an optional handler.
 */
package com.dz.adviser.main.quatation.optional.model;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.LogSink;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.quatation.calc.BaseQuoteHandler;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.request.JsonBuilder;
import com.dz.adviser.utils.request.QueryBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context used for preferences and requests and the callback that receives results are
 * inherited from BaseQuoteHandler.
 */
public class SelfStockManager extends BaseQuoteHandler {

	/**
	 * fetchQuotes delivers quote rows through onStocksLoaded and request or parse failures through
	 * onError.
	 */
	public interface OptionalStockView extends LogSink {
		void onStocksLoaded(List<OptionalStockBean> itemList);
		void onError(int code, String message);
	}
	
	public SelfStockManager(Context context){
		super(context);
	}
	
	@Override public void onResume() {
		
	}
	
	@Override public void onPause() {
		
	}
	
	/**
	 * Keys are compared by exact string equality, so code "ABC" in market 1 ("ABC|1") and in
	 * market 2 ("ABC|2") are separate entries.
	 */
	public static String buildKey(String stockCode, int market) {
		return stockCode + "|" + market;
	}
	
	/**
	 * Counts cached entries as stored, so duplicate keys added by merge saves are counted more
	 * than once.
	 */
	public static long getCount(Context context) {
		JSONArray cache = loadCache(context);
		return cache.length();
	}
	
	/**
	 * A fullClear of 0 appends to the existing cache; any other value replaces it. Either way the
	 * resulting array is returned.
	 */
	public JSONArray saveStockKeys(List<StockBaseBean> stocks, int fullClear) {
		if(fullClear == 0) return _mergeSave(stocks); else return _overwriteSave(stocks);
	}
	
	/**
	 * A null or empty list stores empty text, which loadCache reads back as an empty array.
	 */
	private JSONArray _overwriteSave(List<StockBaseBean> stocks) {
		String jsonText = "";
		JSONArray newCache = new JSONArray();
		if(stocks != null && stocks.size() > 0) {
			for(StockBaseBean stock : stocks)
				newCache.put(buildKey(stock.getStkCode(), stock.getMarketid()));
			jsonText = newCache.toString();
		}
		saveLocal(jsonText);
		return newCache;
	}
	
	/**
	 * Appends without checking for duplicates: merging stock A in market 1 into ["A|1"] gives
	 * ["A|1","A|1"]. A null or empty list leaves storage untouched but still returns the loaded
	 * cache.
	 */
	private JSONArray _mergeSave(List<StockBaseBean> stocks) {
		JSONArray cache = loadCache(context);
		if(stocks != null && stocks.size() > 0) {
			for(StockBaseBean stock : stocks)
				cache.put(buildKey(stock.getStkCode(), stock.getMarketid()));
			saveLocal(cache.toString());
		}
		return cache;
	}
	
	private static String getCacheFile() { return "sp_data"; }
	
	/**
	 * A logged-in user's key is the account string followed by "my_optional", so each account
	 * keeps its own list. Every logged-out session shares one fixed key.
	 */
	private static String getCacheKey() {
		return AppUtil.isLoggedIn() ? DZApplication.getApplication().getAccount() + "my_optional" : "";
	}
	
	/**
	 * Re-reads preferences on each call and never returns null: missing or unparseable text yields
	 * a new empty array. Changes to the returned array persist only through saveLocal.
	 */
	private static JSONArray loadCache(Context context) {
		String jsonText = SharedPrefsUtils.getString(context, getCacheFile(), getCacheKey(), "");
		if(!TextUtils.isEmpty(jsonText)) {
			try {
				return new JSONArray(jsonText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return new JSONArray();
	}
	
	private void saveLocal(String jsonText) {
		jsonText = TextUtils.isEmpty(jsonText) ? "" : jsonText;
		SharedPrefsUtils.putString(context, getCacheFile(), getCacheKey(), jsonText);
	}
	
	/**
	 * The server add runs first. The local merge happens only on success and only inside the
	 * handler check, so a call with a null handler leaves the cache unchanged. On failure the
	 * handler gets an empty list with the server's error code.
	 */
	public void addStock(StockBaseBean stock, final ListResultHandler<JSONObject> handler) {
		SimpleStock indexstock = new SimpleStock(stock.getStkCode(), stock.getMarketid());
		indexstock.setName(stock.getStkName());
		final StockBaseBean stk = stock;
		postAddStock(indexstock, new ApiResponseListener() {
			public void onFailure(int errorCode, String message) {
				if(handler != null)
					handler.dispatch(handler.newList(0), errorCode, message);
			}
			
			public void onSuccess(JSONObject json) {
				if(handler != null) {
					List<StockBaseBean> list = new ArrayList<>(1);
					list.add(stk);
					saveStockKeys(list, 0);
					
					List<JSONObject> resultList = handler.newList(1);
					resultList.add(json);
					handler.dispatch(resultList, 0, getMessage());
				}
			}
			
		});
	}
	
	/**
	 * Wraps the name, code and market in a bean and goes through the same remote-then-local path
	 * as addStock.
	 */
	public void addStockByCode(String name, String code, int market, ListResultHandler<JSONObject> handler) {
		StockBaseBean stock = new StockBaseBean();
		stock.setStkCode(code);
		stock.setMarketid(market);
		stock.setStkName(name);
		addStock(stock, handler);
	}
	
	/**
	 * Changes the local cache only. It records the index of the first match for each stock, then
	 * rebuilds the array without those indices. Removing A in market 1 from ["A|1","B|2","A|1"]
	 * drops index 0 and leaves ["B|2","A|1"]. Stocks that are not cached give -9999, which matches
	 * no index.
	 */
	public void removeStocks(List<StockBaseBean> stocks) {
		if(stocks == null || stocks.size() == 0)
			return;
		JSONArray cache = loadCache(context);
		List<Integer> rmIndices = new ArrayList<>();
		int size = stocks.size();
		for(int x = 0; x < size; x ++)
			rmIndices.add(indexOfStock(cache, stocks.get(x)));
		JSONArray newCache = new JSONArray();
		for(int x = 0; x < cache.length(); x ++) {
			if(!rmIndices.contains(x))
				newCache.put(cache.optString(x));
		}
		saveLocal(newCache.toString());
	}
	
	/**
	 * Returns the first matching index, or -9999 when the cache is null, empty or lacks the key.
	 * Callers treat any negative result as absent.
	 */
	private int indexOfStock(JSONArray stockCache, StockBaseBean stock) {
		String key = buildKey(stock.getStkCode(), stock.getMarketid());
		if(stockCache == null || stockCache.length() == 0)
			return -9999;
		for(int x = 0; x < stockCache.length(); x ++) {
			if(stockCache.optString(x).equals(key))
				return x;
		}
		return -9999;
	}
	
	/**
	 * A null stock counts as absent. The cache is re-read from preferences on every call.
	 */
	public boolean containsStock(StockBaseBean stock) {
		if(stock == null) return false;
		JSONArray cache = loadCache(context);
		// Compares the key with each cached entry in turn.
		return indexOfStock(cache, stock) >= 0;
	}
	
	/**
	 * The session code identifies the user. The server's "data" array is parsed with Gson into
	 * SimpleStock objects. An empty result, or any exception such as a missing "data" array, is
	 * reported as code -5 with an empty list. Network failures pass through the server's code and
	 * message.
	 */
	public void queryStocks(final ListResultHandler<SimpleStock> handler) {
		QueryBuilder qb = new QueryBuilder();
		qb.append("sessionCode", DZApplication.getApplication().getSessionId());
		RequestSender.postString(APIConfig.getOptionUrl("/self_stock/query"), qb.build(), new ApiResponseListener() {
			public void onSuccess(JSONObject json) {
				try {
					JSONArray stockArr = json.optJSONArray("data");
					Type type = new TypeToken<List<SimpleStock>>(){}.getType();
					List<SimpleStock> list = JsonUtils.getGson().fromJson(stockArr.toString(), type);
					if(handler != null) {
						if(list != null && list.size() > 0)
							handler.dispatch(list, 0, getMessage());
						else handler.dispatch(handler.newList(0), -5, getMessage());
					}
					
				} catch (Exception e) {
					if(handler != null)
						handler.dispatch(handler.newList(0), -5, e.getMessage());
				}
			}
			
			public void onFailure(int errorCode, String errorDesp) {
				if(handler != null)
					handler.dispatch(handler.newList(0), errorCode, errorDesp);
			}
		});
	}
	
	/** 同步自选股(先获取自选股信息,再获取行情数据) */
	public void fetchAndSync() {
		// On a non-empty, error-free result the server list replaces the local cache (mode 1)
		// before quotes are requested. fetchQuotes gets no handler, so the rows reach only the
		// view. Any other outcome goes to the callback's onError.
		queryStocks(new ListResultHandler<SimpleStock>() {
			
			@Override
			public void dispatch(List<SimpleStock> data, int errorCode, String desp) {
				if(data.size() > 0 && errorCode == 0) {
					List<StockBaseBean> beans = convertStocks(data);
					saveStockKeys(beans, 1);
					fetchQuotes(data, null);
				} else ((OptionalStockView)callback).onError(errorCode, desp);
			}
			
			// The beans carry only market and code, which is all buildKey needs for the cache.
			private List<StockBaseBean> convertStocks(List<SimpleStock> data) {
				List<StockBaseBean> stockBeans = new ArrayList<>();
				for(SimpleStock ss : data) {
					StockBaseBean bean = new StockBaseBean();
					bean.setMarketid(ss.getMarket());
					bean.setStkCode(ss.getCode());
					stockBeans.add(bean);
				}
				return stockBeans;
			}
			
		});
	}
	
	/**
	 * A null input yields an empty list.
	 */
	private List<StockBaseBean> toStockBeans(List<OptionalStockBean> optionaStocks) {
		List<StockBaseBean> stocks = new ArrayList<StockBaseBean>();
		if(optionaStocks != null) {
			for(OptionalStockBean os : optionaStocks) {
				StockBaseBean bean = new StockBaseBean();
				bean.setMarketid(os.getStockMarket());
				bean.setStkCode(os.getStockCode());
				bean.setStkName(os.getStockName());
				stocks.add(bean);
			}
		}
		return stocks;
	}
	
	/**
	 * The list must not be null. Names are copied so batch requests can send them.
	 */
	public List<SimpleStock> toSimpleStocks(List<StockBaseBean> stocks) {
		List<SimpleStock> stockBeans = new ArrayList<>();
		for(StockBaseBean ss : stocks) {
			SimpleStock bean = new SimpleStock(ss.getStkCode(), ss.getMarketid());
			bean.setName(ss.getStkName());
			stockBeans.add(bean);
		}
		return stockBeans;
	}
	
	/** 
	 * 获得自选股实时行情,成功则填充回调{@code OptionalStockView},否则回调 <code>onError</code>
	 */
	public void fetchQuotes(List<SimpleStock> stocks, final ListResultHandler<OptionalStockBean> handler) {
		// The request body comes from QuoteRequests.stockSnapshots and is posted as JSON to the
		// quotation URL.
		String url = APIConfig.URL_QUOTATION;
		JSONObject params = QuoteRequests.stockSnapshots(stocks);
		RequestSender.postJson(context, url, params, new ApiResponseListener() {
			public void onSuccess(JSONObject json) {
					JSONObject result = json.optJSONObject("result");
					List<OptionalStockBean> values = null;
					try {
						// A missing "result" or "symbol" throws inside this try and is reported as
						// code -1.
						JSONArray symbolJsArr = result.optJSONArray("symbol");
						
						int size = symbolJsArr.length();
						values = new ArrayList<OptionalStockBean>(size);
						for(int i = 0; i < size; i ++) {
							OptionalStockBean tPrice = new OptionalStockBean();
							JSONObject o = symbolJsArr.optJSONObject(i);
							
							//基本信息
							tPrice.setAssetId(o.optString("code"));
							tPrice.setStockName(o.optString("name"));
							tPrice.setStockCode(o.optString("code"));
							tPrice.setStockMarket(o.optInt("market"));
							tPrice.setStockType(MarketUtils.getSymbolType(context, tPrice.getStockMarket()));

							//价格数据
							double price = o.optDouble("now", Double.NaN);
							// A missing "lastclose" defaults to 0. A missing "now" stays NaN, so
							// price, change and change percent all show "--".
							double lastPrice = o.optDouble("lastclose", 0);

							tPrice.setPrice(Double.isNaN(price) ? "--" : price + "");
							tPrice.setChange(Double.isNaN(price) ? "--" : PriceMath.difference(price, lastPrice) + "");
							tPrice.setChangePercent(Double.isNaN(price) ? "--" : PriceMath.changeRate(price, lastPrice) + "");
							tPrice.setLastClose(lastPrice);
							
							// Reverses response order: with three symbols the first gets 2 and the
							// last gets 0.
							tPrice.setOrderIndex(symbolJsArr.length() - 1 - i);
							tPrice.setIsSaveCloud(false);
							
							values.add(tPrice);
						}
						// The view is notified even when the list is empty. Only the handler
						// distinguishes success (0) from an empty response (-1).
						notifyMessage(0, getMessage());
						notifyView(values);
						if(handler != null) {
							if(values.size() > 0)
								handler.dispatch(values, 0, getMessage());
							else handler.dispatch(values, -1, getMessage());
						}
					} catch(Exception e) {
						if(callback instanceof OptionalStockView) ((OptionalStockView)callback).onError(-1, "" + e.getMessage());
						if(handler != null)
							handler.dispatch(handler.newList(0), -1, e.getMessage());
					}
			}
			
			@Override
			public void onFailure(final int errorCode, final String errorStr) {
				// Failures are reported to the view, logged, and passed to the handler with the
				// server's code.
				if(callback instanceof OptionalStockView) ((OptionalStockView)callback).onError(errorCode, errorStr);
				Loggers.debugLogger.log("Optional", "---获得自选行情---" + errorStr);
				if(handler != null)
					handler.dispatch(handler.newList(0), errorCode, errorStr);
			}
		});
	}
	
	/**
	 * Sends the given stocks through update_stock and on success overwrites the local cache with
	 * them. Unlike addStock, the local save here runs whether or not a handler is given.
	 */
	public void importOptionalStocks(final List<OptionalStockBean> optionaStocks, final ListResultHandler<JSONObject> handler) {
		final List<StockBaseBean> beans = toStockBeans(optionaStocks);
		updateStocks(toSimpleStocks(beans), new ApiResponseListener() {
			public void onFailure(int errorCode, String errorDesp) {
				if(handler != null)
					handler.dispatch(handler.newList(0), errorCode, errorDesp);
			}
			
			public void onSuccess(JSONObject json) {
				saveStockKeys(beans, 1);
				if(handler != null) {
					List<JSONObject> results = handler.newList(1);
					results.add(json);
					handler.dispatch(results, 0, "");
				}
			}
			
		});
	}
	
	/**
	 * Posts the batch built by buildUpdateParams. The listener receives the raw response.
	 */
	public void updateStocks(List<SimpleStock> stocks, ApiResponseListener listener) {
		RequestSender.postString(APIConfig.getOptionUrl("/self_stock/update_stock"), buildUpdateParams(stocks), listener);
	}
	
	/** 根据{@code stocks}批量删除自选 */
	private void deleteStocks(List<SimpleStock> stocks, ApiResponseListener listener) {
		RequestSender.postString(APIConfig.getOptionUrl("/self_stock/delete"), buildUpdateParams(stocks), listener);
	}
	
	/**
	 * The stock is sent as form fields together with the session code.
	 */
	private void postAddStock(SimpleStock stock, ApiResponseListener listener) {
		QueryBuilder qb = new QueryBuilder();
		qb.append("sessionCode", DZApplication.getApplication().getSessionId());
		qb.append("markId", stock.getMarket());
		qb.append("code", stock.getCode());
		qb.append("name", stock.getName());
		RequestSender.postString(APIConfig.getOptionUrl("/self_stock/add"), qb.build(), listener);
	}
	
	/** 组装自选股批量请求参数,请先组装成{@code SimpleStock}的列表 */
	private String buildUpdateParams(List<SimpleStock> stocks) {
		// Each stock becomes a JSON object with markId, code and name. The array is sent as one
		// string field named "stocks" next to the session code.
		JSONArray stkJS = new JSONArray();
		for(SimpleStock us : stocks) {
			JsonBuilder js = new JsonBuilder();
			js.put("markId", us.getMarket());
			js.put("code", us.getCode());
			js.put("name", us.getName());
			stkJS.put(js.getJson());
		}
		
		QueryBuilder qb = new QueryBuilder();
		qb.append("sessionCode", DZApplication.getApplication().getSessionId());
		qb.append("stocks", stkJS.toString());
		
		return qb.build();
	}
	
	/**
	 * Exceptions thrown by the view are printed and swallowed so they do not reach the caller's
	 * catch in fetchQuotes.
	 */
	private void notifyView(List<OptionalStockBean> stocks) {
		if(callback == null || !(callback instanceof OptionalStockView))
			return;
		OptionalStockView ov = (OptionalStockView)callback;
		try {
			ov.onStocksLoaded(stocks);
		} catch(Exception ignored) { ignored.printStackTrace(); }
	}
	
	/** 远程删除{@code stocks},成功后删除本地数据 */
	public void removeStocksRemote(final List<StockBaseBean> stocks, final ListResultHandler<JSONObject> handler) {
		// The stocks list must not be null. After a successful server delete the local cache is
		// trimmed, but only inside the handler check, so a null handler leaves the cache
		// unchanged.
		List<SimpleStock> removeStocks = new ArrayList<>();
		for(StockBaseBean bean : stocks) {
			SimpleStock stk = new SimpleStock(bean.getStkCode(), bean.getMarketid());
			stk.setName(bean.getStkName());
			removeStocks.add(stk);
		}
		deleteStocks(removeStocks, new ApiResponseListener() {
			public void onFailure(int errorCode, String errorDesp) {
				if(handler != null)
					handler.dispatch(handler.newList(0), errorCode, errorDesp);
			}
			
			public void onSuccess(JSONObject json) {
				if(handler != null) {
					removeStocks(stocks);
					List<JSONObject> jsonList = handler.newList(1);
					jsonList.add(json);
					handler.dispatch(jsonList, 0, getMessage());
				}
			}
			
		});
	}
	
}
