/*
 * Builds request bodies for the quotation service, each wrapped by JsonParams with a numeric
 * request type under "reqtype". Public methods fill a "data" object or array with market ids,
 * codes, paging values and flags. The private helpers multiMarketQuote, singleMarketQuote and
 * marketQuoteById share the type-53 list layout and differ only in which entries go into the
 * "market" array. Each request here that sets pushflag sets it to 0. Nothing is sent here: callers
 * such as MarketUtils.loadMarkets hand the result to the network layer.
 */
package com.dz.adviser.main.quatation.calc;

import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.utils.request.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteRequests {

    /**
     * Request 153 with one {code, market} entry per stock, pushflag 0 and getsyminfo 1; stocks
     * must not be null, and an empty list sends an empty symbol array.
     */
    public static JSONObject stockSnapshots(List<SimpleStock> stocks) {
        JSONObject data = new JSONObject();
        JSONArray symbol = new JSONArray();
        for (SimpleStock stock : stocks) {
            // putString fills and returns the fresh object, and putInt then adds the market to
            // that same object, so each entry gets both fields.
            symbol.put(
                    JsonParams.putInt(
                            JsonParams.putString(
                                    new JSONObject(), "code", stock.getCode()),
                            "market",
                            stock.getMarket()));
        }
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putInt(data, "getsyminfo", 1);
        JsonParams.putArray(data, "symbol", symbol);
        return JsonParams.wrapRequestObject(153, data);
    }

    /**
     * Request 58 that searches the code across the six market ids used in this package; the code
     * is also sent as the name.
     */
    public static JSONObject stockLookup(String code) {
        JSONArray market = new JSONArray();
        market.put(marketIdEntry(0));
        market.put(marketIdEntry(1));
        market.put(marketIdEntry(1000));
        market.put(marketIdEntry(1001));
        market.put(marketIdEntry(1004));
        market.put(marketIdEntry(1008));

        JSONObject data = new JSONObject();
        JsonParams.putString(data, "code", code);
        JsonParams.putArray(data, "market", market);
        JsonParams.putString(data, "name", code);
        return JsonParams.wrapRequestObject(58, data);
    }

    /**
     * Type-14 list over markets 1, 1001, 1004 and 1008. The parameter order is desc, beginPos,
     * count, while historyKline and historyKlineExt take count before beginPos.
     */
    public static JSONObject typedKline(int desc, int beginPos, int count) {
        return multiMarketQuote(14, desc, beginPos, count);
    }

    /**
     * Type-53 list for the single id 57000; marketQuoteById puts count and beginPos under their
     * own keys despite the different argument order.
     */
    public static JSONObject historyKline(int desc, int count, int beginPos) {
        return marketQuoteById(57000L, desc, count, beginPos);
    }

    /**
     * Request 150 for one point in time, because time0 and time1 both carry time. timeType goes to
     * "klinetype", weight to "weight" and skill to "skill". Returns null if any put throws.
     */
    public static JSONObject indicatorKline(int market, String code, int count, String skill, int weight, int timeType, String time) {
        JSONObject data = new JSONObject();
        JSONObject request = null;
        try {
            // Unlike the JsonParams helpers, these direct puts let a JSONException reach the catch
            // below, which is what leaves request null.
            data.put("market", market);
            data.put("code", code);
            data.put("pushflag", 0);
            data.put("klinetype", timeType);
            data.put("weight", weight);
            data.put("timetype", 2);
            data.put("time0", time);
            data.put("time1", time);
            data.put("count", count);
            data.put("skill", skill);

            request = JsonParams.wrapRequestObject(150, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Request 151 for a stock's timeline. The minute values 209 and 419, which
     * MarketUtils.splitTradeDay clamps to, are raised to 210 and 420 here, and any other value
     * passes through. The weight argument is sent as timevalue1.
     */
    public static JSONObject stockTimeline(SimpleStock simpleStock, int timeValue0, String day, int weight) {
        JsonBuilder jb = new JsonBuilder();
        jb.put("market", simpleStock.getMarket());
        jb.put("code", simpleStock.getCode());
        jb.put("timetype", 2);
        if (timeValue0 == 209) {
            timeValue0 = 210;
        }
        jb.put("timevalue0", timeValue0 == 419 ? 420 : timeValue0);
        jb.put("timevalue1", weight);
        jb.put("day", day);
        return JsonParams.wrapRequestObject(151, jb.getJson());
    }

    /**
     * Request 200 whose data is an array of {market, code, type} entries, with the same datatype
     * in every entry.
     */
    public static JSONObject stockBatchQuote(List<SimpleStock> codeList, int datatype) {
        JSONArray data = stockListEntries(codeList, datatype);
        return JsonParams.wrapRequest(200, data);
    }

    /**
     * Same entries as stockBatchQuote, sent as request 201.
     */
    public static JSONObject stockBatchDetail(List<SimpleStock> codeList, int datatype) {
        JSONArray data = stockListEntries(codeList, datatype);
        return JsonParams.wrapRequest(201, data);
    }

    /**
     * Type-53 list for one caller-chosen marketid and idtype, with the list type fixed at 1.
     */
    public static JSONObject marketQuoteWithId(int desc, int beginPos, int count, long marketid, int idtype) {
        JSONObject mylocation = new JSONObject();
        JsonParams.putLong(mylocation, "marketid", marketid);
        JsonParams.putInt(mylocation, "idtype", idtype);

        JSONArray market = new JSONArray();
        market.put(mylocation);

        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "type", 1);
        JsonParams.putInt(data, "desc", desc);
        JsonParams.putInt(data, "beginpos", beginPos);
        JsonParams.putInt(data, "count", count);
        JsonParams.putInt(data, "getquote", 1);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putArray(data, "market", market);
        return JsonParams.wrapRequestObject(53, data);
    }

    /**
     * Request 65 with a one-entry array holding the market.
     */
    public static JSONObject marketInfo(int market) {
        JSONObject location = new JSONObject();
        JsonParams.putInt(location, "market", market);

        JSONArray array = new JSONArray();
        array.put(location);

        return JsonParams.wrapRequest(65, array);
    }

    /**
     * Request 152 for one day's timeline with timetype 0 and fixed timevalue0 90 and timevalue1
     * 450.
     */
    public static JSONObject dayTimeline(int market, String code, String date) {
        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "market", market);
        JsonParams.putString(data, "code", code);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putInt(data, "timetype", 0);
        JsonParams.putInt(data, "timevalue0", 90);
        JsonParams.putInt(data, "timevalue1", 450);
        JsonParams.putString(data, "day", date);
        return JsonParams.wrapRequestObject(152, data);
    }

    /**
     * Type 1 with desc 0 over the four fixed markets; klinePage is the same with desc 1.
     */
    public static JSONObject klineSeries(int beginPos, int count) {
        return multiMarketQuote(1, 0, beginPos, count);
    }

    /**
     * Snapshot request for three fixed index codes; 399006 is sent with market 1000, which
     * MarketUtils.normalizeMarket would map to 1008.
     */
    public static JSONObject indexQuotes() {
        ArrayList<SimpleStock> codeList = new ArrayList<SimpleStock>();
        codeList.add(new SimpleStock("000001", 0));
        codeList.add(new SimpleStock("399001", 1000));
        codeList.add(new SimpleStock("399006", 1000));
        return stockSnapshots(codeList);
    }

    /**
     * Request 50 with one {market} entry per argument. A null or empty argument list gives an
     * empty array, but a null element throws on intValue.
     */
    public static JSONObject marketsQuote(Integer... markets) {
        JSONArray array = new JSONArray();
        if (!(markets == null || markets.length <= 0)) {
            for (Integer market : markets) {
                JsonBuilder jb = new JsonBuilder();
                jb.put("market", market.intValue());
                array.put(jb.getJson());
            }
        }
        return JsonParams.wrapRequest(50, array);
    }

    public static JSONObject klinePage(int beginPos, int count) {
        return multiMarketQuote(1, 1, beginPos, count);
    }

    /**
     * Same as historyKline but for id 57001.
     */
    public static JSONObject historyKlineExt(int desc, int count, int beginPos) {
        return marketQuoteById(57001L, desc, count, beginPos);
    }

    /**
     * The indicatorKline variants differ only in the YLHTypes constant passed as the klinetype;
     * this one uses YLH_TYPE_2.
     */
    public static JSONObject indicatorKlineAlt(int market, String code, int count, String skill, int weight, String time) {
        return indicatorKline(market, code, count, skill, weight, YLHTypes.YLH_TYPE_2, time);
    }

    /**
     * Request 66 with desc 0 and one entry per item, using idtype 3 and the item's "tradecode"
     * parsed as marketid. A missing or non-numeric tradecode makes Integer.parseInt throw
     * NumberFormatException, and a null item throws on optString; neither is caught here.
     */
    public static JSONObject tradeCodeQuote(JSONArray tradeCodeList, int datatype) {
        JSONArray market = new JSONArray();
        for (int i = 0; i < tradeCodeList.length(); i++) {
            JSONObject mylocation = new JSONObject();
            JSONObject tradeCodeEntity = tradeCodeList.optJSONObject(i);
            String tradeCode = tradeCodeEntity.optString("tradecode");
            JsonParams.putInt(mylocation, "marketid", Integer.parseInt(tradeCode));
            JsonParams.putInt(mylocation, "idtype", 3);
            market.put(mylocation);
        }
        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "type", 1);
        JsonParams.putInt(data, "getquote", 1);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putInt(data, "desc", 0);
        JsonParams.putArray(data, "market", market);
        return JsonParams.wrapRequestObject(66, data);
    }

    /**
     * Type-53 list over the fixed markets 1, 1001, 1004 and 1008, all with idtype 1 and getquote
     * 1; callers choose the list type, the desc flag and the paging.
     */
    private static JSONObject multiMarketQuote(int dataType, int desc, int beginPos, int count) {
        JSONObject market0 = new JSONObject();
        JSONObject market1 = new JSONObject();
        JSONObject market2 = new JSONObject();
        JSONObject market3 = new JSONObject();
        JsonParams.putInt(market0, "marketid", 1);
        JsonParams.putInt(market0, "idtype", 1);
        JsonParams.putInt(market1, "marketid", 1001);
        JsonParams.putInt(market1, "idtype", 1);
        JsonParams.putInt(market2, "marketid", 1004);
        JsonParams.putInt(market2, "idtype", 1);
        JsonParams.putInt(market3, "marketid", 1008);
        JsonParams.putInt(market3, "idtype", 1);

        JSONArray market = new JSONArray();
        market.put(market0);
        market.put(market1);
        market.put(market2);
        market.put(market3);

        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "type", dataType);
        JsonParams.putInt(data, "desc", desc);
        JsonParams.putInt(data, "beginpos", beginPos);
        JsonParams.putInt(data, "count", count);
        JsonParams.putInt(data, "getquote", 1);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putArray(data, "market", market);
        return JsonParams.wrapRequestObject(53, data);
    }

    /**
     * Same layout as multiMarketQuote for a single market id; the marketSummary variants call it
     * with beginpos 0.
     */
    private static JSONObject singleMarketQuote(int dataType, int desc, int beginPos, int count, int market) {
        JSONObject location = new JSONObject();
        JsonParams.putInt(location, "marketid", market);
        JsonParams.putInt(location, "idtype", 1);

        JSONArray location_array = new JSONArray();
        location_array.put(location);

        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "type", dataType);
        JsonParams.putInt(data, "desc", desc);
        JsonParams.putInt(data, "beginpos", beginPos);
        JsonParams.putInt(data, "count", count);
        JsonParams.putInt(data, "getquote", 1);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putArray(data, "market", location_array);
        return JsonParams.wrapRequestObject(53, data);
    }

    /**
     * Shared by requests 200 and 201; codeList must not be null.
     */
    private static JSONArray stockListEntries(List<SimpleStock> codeList, int datatype) {
        JSONArray array = new JSONArray();
        for (SimpleStock simpleStock : codeList) {
            JSONObject location = new JSONObject();
            JsonParams.putInt(location, "market", simpleStock.getMarket());
            JsonParams.putString(location, "code", simpleStock.getCode());
            JsonParams.putInt(location, "type", datatype);
            array.put(location);
        }
        return array;
    }

    /**
     * Builds a {marketid} entry without idtype; only stockLookup uses it.
     */
    private static JSONObject marketIdEntry(int market) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("marketid", market);
        return jsonBuilder.getJson();
    }

    /**
     * Type-53 list for one id with type 1 and idtype 1; it takes count before beginPos.
     */
    private static JSONObject marketQuoteById(long id, int desc, int count, int beginPos) {
        JSONObject mylocation = new JSONObject();
        JsonParams.putLong(mylocation, "marketid", id);
        JsonParams.putInt(mylocation, "idtype", 1);

        JSONArray market = new JSONArray();
        market.put(mylocation);

        JSONObject data = new JSONObject();
        JsonParams.putInt(data, "type", 1);
        JsonParams.putInt(data, "desc", desc);
        JsonParams.putInt(data, "beginpos", beginPos);
        JsonParams.putInt(data, "count", count);
        JsonParams.putInt(data, "getquote", 1);
        JsonParams.putInt(data, "pushflag", 0);
        JsonParams.putArray(data, "market", market);
        return JsonParams.wrapRequestObject(53, data);
    }

    /**
     * Request 64 for one stock, identified by market and code.
     */
    public static JSONObject stockInfo(int market, String code) {
        JSONObject param = new JSONObject();
        JsonParams.putInt(param, "market", market);
        JsonParams.putString(param, "code", code);
        return JsonParams.wrapRequestObject(64, param);
    }

    /**
     * The three summary methods differ only in list type and desc: 1/1 here, 14/1 in
     * typedMarketSummary and 1/0 in marketSummary.
     */
    public static JSONObject marketSummaryDesc(int marketType, int count) {
        return singleMarketQuote(1, 1, 0, count, marketType);
    }

    public static JSONObject typedMarketSummary(int marketType, int count) {
        return singleMarketQuote(14, 1, 0, count, marketType);
    }

    public static JSONObject marketSummary(int marketType, int count) {
        return singleMarketQuote(1, 0, 0, count, marketType);
    }

    /**
     * Passes YLHTypes.YLH_TYPE_3 as the klinetype.
     */
    public static JSONObject indicatorKlineThird(int market, String code, int count, String skill, int weight, String time) {
        return indicatorKline(market, code, count, skill, weight, YLHTypes.YLH_TYPE_3, time);
    }

    /**
     * Passes YLHTypes.YLH_TYPE_1 as the klinetype.
     */
    public static JSONObject indicatorKlineDefault(int market, String code, int count, String skill, int weight, String time) {
        return indicatorKline(market, code, count, skill, weight, YLHTypes.YLH_TYPE_1, time);
    }
}
