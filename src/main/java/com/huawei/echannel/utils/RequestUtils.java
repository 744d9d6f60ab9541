/*
 * Builds request payloads in two formats. Head/body requests turn a head map into a JSON object
 * and a body map or string list into {"params":[...]}. They join the two as
 * {"head":...,"body":...} and return that text under the single key "msg"; a JSONException is
 * logged and leaves the map without "msg". BO requests serialize a body with the shared Gson, wrap
 * it in a fixed INFO envelope, and return it under "xml" together with dataType, module and
 * methodName. No mutable state is shared between calls.
 */
package com.huawei.echannel.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestUtils {

    /**
     * Reused by the module builders for every body serialization.
     */
    public static final Gson gson = new Gson();

    private static String buildHeadBodyJson(JSONObject headJSON, JSONObject bodyJSON)
        throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("head", headJSON);
        jsonObject.put("body", bodyJSON);
        return jsonObject.toString();
    }

    /**
     * map must be non-null; with org.json a null value removes the key, so null entries are simply
     * absent from the result.
     */
    public static JSONObject toJsonObject(Map<String, String> map) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            jsonObject.put(key, map.get(key));
        }
        return jsonObject;
    }

    /**
     * Params are placed between quotes without escaping, and the text is then parsed; for example
     * ["a","b"] gives {"params":["a","b"]}, and an empty list gives {"params":[]}.
     */
    public static JSONObject buildParamsJson(List<String> paramList) throws JSONException {
        if (paramList == null) {
            return new JSONObject();
        }
        String paramsArrStr = "";
        int index = 0;
        paramsArrStr += "{\"params\":[";
        for (String param : paramList) {
            index++;
            paramsArrStr += "\"" + param + "\"";
            // Stops before the last separator so that no trailing comma is written.
            if (index == paramList.size()) {
                break;
            }
            paramsArrStr += ",";
        }
        paramsArrStr += "]}";
        return new JSONObject(paramsArrStr);
    }

    /**
     * Writes the non-paging entries as one JSON string element and curPage/pageSize as a second;
     * for example {a:"1", curPage:"2", pageSize:"10"} gives
     * {"params":["{\"a\":\"1\"}","{\"curPage\":2,\"pageSize\":10}"]}.
     */
    public static JSONObject buildPagedParams(Map<String, String> params,
        boolean writeless) throws JSONException {
        if (params == null) {
            return new JSONObject();
        }
        Iterator<String> keys = params.keySet().iterator();
        HashMap<String, String> ext = null;
        String curPageKey = "curPage";
        String curPageValue = params.get(curPageKey);
        // Paging is included only when curPage is present; a missing pageSize is then written as
        // null.
        if (curPageValue != null) {
            ext = new HashMap<>();
            ext.put(curPageKey, curPageValue);
            ext.put("pageSize", params.get("pageSize"));
        }

        HashMap<String, String> conditionMap = collectNonPagingParams(params, keys, null);

        // writeless forces a condition element even when there are no conditions, and that element
        // becomes "{}"; otherwise no conditions means no first element.
        if (conditionMap == null && writeless) {
            conditionMap = new HashMap<>();
        }

        String paramsArrStr = "";
        paramsArrStr += "{\"params\":[";

        if (conditionMap != null) {
            paramsArrStr += "\"{";
            int index = 0;
            Set<String> conditionSet = conditionMap.keySet();
            Iterator<String> iter = conditionSet.iterator();
            while (iter.hasNext()) {
                index++;
                String key = iter.next();
                // Values are read back from params and quoted as strings, while the paging values
                // below are written unquoted.
                String value = params.get(key);
                paramsArrStr += "\\\"" + key + "\\\":";
                paramsArrStr += "\\\"" + value + "\\\"";
                if (index == conditionSet.size()) {
                    break;
                }

                paramsArrStr += ",";
            }
            paramsArrStr += "}\"";
        }

        if (ext != null) {
            // The comma is needed only when a condition element precedes the paging element.
            if (conditionMap != null) {
                paramsArrStr += ",";
            }
            paramsArrStr += "\"{";
            paramsArrStr += "\\\"" + curPageKey + "\\\":" + ext.get(curPageKey)
                + ",\\\"" + "pageSize" + "\\\":" + ext.get("pageSize") + "}\"";
        }
        paramsArrStr += "]}";
        return new JSONObject(paramsArrStr);
    }

    /**
     * Skips the two paging keys and returns null, not an empty map, when nothing else remains;
     * buildPagedParams relies on that null.
     */
    private static HashMap<String, String> collectNonPagingParams(Map<String, String> params,
        Iterator<String> keys,
        HashMap<String, String> conditionMap) {
        while (keys.hasNext()) {
            String key = keys.next();
            if ("curPage".equals(key) || "pageSize".equals(key)) {
                continue;
            }
            if (conditionMap == null) {
                conditionMap = new HashMap<>();
            }
            conditionMap.put(key, params.get(key));
        }
        return conditionMap;
    }

    public static Map<String, String> buildServiceParams(String serviceName, String methodName,
        String language) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceName", serviceName);
        params.put("serviceMethod", methodName);
        // lang falls back to "zh" when language is null or empty.
        params.put("lang", TextUtils.isEmpty(language) ? "zh" : language);
        return params;
    }

    public static Map<String, String> buildServiceParamsWithUser(String serviceName, String user,
        String methodName,
        String language) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceName", serviceName);
        params.put("serviceMethod", methodName);
        params.put("lang", TextUtils.isEmpty(language) ? "zh" : language);
        params.put("username", user);
        return params;
    }

    /**
     * Expects "head" and "body" entries; a null head makes toJsonObject throw
     * NullPointerException, which is not caught here, whereas a null body yields an empty body
     * object.
     */
    private static Map<String, String> buildRequestMsg(Map<String, Map<String, String>> formData,
        boolean isWrite) {
        Map<String, String> params = new HashMap<>();

        Map<String, String> head = formData.get("head");
        Map<String, String> body = formData.get("body");

        try {
            //Map转换成jsonObject
            JSONObject headJsonObject = toJsonObject(head);

            //Map转换成jsonObject
            JSONObject requestParams = buildPagedParams(body, isWrite);

            String msg = buildHeadBodyJson(headJsonObject, requestParams);
            // Reached only if every conversion succeeded; on JSONException the returned map is
            // empty.
            params.put("msg", msg);

        } catch (JSONException e) {
            AppLogger.logException("RequestUtils", e);
        }

        return params;
    }


    /**
     * Read-style request: a body without conditions or paging becomes {"params":[]}.
     */
    public static Map<String, String> buildRequest(Map<String, String> head,
        Map<String, String> body) {
        Map<String, Map<String, String>> map = new HashMap<>();
        map.put("head", head);
        map.put("body", body);
        return buildRequestMsg(map, false);
    }


    public static Map<String, String> buildRequestWithParams(Map<String, String> head,
        List<String> paramList) {
        Map<String, String> params = new HashMap<>();

        try {
            //Map转换成jsonObject
            JSONObject headJsonObject = toJsonObject(head);

            //List转换成jsonObject
            JSONObject requestParams = buildParamsJson(paramList);

            String msg = buildHeadBodyJson(headJsonObject, requestParams);
            params.put("msg", msg);

        } catch (JSONException e) {
            AppLogger.logException("RequestUtils", e);
        }

        return params;
    }


    /**
     * isWrite true keeps an empty "{}" condition element when the body has only paging keys or no
     * keys.
     */
    public static Map<String, String> buildRequestWithFlag(Map<String, String> head,
        Map<String, String> body, boolean isWrite) {
        Map<String, Map<String, String>> map = new HashMap<>();
        map.put("head", head);
        map.put("body", body);
        return buildRequestMsg(map, isWrite);
    }

    /**
     * Same message as buildRequestWithFlag, copied into a Map<String, Object> for callers that
     * need that type.
     */
    public static Map<String, Object> buildRequestObject(Map<String, String> head,
        Map<String, String> body, boolean isWrite) {
        Map<String, Map<String, String>> map = new HashMap<>();
        map.put("head", head);
        map.put("body", body);

        Map<String, Object> objectMap = new HashMap<>();
        objectMap.putAll(buildRequestMsg(map, isWrite));
        return objectMap;
    }

    /**
     * Builds a one-element array whose ENV is "nkg" + env + "3", so "uat" gives "nkguat3"; BO is
     * inserted raw, so it must already be JSON text.
     */
    public static String buildBoRequest(String env, String BO) {
        return new StringBuffer()
            .append("[{\"BO\":[")
            .append(BO)
            .append("], \"INFO\":")
            .append("[{\"SUBAPPNAME\":\"applicationconfigwebApp\",\"ENV\":\"nkg")
            .append(env)
            .append("3\", \"APPIDENTIFY\":\"applicationconfig\", ")
            .append("\"APPNAME\":\"nextscm\", \"LANG\":\"zh\", \"USERID\":\"ant\"}]}]")
            .toString();
    }

    // The env argument is not written; ENV is always empty here.
    public static String buildBoRequestNoEnv(String env, String BO) {
        return new StringBuffer()
            .append("[{\"BO\":[")
            .append(BO)
            .append("], \"INFO\":")
            .append("[{\"SUBAPPNAME\":\"applicationconfigwebApp\",\"ENV\":\"")
            .append("\", \"APPIDENTIFY\":\"applicationconfig\", ")
            .append("\"APPNAME\":\"nextscm\", \"LANG\":\"zh\", \"USERID\":\"ant\"}]}]")
            .toString();
    }

    /**
     * Used by buildModuleRequest for envelopes without an environment.
     */
    public static String buildDefaultBoRequest(String BO) {
        return buildBoRequestNoEnv("", BO);
    }

    public static String buildUatBoRequest(String BO) {
        return buildBoRequest("uat", BO);
    }

    /**
     * Order requests go through the UAT envelope, and PO requests through the one without ENV.
     */
    public static Map<String, Object> buildHanaOrderRequest(Object body, String methodName) {

        return buildUatModuleRequest(body, "hana.order.visibilty.app", methodName);
    }

    public static Map<String, Object> buildHanaPoRequest(Object body, String methodName) {

        return buildModuleRequest(body, "hana.po.rest.app", methodName);
    }

    /**
     * Serializes body with Gson (a map by its entries, also when it is an anonymous subclass) and
     * wraps it in a request with an empty ENV.
     */
    public static Map<String, Object> buildModuleRequest(Object body, String module,
        String methodName) {
        Map<String, Object> params = new HashMap<String, Object>();

        // body must be non-null; for null the instanceof test fails and getClass() throws.
        params.put("xml", RequestUtils.buildDefaultBoRequest(gson.toJson(body, body instanceof Map ? Map.class : body.getClass())));
        params.put("dataType", "json");
        params.put("module", module);
        params.put("methodName", methodName);

        return params;
    }

    public static Map<String, Object> buildUatModuleRequest(Object body, String module,
        String methodName) {
        Map<String, Object> params = new HashMap<String, Object>();

        // Chooses the serialization type as buildModuleRequest does, but wraps the result with an
        // ENV built from "uat".
        params.put("xml", RequestUtils.buildUatBoRequest(gson.toJson(body, body instanceof Map ? Map.class : body.getClass())));
        params.put("dataType", "json");
        params.put("module", module);
        params.put("methodName", methodName);

        return params;
    }
}
