/*
 * Converts JSON text to objects with Gson or fastjson, and pulls fixed-path pieces out of response
 * JSON with org.json. The parse methods share one Gson instance, log a message and return null for
 * null arguments or any parse exception. The extraction methods let their exceptions escape to the
 * caller. List parsing hands Gson a hand-built List<T> type so that the elements are created as T.
 */
package com.huawei.echannel.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {
    private final static String TAG = "JsonUtils";
    private static final Gson gson = new Gson();

    /**
     * Same Gson call as parseListWithGson; callers get null, not an exception, for missing input
     * or unparseable JSON.
     */
    public static <T> List<T> parseList(String json, Class<T> mClass) {
        if (json == null) {
            AppLogger.logWarning(TAG, "json can't be empty!");
            return null;
        }

        if (mClass == null) {
            AppLogger.logWarning(TAG, "mClass can't be empty!");
            return null;
        }

        try {
            // Without the parameterized type, Gson would fill the list with generic maps instead
            // of mClass instances.
            return gson.fromJson(json, new ParameterizedListType(mClass));
        } catch (Exception e) {
            AppLogger.logError(TAG, "mClass parseArray error!");
            return null;
        }
    }

    public static <T> T parseWithFastjson(String json, Class<T> mClass) {
        if (json == null) {
            AppLogger.logError(TAG, "json can't be empty!");
            return null;
        }

        if (mClass == null) {
            AppLogger.logError(TAG, "mClass can't be empty!");
            return null;
        }

        try {
            // Delegates to fastjson; null arguments are rejected above, so only malformed text or
            // mapping failures reach the catch.
            return JSON.parseObject(json, mClass);
        } catch (Exception e) {
            AppLogger.logError(TAG, "mClass parseArray error!");
            return null;
        }
    }

    public static <T> List<T> parseListWithGson(String json, Class<T> mClass) {
        if (json == null) {
            AppLogger.logWarning(TAG, "json can't be empty!");
            return null;
        }

        if (mClass == null) {
            AppLogger.logWarning(TAG, "mClass can't be empty!");
            return null;
        }

        try {
            return gson.fromJson(json, new ParameterizedListType(mClass));
        } catch (Exception e) {
            AppLogger.logError(TAG, "Json parse to list error!");
            return null;
        }
    }

    public static <T> T parseWithGson(String json, Class<T> mClass) {
        if (json == null) {
            AppLogger.logError(TAG, "json can't be empty!");
            return null;
        }

        if (mClass == null) {
            AppLogger.logError(TAG, "mClass can't be empty!");
            return null;
        }

        try {
            return gson.fromJson(json, mClass);
        } catch (Exception e) {
            AppLogger.logError(TAG, "Json parse to object error!");
            return null;
        }
    }

    /**
     * Expects {"result":[{"BO":["..."]}]} and returns the first BO entry; a missing key, empty
     * array or wrong type throws JSONException.
     */
    public static String getFirstBoValue(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        return json.getJSONArray("result")
                .getJSONObject(0)
                .getJSONArray("BO")
                .getString(0);
    }

    /**
     * Returns the resultBody object re-serialized, so its whitespace may differ from the input.
     */
    public static String getResultBody(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        return json.getJSONObject("resultBody").toString();
    }

    /**
     * Same path as getFirstBoValue, but returns the whole BO array as JSON text.
     */
    public static String getBoArray(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        return json.getJSONArray("result")
                .getJSONObject(0)
                .getJSONArray("BO")
                .toString();
    }

    /**
     * Returns the first element of result as JSON text.
     */
    public static String getFirstResultItem(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        return json.getJSONArray("result")
                .getJSONObject(0)
                .toString();
    }

    /**
     * Minimal ParameterizedType for List<T>; the owner type is null because List is a top-level
     * type.
     */
    private static class ParameterizedListType<T> implements ParameterizedType {
        private Class<?> elementType;

        public ParameterizedListType(Class<T> mClass) {
            elementType = mClass;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
