/*
 * Maps JSON to and from the public fields of subclasses by reflection. fromJsonString reads each
 * field's value from the JSON under the field's own name, casts it to the field's boxed type and
 * sets it, recursing into nested beans and bean lists. toJsonObj walks the same fields the other
 * way, and toJsonStr serialises its result. Each field is handled in its own try block, so a
 * missing key or a type mismatch is printed and skipped while the other fields are still
 * processed.
 */
package com.dz.adviser.main.quatation.entity;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于反射的Json序列化基类
 */
@SuppressWarnings("rawtypes")
public class JsonBean {
    /**
     * 解析json对象
     */
    @SuppressWarnings("unchecked")
    public void fromJsonString(JSONObject obj) {
        // 取出类中声明的所有变量
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 获取字段名称
            String fieldName = field.getName();
            // 获取字段类型
            Class fieldType = field.getType();

            try {
                // Each cast needs the JSON value to already be exactly that boxed type; a mismatch
                // throws ClassCastException, caught below, and the field keeps its previous value.
                if (fieldType == Boolean.class) {// 判断是否为布尔型
                    field.set(this, (Boolean) obj.get(fieldName));
                } else if (fieldType == String.class) {// 判断是否为字符串
                    // Only String fields skip an absent or null key quietly; for the other types
                    // an absent key makes get throw, and the field is reported below.
                    if (!obj.isNull(fieldName))
                        field.set(this, (String) obj.get(fieldName));
                } else if (fieldType == Integer.class) {// 判断是否为整型
                    field.set(this, (Integer) obj.get(fieldName));
                } else if (fieldType == Long.class) {// 判断是否为长整型
                    field.set(this, (Long) obj.get(fieldName));
                } else if (fieldType == Double.class) {// 判断是否为Double类型
                    field.set(this, (Double) obj.get(fieldName));
                } else if (fieldType == ArrayList.class
                        || fieldType == List.class) {// 判断是否为列表类型
                    // 获取json列表
                    JSONArray objList = (JSONArray) obj.get(fieldName);
                    // 获取列表中的泛型的类型，这里必须实现JsonBean类型，否则无法创建对象
                    ArrayList arrayList = new ArrayList();
                    // 获取列表中的泛型类型
                    Class<?> c = (Class<?>) ((ParameterizedType) field.getGenericType())
                            .getActualTypeArguments()[0];
                    // 开始循环获取值
                    for (int i = 0; i < objList.length(); i++) {
                        // An element that is not a JSONObject, or an element class that is not a
                        // JsonBean, throws ClassCastException here, and the raw JSON value is
                        // stored instead; this is how lists of plain numbers or strings are
                        // filled.
                        try {
                            JSONObject object = (JSONObject) objList
                                    .get(i);
                            // The element class needs an accessible no-argument constructor;
                            // otherwise newInstance throws past the inner catch and the whole list
                            // field is skipped.
                            JsonBean instance = (JsonBean) c.newInstance();
                            instance.fromJsonString(object);// 调用自己
                            arrayList.add(instance);
                        } catch (ClassCastException ex) {
                            // 普通类型数组处理
                            arrayList.add(objList.get(i));
                            System.err.println("JsonBean:" + fieldName
                                    + ">>" + obj.toString() + "\n"
                                    + ex.getMessage());
                        }
                    }
                    // 设置类变量到列表中
                    field.set(this, arrayList);
                } else if (fieldType.getSuperclass() == JsonBean.class) {
                    // 解析基类
                    JSONObject o = (JSONObject) obj.get(fieldName);
                    JsonBean instance = (JsonBean) fieldType.newInstance();
                    instance.fromJsonString(o);// 调用自己
                    field.set(this, instance);
                }
            } catch (Exception ex) {
                System.err.println(fieldName + ">>" + obj.toString());
                System.err.println(this.getClass().getName()
                        + ".fromJsonString: " + ex.getMessage());
                ex.printStackTrace();
            }
        }// for
    }

    /**
     * Returns 0 when the key is absent, holds JSON null or cannot be converted, so a result of 0
     * looks the same as a real zero.
     */
    public final int getInt(JSONObject json, String key){
        try {
            if (!json.isNull(key)){
                return json.getInt(key);
            }
        } catch (JSONException e) {
        }
        return 0;
    }

    /**
     * Same contract as getInt, but returns null for an absent, null or unreadable value.
     */
    public final String getString(JSONObject json, String key){
        try {
        if (!json.isNull(key)){
                return json.getString(key);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 把对象转换成json对象，注意，列表类型的字段必须要初始化才能保存到json中
     */
    @SuppressWarnings("unchecked")
    public JSONObject toJsonObj() {

        Field[] fields = this.getClass().getDeclaredFields();// 获取类变量
        JSONObject obj = new JSONObject();
        for (Field field : fields) {
            // 获取字段名称
            String fieldName = field.getName();
            // 获取字段类型
            Class fieldType = field.getType();

            try {
                if (fieldType == Boolean.class)// 判断是否为布尔型
                    obj.put(fieldName, (Boolean) field.get(this));

                // Numeric fields are unboxed, so a null Integer, Long or Double throws and its key
                // is left out of the output rather than written as null.
                if (fieldType == String.class)// 判断是否为字符串
                    obj.put(fieldName, (String) field.get(this));
                else if (fieldType == Integer.class)// 判断是否为整型
                    obj.put(fieldName, ((Integer) field.get(this)).intValue());
                else if (fieldType == Long.class)// 判断是否为长整型
                    obj.put(fieldName, ((Long) field.get(this)).longValue());
                else if (fieldType == Double.class)// 判断是否为Double类型
                    obj.put(fieldName, ((Double) field.get(this)).doubleValue());
                else if (fieldType == ArrayList.class
                        || fieldType == List.class) {// 判断是否为列表类型
                    // A null list throws on size() and its key is omitted, which is why list
                    // fields need an initial value.
                    ArrayList array = (ArrayList) field
                            .get(this);// 数组对象
                    JSONArray arr = new JSONArray();
                    for (int ind = 0; ind < array.size(); ind++) {
                        if (array.get(ind) instanceof JsonBean) {// 判断是否为JsonBean类型
                            JSONObject ar0 = ((JsonBean) array.get(ind))
                                    .toJsonObj();
                            arr.put(ar0);
                        } else {
                            // 普通类型数组处理
                            arr.put(array.get(ind));
                        }
                    }
                    obj.put(fieldName, arr);// 把数组添加到json中
                } else {// 嵌套的JsonBean对象
                    Class<?> cType = field.getDeclaringClass();
                    if (cType.getSuperclass() == JsonBean.class) {
                        JsonBean bean = (JsonBean) field.get(this);
                        obj.put(fieldName, bean.toJsonObj());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 转换成json字符串
     */
    public String toJsonStr() {
        JSONObject obj = this.toJsonObj();
        return obj.toString();
    }
}
