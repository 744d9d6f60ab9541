/*
 * Requests a parameter comparison for a list of products and turns the JSON reply into nested maps
 * for a listener. doing() builds the request body from the language and from each product's id and
 * vendor flag, then posts it through HttpsUtils with this object as its NetWorkCallBack, so the
 * outcome arrives in callBack or callError. callBack parses the reply with parseJson, which walks
 * each item with the recursive parseOne and with parseHwAdvatage, and hands a map keyed by
 * IS_NET_BAD and COMPARE_RESULT to the after-action listener. When a handler is available, parsing
 * runs on a worker thread and delivery is posted back through that handler.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareProductCore extends UnitAction implements NetWorkCallBack {

    /**
     * Result-map key set by both outcomes: callBack puts false, and callError puts true only for
     * Volley timeout or network errors.
     */
    public static final String IS_NET_BAD = "isNetBad";
    /**
     * Result-map key for the parsed list; only callBack adds it, so a map without this key comes
     * from callError.
     */
    public static final String COMPARE_RESULT = "compareResult";

    private int language;
    /**
     * Products whose ids are sent for comparison; null is accepted and produces an empty
     * productIdList.
     */
    private List<CompareProductBean> productBeans;
    private CompareProductBean tag;

    /**
     * 构造器
     *
     * @param context      上下文
     * @param language     语言
     * @param productBeans 当前被对比的产品
     */
    public CompareProductCore(Context context, int language, List<CompareProductBean> productBeans) {
        this.language = language;
        this.productBeans = productBeans;
    }

    @Override
    public void doing() {
        postProducts();
    }

    /**
     * Sends one form parameter, requestParamaters, whose value is a JSON string with a language
     * field and a productIdList array of {productId, withVendor} objects.
     */
    public void postProducts() {
        // 设置请求的参数
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject jobj = new JSONObject();
        try {
            // Language is sent as a string, so language 1 becomes "1".
            jobj.put("language", language + "");
            JSONArray jsonArray = new JSONArray();
            if (productBeans != null) {
                for (CompareProductBean productBean : productBeans) {
                    JSONObject object1 = new JSONObject();
                    object1.put("productId", productBean.getProductId());
                    object1.put("withVendor", productBean.getWithVendor());
                    jsonArray.put(object1);
                }
            }
            jobj.put("productIdList", jsonArray);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        Log.e("xh-对比结果请求参数=" + jobj.toString());
        params.put("requestParamaters", jobj.toString());
        httpsUtils = new HttpsUtils("productCompare/findMoreParameterByProduct", this, getContext(), 0);
        httpsUtils.setShowDialog(true);
        httpsUtils.post(params);
    }

    /**
     * Returns null, not an empty list, when statusCode is missing, not numeric (the
     * NumberFormatException is caught) or not 200, or when list is missing. If an element of list
     * is not an object, the exception ends the loop and the items parsed so far are returned.
     */
    public List<Map<String, Object>> parseJson(JSONObject data) {
        List<Map<String, Object>> list = null;
        try {
            if (data.has("statusCode") && 200 == Integer.parseInt(data.getString("statusCode"))) { // 此接口的statusCode == 200 说明请求成功
                if (data.has("list")) {
                    JSONArray array = data.getJSONArray("list");
                    list = new ArrayList<Map<String, Object>>(15);
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Map<String, Object> map = parseOne(object);
                        if (map != null) {
                            list.add(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return list;
    }

    /**
     * Copies each known string field that is present into a map under its JSON key name, and
     * recurses into subList so each child becomes a map of the same shape. If a getString or
     * getJSONArray call throws, the outer catch returns the map as filled up to that point.
     */
    public Map<String, Object> parseOne(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>(15);
        try {
            if (object.has("productId")) {
                map.put("productId", object.getString("productId"));
            }
            if (object.has("dDocCode")) {
                map.put("dDocCode", object.getString("dDocCode"));
            }
            if (object.has("dDocTitle")) {
                map.put("dDocTitle", object.getString("dDocTitle"));
            }
            if (object.has("imageUrl")) {
                map.put("imageUrl", object.getString("imageUrl"));
            }
            if (object.has("productAdvantages")) {
                // Advantages need the item's own productId; if productId is missing, getString
                // throws, this inner catch logs it, and parsing continues with the remaining
                // fields but without productAdvantages.
                try {
                    JSONArray array = object.getJSONArray("productAdvantages");
                    List<AdvantageBean> advantageBeans = parseHwAdvatage(array, object.getString("productId"));
                    map.put("productAdvantages", advantageBeans);
                } catch (JSONException e) {
                    Log.e(e.getMessage());
                }
            }
            if (object.has("code")) {
                map.put("code", object.getString("code"));
            }
            if (object.has("name")) {
                map.put("name", object.getString("name"));
            }
            if (object.has("value")) {
                map.put("value", object.getString("value"));
            }

            if (object.has("subList")) {
                JSONArray array = object.getJSONArray("subList");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(15);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // 递归
                    list.add(parseOne(obj));
                }
                map.put("subList", list);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return map;
    }

    /**
     * Builds one AdvantageBean per entry from productId plus the entry's key and value; an entry
     * lacking either key throws, and the caller then drops the whole advantage list.
     */
    private List<AdvantageBean> parseHwAdvatage(JSONArray array, String productId) throws JSONException {
        List<AdvantageBean> advantageBeans = new ArrayList<AdvantageBean>(15);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jobj = array.getJSONObject(i);
            String hwProductId = jobj.getString("key");
            String advantage = jobj.getString("value");
            AdvantageBean advantageBean = new AdvantageBean(productId, hwProductId, advantage);
            advantageBeans.add(advantageBean);
        }
        return advantageBeans;
    }

    @Override
    public void callBack(final JSONObject data, int code) {
        try {
            // If data is null this line throws; the catch below logs it and no result reaches the
            // listener.
            Log.e("xh--callback=" + data.toString());
            // IS_NET_BAD is set to false up front so a delivered success map never reports a
            // network failure.
            final HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put(IS_NET_BAD, false);
            final Handler handler = getHandler();
            // Without a handler, parsing and delivery both happen synchronously on the calling
            // thread.
            if (handler == null) {
                final List<Map<String, Object>> list = parseJson(data);
                resultMap.put(COMPARE_RESULT, list);
                getAfterUnitActionDo().doAfter(resultMap);
            } else {
                // With a handler, parsing moves to a worker thread and doAfter is posted through
                // the handler, so the listener runs on the handler's thread; COMPARE_RESULT is put
                // before the post, so the listener always sees the list.
                ThreadManager.getInstance().startThread(new Runnable() {
                    @Override
                    public void run() {
                        final List<Map<String, Object>> list = parseJson(data);
                        resultMap.put(COMPARE_RESULT, list);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getAfterUnitActionDo().doAfter(resultMap);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.e("xh----Exception=" + e.getMessage());
        }
    }

    @Override
    public void callError(Throwable error, int code) {
        Log.e("xh--callError=" + error);
        boolean isNetBad = false;
        // Only Volley timeout and network errors count as a bad network; any other Throwable is
        // reported with IS_NET_BAD false.
        if (error instanceof TimeoutError || error instanceof NetworkError) {
            isNetBad = true;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(IS_NET_BAD, isNetBad);
        getAfterUnitActionDo().doAfter(map);
    }

    public void setTag(CompareProductBean tag) {
        this.tag = tag;
    }

    public CompareProductBean getTag() {
        return tag;
    }
}
