/*
 * Requests one of four product lists, chosen by requestType, and converts the reply into DataInfo
 * entries with optional sub-entries. start() builds a NetworkRequest for the matching endpoint,
 * registers it with the hosting MainActivityHome and sends docName, language and, when present,
 * isAllProduct as JSON. onSuccess2 parses whatever comes back and passes the list, possibly null,
 * to the callback. onError2 passes the Throwable on instead. setForceRefresh has to be called
 * before start() to change the loading flag of that request.
 */
package com.huawei.hwebgappstore.model.core.compare;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListModel extends BasePresenter implements ResponseCallback {
    private String docName;
    private int language;
    private int requestType; // =0 产品对比（子产品）；=1 相关本厂商产品；=2 相关其他厂商产品；=3 商用子产品

    /**
     * Read only while sending, where true turns on setLoadingEnabled; its default is false.
     */
    private boolean forceRefresh;
    /**
     * Sent as "isAllProduct" only when StringUtil.isEmpty reports it non-empty.
     */
    private String isAllProduct;

    public ProductListModel(String docName, int language, int requestType, String isAllProduct) {
        super();
        this.docName = docName;
        this.language = language;
        this.requestType = requestType;
        this.isAllProduct = isAllProduct;
    }

    /**
     * Leaves isAllProduct unset, so this form never sends that field.
     */
    public ProductListModel(String docName, int language, int requestType) {
        super();
        this.docName = docName;
        this.language = language;
        this.requestType = requestType;
    }

    @Override
    public void start() {
        sendRequest();
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        // Every case uses tag 0, which neither callback checks. For a requestType outside 0..3 no
        // request is built here, and nothing is sent if model is still null.
        switch (requestType) {
            case 0:
                // 产品对比（子产品索引）
                model = new NetworkRequest("productCompare/findProductList",
                    ProductListModel.this, getContext(), 0);
                break;
            case 1:
                // 查询相关本厂商产品
                model = new NetworkRequest(
                    "productCompare/findRelatedHWProductList",
                    ProductListModel.this, getContext(), 0);
                break;
            case 2:
                // 查询相关其他厂商产品
                model = new NetworkRequest(
                    "productCompare/findRelatedNHWProductList",
                    ProductListModel.this, getContext(), 0);
                break;
            case 3:
                // 商用( 子产品索引)
                model = new NetworkRequest(
                    "productInfo/findProductList",
                    ProductListModel.this, getContext(), 0);
                break;
            default:
                break;
        }
        if (model != null) {
            Map<String, String> maps = new HashMap<String, String>(15);
            JSONObject json = new JSONObject();
            try {
                json.put("docName", docName);
                json.put("language", language + "");
                if (!StringUtil.isEmpty(isAllProduct)) {
                    json.put("isAllProduct", isAllProduct);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            // The commercial sub-product endpoint takes the same JSON under the "typeIDList" key,
            // while the other three use "requestParamaters".
            if (3 == requestType) {
                // 商用子产品
                maps.put("typeIDList", json.toString());
            } else {
                maps.put("requestParamaters", json.toString());
            }
            ((MainActivityHome) getContext()).registerRequest(model);

            if (getForceRefresh()) {
                model.setLoadingEnabled(true);
            } else {
                model.setLoadingEnabled(false);
            }
            model.sendRequest(maps);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int tag) {
        // The tag is ignored, and a null from parseList is delivered as-is, so receivers must
        // handle a null list.
        List<DataInfo> dataList = parseList(response);
        getCallback().onObject(dataList);
    }

    /**
     * 解析 列表数据
     */
    private List<DataInfo> parseList(JSONObject response) {
        List<DataInfo> dataList = null;
        if (response.has("statusCode")) {
            try {
                // getString yields text for both a string and a number, so statusCode "200" and
                // 200 both pass. A non-numeric value such as "ok" throws NumberFormatException,
                // which the catch below absorbs, and the method returns null.
                if (Integer.parseInt(response.getString("statusCode")) == 200) {
                    if (response.has("list")) {
                        dataList = new ArrayList<DataInfo>(15);
                        JSONArray arr = response.getJSONArray("list");
                        int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = arr.getJSONObject(i);
                            DataInfo data = parseDataInfo(json);
                            if (data != null) {
                                dataList.add(data);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }

        // The result is null when statusCode or list is missing, when the status is not 200, or
        // when parsing fails before the list exists. If a later element fails, the entries parsed
        // before it are returned.
        return dataList;
    }

    /**
     * 解析子条目
     */
    public DataInfo parseDataInfo(JSONObject json) {
        DataInfo data = new DataInfo();
        try {
            if (json.has("dDocTitle")) {
                data.setDocTitle(json.getString("dDocTitle"));
            }
            if (json.has("imageUrl")) {
                data.setImageUrl(json.getString("imageUrl"));
            }
            if (json.has("dDocName")) {
                data.setDocName(json.getString("dDocName"));
            }

            // The sub* keys are read after the d* keys and win when both are present. For example,
            // dDocTitle "A" with subDocTitle "B" ends with title "B".
            if (json.has("subDocTitle")) {
                data.setDocTitle(json.getString("subDocTitle"));
            }
            if (json.has("subDocName")) {
                data.setDocName(json.getString("subDocName"));
            }
            if (json.has("subImageUrl")) {
                data.setImageUrl(json.getString("subImageUrl"));
            }
            if (json.has("subList")) {
                JSONArray arr = json.getJSONArray("subList");
                List<DataInfo> subList = new ArrayList<DataInfo>(15);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject tmp = arr.getJSONObject(i);
                    subList.add(parseSubInfo(tmp));
                }
                data.setSubInfos(subList);
            }

        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return data;
    }

    /**
     * 解析子列表
     */
    public DataInfo parseSubInfo(JSONObject json) {
        DataInfo data = new DataInfo();
        try {
            if (json.has("subDocTitle")) {
                data.setDocTitle(json.getString("subDocTitle"));
            }
            if (json.has("subDocName")) {
                data.setDocName(json.getString("subDocName"));
            }
            if (json.has("subImageUrl")) {
                data.setImageUrl(json.getString("subImageUrl"));
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return data;
    }

    @Override
    public void onError2(java.lang.Throwable ex, int tag) {
        // The Throwable itself becomes the result object, so the receiver has to tell it apart
        // from a List or null.
        getCallback().onObject(ex);
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

}
