/*
 * Fetches comparison parameters for a set of products and hands the parsed result to the presenter
 * callback. start sends one request whose body lists the language and each product's id and vendor
 * flag, with this object as the response listener. On success the reply is parsed recursively into
 * nested maps and advantage beans. That parsing runs on a worker thread with the result posted
 * back through the handler when one exists, and inline otherwise. Both success and error deliver a
 * map with "isNetBad", plus "compareResult" on success.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.entity.AdvantageBean;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由产品和产品优点查询网络请求
 */
public class CompareDetailRequest extends BasePresenter implements ResponseCallback {
    /**
     * Sent as text in the request body.
     */
    private int language;
    private CompareProductBean product;
    /**
     * Products whose ids are requested; null is allowed and sends an empty id list.
     */
    private List<CompareProductBean> products;

    public CompareDetailRequest(Context context, int language, List<CompareProductBean> products) {
        super();
        this.language = language;
        this.products = products;
    }

    @Override
    public void start() {
        requestCompareParameters();
    }

    /**
     * 请求比对参数
     */
    public void requestCompareParameters() {
        Map<String, String> map = new HashMap<>(15);
        JSONObject json = new JSONObject();
        // A failure while building the body is logged and the request is still sent, possibly
        // without "productIdList".
        try {
            json.put("language", "" + language);
            JSONArray idArray = new JSONArray();
            if (products != null) {
                for (CompareProductBean cpb : products) {
                    JSONObject idJson = new JSONObject();
                    idJson.put("productId", cpb.getProductId());
                    idJson.put("withVendor", cpb.getWithVendor());
                    idArray.put(idJson);
                }
            }
            json.put("productIdList", idArray);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // The whole JSON body goes as one form value under "requestParamaters", shaped as
        // {"language":"1","productIdList":[{"productId":...,"withVendor":...}]}.
        map.put("requestParamaters", json.toString());
        // This object is passed as the callback, so the reply arrives in onSuccess2 or onError2.
        model = new NetworkRequest("productCompare/findMoreParameterByProduct", this, getContext(), 0);
        model.setLoadingEnabled(true);
        model.sendRequest(map);
    }

    /**
     * 解析比对列表数据
     */
    public List<Map<String, Object>> parseCompareList(JSONObject json) {
        // Stays null unless the status is 200 and a "list" array exists, so callers get null in
        // those cases rather than an empty list.
        List<Map<String, Object>> allProducts = null;
        try {
            if (json.has("statusCode")) {
                // statusCode is read as text and parsed, so "200" and 200 both work; a non-numeric
                // code throws, is caught below and yields null.
                int status = Integer.parseInt(json.getString("statusCode"));
                if (status == 200) {
                    if (json.has("list")) {
                        JSONArray jsonArray = json.getJSONArray("list");
                        allProducts = new ArrayList<>(15);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject one = jsonArray.getJSONObject(i);
                            Map<String, Object> product = parseProductMap(one);
                            if (product != null) {
                                allProducts.add(product);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return allProducts;
    }

    /**
     * 解析产品
     */
    public Map<String, Object> parseProductMap(JSONObject jsonMap) {
        // Copies only the keys present and recurses through "subList" to any depth, so the result
        // mirrors the server tree of products, groups and values.
        Map<String, Object> map = new HashMap<>(15);
        List<AdvantageBean> advantages;
        String productId = null;
        try {
            if (jsonMap.has("productId")) {
                productId = jsonMap.getString("productId");
                map.put("productId", productId);
            }
            if (jsonMap.has("dDocCode")) {
                map.put("dDocCode", jsonMap.getString("dDocCode"));
            }
            if (jsonMap.has("dDocTitle")) {
                map.put("dDocTitle", jsonMap.getString("dDocTitle"));
            }
            if (jsonMap.has("imageUrl")) {
                map.put("imageUrl", jsonMap.getString("imageUrl"));
            }
            // Advantage parsing has its own catch, so a malformed advantage list leaves out only
            // "productAdvantages" and the remaining keys are still read.
            if (jsonMap.has("productAdvantages")) {
                try {
                    JSONArray advantageArray = jsonMap.getJSONArray("productAdvantages");
                    advantages = parseAdvantages(advantageArray, jsonMap.getString("productId"));
                    map.put("productAdvantages", advantages);
                } catch (JSONException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (jsonMap.has("code")) {
                map.put("code", jsonMap.getString("code"));
            }
            if (jsonMap.has("name")) {
                map.put("name", jsonMap.getString("name"));
            }
            if (jsonMap.has("value")) {
                map.put("value", jsonMap.getString("value"));
            }
            if (jsonMap.has("subList")) {
                JSONArray subArray = jsonMap.getJSONArray("subList");
                List<Map<String, Object>> subList = new ArrayList<>(15);
                int length = subArray.length();
                for (int i = 0; i < length; i++) {
                    Map<String, Object> subProduct = parseProductMap(subArray.getJSONObject(i));
                    subList.add(subProduct);
                }
                map.put("subList", subList);
            }
        } catch (Exception e) {
            // An error here stops the copying of the remaining keys, but the partial map is still
            // returned.
            LogUtil2.logError(e.getMessage());
        }
        return map;
    }

    /**
     * 解析产品优点
     */
    private List<AdvantageBean> parseAdvantages(JSONArray jsonArray, String productId) throws JSONException {
        List<AdvantageBean> advantages = new ArrayList<>(15);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject advantage = jsonArray.getJSONObject(i);
            // Each advantage pairs its "key" as code and its "value" as description with the
            // owning product id; a missing field throws and drops the whole list.
            String code = advantage.getString("key");
            String caDesc = advantage.getString("value");
            AdvantageBean a = new AdvantageBean(productId, code, caDesc);
            advantages.add(a);
        }
        return advantages;
    }

    @Override
    public void onSuccess2(final JSONObject json, int tager) {
        try {
            // Same map shape as in onError2: "isNetBad" is present in every result, and
            // "compareResult" only on success, where it may be null.
            final HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("isNetBad", false);
            final Handler handler = getHandler();
            // Without a handler, parsing and the callback both run on the thread that delivers the
            // response.
            if (handler == null) {
                List<Map<String, Object>> allProducts = parseCompareList(json);
                resultMap.put("compareResult", allProducts);
                getCallback().onResult(resultMap);
            } else {
                // With a handler, parsing runs on the shared executor and the callback is posted
                // through the handler, so it runs on the handler's thread.
                ParallelTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, Object>> allProducts = parseCompareList(json);
                        resultMap.put("compareResult", allProducts);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getCallback().onResult(resultMap);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            LogUtil2.logError("xh----Exception=" + e.getMessage());
        }
    }

    @Override
    public void onError2(Throwable volleyError, int tager) {
        // Only timeouts and connection failures count as network trouble; any other error reports
        // false, and no "compareResult" is present.
        boolean isNetBad = volleyError instanceof TimeoutError || volleyError instanceof NetworkError;
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("isNetBad", isNetBad);
        getCallback().onResult(resultMap);
    }

    public void setProduct(CompareProductBean product) {
        this.product = product;
    }

    public CompareProductBean getProduct() {
        return product;
    }
}
