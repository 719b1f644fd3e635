/*
 * Fills the three grid items of BaseHotFragment with hot industry or concept data and opens detail
 * or list screens when they are tapped. setHotData may arrive before the view exists; in that case
 * the array and type are held, and initData renders them after reading the title and type
 * arguments. Rendering parses the array into labs, and an item tap searches labs by name to open
 * HotDetailActivity with that board's change rate. The title opens the industry list when the type
 * is "industry", and the concept list otherwise.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.activity.HotDetailActivity;
import com.dz.adviser.main.quatation.hshome.activity.MoreCctActivity;
import com.dz.adviser.main.quatation.hshome.activity.MoreIndustryActivity;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.hshome.widget.MarketHotItem;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.google.gson.reflect.TypeToken;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONArray;

/**
 * 热点行业的显示
 */
public class HotIndustryFragment extends BaseHotFragment {

    /**
     * Held only until initData renders it; a later call made before the view is created overwrites
     * it.
     */
    private JSONArray pendingData;
    private int pendingType;
    /**
     * Stays "industry" when there are no arguments. A bundle without a type key sets it to null,
     * which selects the concept list.
     */
    private String labType = "industry";

    private List<QnHotLabVo> labs;

    private List<QnHotLabVo> parseLabs(JSONArray array) {
        return StockFormatUtils.parseHotIndustries(array);
    }

    /**
     * Returns the first lab whose name matches exactly, or null when none matches or nothing has
     * been rendered yet.
     */
    private QnHotLabVo findLabByName(String name) {
        if (labs != null && labs.size() > 0) {
            for (QnHotLabVo iter : labs) {
                if (iter.getName().equals(name)) {
                    return iter;
                }
            }
        }
        return null;
    }

    /**
     * With fewer than three entries, labs is still updated but the items keep showing their
     * earlier data. Type 0 uses setLabData and any other value uses setIndustryData.
     */
    private void renderHotItems(JSONArray data, int type) {
        if (data == null || data.length() <= 0) {
            return;
        }
        Object obj = JsonUtils.getGson().fromJson(data.toString(), new TypeToken<List<QnHotLabVo>>() {
        }.getType());
        // This overwrites the list set in setHotData, so a tap searches whatever was rendered
        // last.
        labs = (List<QnHotLabVo>) obj;
        if (data.length() >= 3) {
            if (type == 0) {
                hot1.setLabData(data.optJSONObject(0));
                hot2.setLabData(data.optJSONObject(1));
                hot3.setLabData(data.optJSONObject(2));
            } else {
                hot1.setIndustryData(data.optJSONObject(0));
                hot2.setIndustryData(data.optJSONObject(1));
                hot3.setIndustryData(data.optJSONObject(2));
            }
        }
    }

    private boolean isIndustryType() {
        String type = labType;
        return "industry".equals(type);
    }

    @Override
    public void onHotItemClick(MarketHotItem item) {
        String itemName = item.getCctName();
        QnHotLabVo vo = findLabByName(itemName);
        if (vo != null) {
            // NaN is passed on when the lab has no current value; otherwise the value is the
            // change rate of now against lastclose.
            double indexValue = Double.NaN;
            if (!Double.isNaN(vo.getNow())) {
                indexValue = PriceMath.changeRate(vo.getNow(), vo.getLastclose());
            }
            HotDetailActivity.start(activity, indexValue, vo);
        }
    }


    public void setHotData(JSONArray msg, int quoteField) {
        if(!viewCreated) {
            pendingData = msg;
            pendingType = quoteField;
        }else{
            labs = parseLabs(msg);
            renderHotItems(msg, quoteField);
        }
    }

    @Override
    protected void initData() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            title.setText(arguments.getString("title"));
            labType = arguments.getString("type");
        } else {
            title.setText(R.string.hot_industry);
        }
        // Renders data that arrived before the view existed; with nothing pending, the call
        // returns early.
        renderHotItems(pendingData, pendingType);
    }

    @Override
    public void onTitleClick() {
        String str_title = title.getText().toString();
        Intent intent;
        if (isIndustryType()) {
            intent = new Intent(activity, MoreIndustryActivity.class);
        } else {
            intent = new Intent(activity, MoreCctActivity.class);
        }
        intent.putExtra("title", str_title);
        startActivity(intent);
    }

}
