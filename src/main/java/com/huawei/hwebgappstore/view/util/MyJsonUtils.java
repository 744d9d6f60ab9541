/*
 * Builds instances of a given class from JSON by reflection, copying each JSON value as a string
 * into the declared field whose name matches its key. One method turns an array under a key into a
 * list, and the other turns a nested object into one instance. Both need a no-argument constructor
 * reachable by newInstance.
 */
package com.huawei.hwebgappstore.view.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json
 */
public class MyJsonUtils<T> {

    /**
     * 解析JsonArray数组
     */
    public List<T> parseJsonArray(JSONObject parentJson, Class<T> classType, String arrKey) throws JSONException, InstantiationException, IllegalAccessException {
        // A missing key returns this empty list, not null.
        List<T> res = new ArrayList<T>(15);
        if (parentJson.has(arrKey)) {//如果存在就取对应的JsonArray
            JSONArray list = parentJson.getJSONArray(arrKey);
            for (int i = 0, l = list.length(); i < l; i++) {
                JSONObject tmp = list.getJSONObject(i);
                //反射获得对象
                T element = classType.newInstance();

                Iterator<String> keys = tmp.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getDeclaredFields covers only fields declared on classType itself, not
                    // inherited ones, and JSON keys with no matching field are skipped.
                    for (Field node : classType.getDeclaredFields()) {
                        if (node.getName().equals(key)) {
                            // The JSON rankID value is ignored and replaced by the 1-based
                            // position, so the item at index 2 gets "3"; this happens only when
                            // the item has a rankID key.
                            if ("rankID".equals(key)) {
                                node.setAccessible(true);
                                node.set(element, i + 1 + "");
                            } else {
                                node.setAccessible(true);
                                node.set(element, tmp.getString(key));
                            }
                        }
                    }
                }
                //加入集合
                res.add(element);
            }
        }

        return res;
    }

    /**
     * 解析JsonObject
     */
    public T parseJsonObject(JSONObject parentJson, Class<T> classType, String key) throws JSONException, InstantiationException, IllegalAccessException {
        //反射获得对象
        T res = classType.newInstance();
        // A missing key still returns the new instance with default field values, not null.
        if (parentJson.has(key)) {//如果存在就取对应的Json
            JSONObject json = parentJson.getJSONObject(key);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String fieldKey = keys.next();
                for (Field node : classType.getDeclaredFields()) {
                    if (node.getName().equals(fieldKey)) {
                        node.setAccessible(true);
                        node.set(res, json.getString(fieldKey));
                        break;
                    }
                }
            }
        }

        return res;
    }

}
