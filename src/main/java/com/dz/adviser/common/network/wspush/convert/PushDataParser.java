/*
 * Turns quote-push JSON and stock beans into lists for the push layer. parseTicks and
 * parseBranches both read the object under "data". parseTicks builds DzPushItemVo entries field by
 * field from "tick", while parseBranches hands the whole "symbol" array to JsonUtils. The two
 * from* methods wrap stock beans as SimpleStock code/market pairs. Every method builds a new list
 * and returns it empty rather than null when input is missing or cannot be parsed.
 */
package com.dz.adviser.common.network.wspush.convert;

import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDataParser {

    /**
     * 描述：将Tick行情推送数据转为DzPushItemVo对象
     *
     * @param data json格式的行情数据
     * @return DzPushItemVo对象集合
     */
    public static List<DzPushItemVo> parseTicks(String data) {
        List<DzPushItemVo> vos = new ArrayList<>();
        DzPushItemVo vo;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            JSONArray ticks = dataObj.optJSONArray("tick");
            // A missing or empty "tick" array returns the still-empty list, so no entries are
            // built.
            if (ticks == null || ticks.length() == 0) {
                return vos;
            }

            for (int i = 0, e = ticks.length(); i < e; i++) {
                vo = new DzPushItemVo();
                jsonObject = ticks.optJSONObject(i);

                // The opt getters fall back to defaults for absent keys: 0 for ints and longs, ""
                // for strings and NaN for doubles, so a tick without "price" carries NaN rather
                // than 0.
                vo.market = jsonObject.optInt("market");
                vo.code = jsonObject.optString("code");
                vo.millisecond = jsonObject.optLong("millisecond");
                vo.time = jsonObject.optString("time");
                vo.serverTime = jsonObject.optString("time");
                vo.price = jsonObject.optDouble("price");
                vo.flag = jsonObject.optInt("flag");
                vo.volume = jsonObject.optLong("volume");
                vo.amount = jsonObject.optLong("amount");

                vos.add(vo);
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed payload ends with the
            // empty list being returned.
            e.printStackTrace();
        }

        return vos;
    }

    /**
     * 描述：将自选股对象，装换成SimpleStock集合
     *
     * @param stocks 自选股对象
     * @return SimpleStock集合
     */
    public static List<SimpleStock> fromOptionalStocks(List<OptionalStockBean> stocks) {
        List<SimpleStock> list = new ArrayList<>();
        // A null input gives an empty list; otherwise there is one SimpleStock per bean, in input
        // order.
        if (stocks != null) {
            for (OptionalStockBean item : stocks) {
                list.add(new SimpleStock(item.getStockCode(), item.getStockMarket()));
            }
        }
        return list;
    }

    /**
     * 描述：将推送数据中的symbol数组转为DzPushItemBranch集合
     */
    public static List<DzPushItemBranch> parseBranches(String json) {
        List<DzPushItemBranch> list = new ArrayList<>();

        // Null or empty input returns at once without reaching the JSON parser.
        if (json == null || json.equals("")) {
            return list;
        }

        try {

            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");

            if (data != null) {
                JSONArray arr = data.optJSONArray("symbol");

                if (arr != null) {
                    // The TypeToken keeps the generic element type, so the whole "symbol" array is
                    // mapped to DzPushItemBranch objects in one call. The empty list is replaced
                    // only when both "data" and "symbol" are present.
                    Type dataType = new TypeToken<List<DzPushItemBranch>>() {
                    }.getType();
                    list = (List<DzPushItemBranch>) JsonUtils.getInstance().fromJson(arr.toString(), dataType);
                }
            }

        } catch (JSONException e) {
            // 解析失败时返回空集合
        }

        return list;
    }

    /**
     * 描述：将StockBaseBean转成SimpleStock集合
     */
    public static List<SimpleStock> fromStockBean(StockBaseBean bean) {
        List<SimpleStock> list = new ArrayList<>();
        // Null gives an empty list; otherwise the list holds one SimpleStock made from the bean's
        // code and market id.
        if (bean != null) {
            list.add(new SimpleStock(bean.getStkCode(), bean.getMarketid()));
        }
        return list;
    }

}
