/*
 * Looks up product documents on the server and gives the caller a list of DataInfo objects through
 * the presenter callback. The constructor stores the doc name, language and type, and start()
 * sends them to "productInfo/findProductInfo" as one JSON string. The network layer then calls
 * onSuccess2 or onError2. onSuccess2 turns each element of the "data" array into a DataInfo
 * through parseDataInfo, and onError2 reports null. Callers also get null when the status code is
 * not 200 or the response has no "data" array.
 */
package com.huawei.hwebgappstore.model.core.content2;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询产品
 */
public class ProductInfoLoader extends BasePresenter implements
        ResponseCallback {

    private String docName;
    private String type;
    private int language;
    /**
     * The three values are kept only so that start() can put them into the request body.
     */
    public ProductInfoLoader(String docName, int language, String type) {
        this.docName = docName;
        this.language = language;
        this.type = type;

    }

    @Override
    public void start() {
        // The model is recreated on every start(), so each call sends a fresh request with this
        // loader as its response callback.
        model = new NetworkRequest("productInfo/findProductInfo",
                this, getContext(),
                2017);

        if (model != null) {
            Map<String, String> requestParams = new HashMap<String, String>(15);
            JSONObject ids = new JSONObject();
            try {
                ids.put("docName", this.docName);
                // The language is sent as a JSON string rather than a number; for example, 3
                // becomes "3".
                ids.put("language", "" + language);
                ids.put("type", this.type);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            // All the query fields travel together as one serialized JSON object under this single
            // form key.
            requestParams.put("requestParamaters",
                    ids.toString());
            ((MainActivityHome) getContext()).setFragmentSearchTarget(model);
            model.setLoadingEnabled(false);
            model.sendRequest(requestParams);
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int type) {
        // The list stays null unless the status is 200 and "data" is present, so a null result
        // means the server rejected or returned nothing.
        ArrayList<DataInfo> productInfos = null;
        try {
            if (result.has("statuscode")
                    && Integer.parseInt(
                    result.getString("statuscode")) == 200) {
                if (result.has("data")) {
                    productInfos = new ArrayList<DataInfo>(15);
                    JSONArray productInfoJsonArray = result
                            .getJSONArray("data");
                    int length = productInfoJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        DataInfo product = parseDataInfo(
                                productInfoJsonArray.getJSONObject(i));
                        if (product != null) {
                            productInfos.add(product);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        // This call sits outside the try, so the callback still fires when JSON parsing fails
        // partway, and it then carries whatever entries were parsed before the failure.
        getCallback().onObject(productInfos);
    }

    @Override
    public void onError2(Throwable error, int type) {
        // Errors are logged, and the callback gets null on failure.
        LogUtil2.logError(error.getMessage());
        // Callers cannot tell a network failure from a non-200 response, because both deliver
        // null.
        getCallback().onObject(null);
    }

    // 将dataInfo中需要用到的属性set进去
    public DataInfo parseDataInfo(JSONObject dataObj) {
        // A DataInfo is always returned, even if no keys match, so absent fields keep their
        // default values.
        DataInfo dataInfo = new DataInfo();
        // Each key is optional, but the first exception stops the rest; a catalogueId of "abc"
        // throws NumberFormatException, so docTitle and the later fields are never set.
        try {
            if (dataObj.has("catalogueId")) {
                dataInfo.setCatalogueId(Integer.parseInt(
                        dataObj.getString("catalogueId")));
            }
            if (dataObj.has("docTitle")) {
                dataInfo.setDocTitle(
                        dataObj.getString("docTitle"));
            }
            if (dataObj.has("imageUrl")) {
                dataInfo.setImageUrl(
                        dataObj.getString("imageUrl"));
            }
            if (dataObj.has("docName")) {
                dataInfo.setDocName(
                        dataObj.getString("docName"));
            }
            // The server's "webURL" is stored as the doc path, which ShareUtil.fetchShareDetail
            // later sends with a share record.
            if (dataObj.has("webURL")) {
                dataInfo.setDocPath(
                        dataObj.getString("webURL"));
            }
            if(dataObj.has("lastUpdateDate")) {
                dataInfo.setLastUpdateDate(DateUtil.parseDate(dataObj.getString
                ("lastUpdateDate")));
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return dataInfo;
    }
}
