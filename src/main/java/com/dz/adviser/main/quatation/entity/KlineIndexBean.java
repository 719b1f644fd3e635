/*
 * Parses a K-line indicator payload by hand into an indicator name and a list of lines, each with
 * display attributes and a list of value points. The method takes the raw string, so it overloads
 * the reflective fromJsonString rather than overriding it. It reads fixed keys and fills the
 * nested IndexLines and IndexLineData types directly instead of going through JsonBean.
 */
package com.dz.adviser.main.quatation.entity;

import com.dz.adviser.utils.Loggers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * K线指标bean
 *
 */
public class KlineIndexBean extends JsonBean {
    public String IndexName;
    /**
     * Initialised so parsing can append without a null check; parsing never clears it, so a second
     * call adds the lines again.
     */
    public ArrayList<IndexLines> Lines = new ArrayList<>();


    public static class IndexLines extends JsonBean {// K线指标线
        public String DStyle; // 数据显示类型
        public String LColor;
        public String LName;// 名称
        public String LThick;// 线宽
        public String LType;
        public String ValueNum; // 值数量
        public ArrayList<IndexLineData> Data = new ArrayList<>();
        public String EData;
    }


    public static class IndexLineData extends JsonBean {// K线指标值
        public String Value1;
        public String Value2;
        public String Value3;
        public String Value4;
        public String ValueText;
    }

    /**
     * A missing required key or a non-string attribute stops parsing at that point; lines already
     * appended stay in Lines, and the exception is only logged.
     */
    public void fromJsonString(String jsonString) {
        JSONObject object;
        try {
            object = new JSONObject(jsonString);
            IndexName = object.getString("IndexName");
            JSONArray lines = object.getJSONArray("Lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = (JSONObject) lines.get(i);
                IndexLines iLines = new IndexLines();
                // LName, LType, DStyle, LColor, LThick and EData are required here, while ValueNum
                // is never read by this method.
                iLines.LName = (String) line.get("LName");
                iLines.LType = (String) line.get("LType");
                iLines.DStyle = (String) line.get("DStyle");
                iLines.LColor = (String) line.get("LColor");
                iLines.LThick = (String) line.get("LThick");
                iLines.EData = line.getString("EData");

                JSONArray items = line.getJSONArray("Data");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = (JSONObject) items.get(j);
                    IndexLineData iLineData = new IndexLineData();
                    // Value fields are optional and stay null when absent or JSON null.
                    if (!item.isNull("Value1"))
                        iLineData.Value1 = item.getString("Value1");
                    if (!item.isNull("Value2"))
                        iLineData.Value2 = item.getString("Value2");
                    if (!item.isNull("Value3"))
                        iLineData.Value3 = item.getString("Value3");
                    if (!item.isNull("Value4"))
                        iLineData.Value4 = item.getString("Value4");
                    if (!item.isNull("ValueText"))
                        iLineData.ValueText = item.getString("ValueText");
                    iLines.Data.add(iLineData);
                }
                this.Lines.add(iLines);
            }
        } catch (Exception e) {
            Loggers.debugLogger.logError("KlineIndexBean", "fromJsonString exception", e);
        }
    }
}
