/*
 * Fetches the vendors and products that can be compared against the first selected product, then
 * turns the reply into FirmObj groups for the callback. start() sends one request tagged 1, and
 * onSuccess2 hands the reply to parseResponse. parseResponse walks each vendor's docList through
 * parseDocList, parseDataInfo and parseSubInfo. Sub-products whose id matches any selected product
 * come back marked as checked, and each one is typed by vendor according to the language. Network
 * failures reach the callback as the Throwable, but only if no success has been recorded before.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.productcompare.FirmObj;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareMoreProductModel extends BasePresenter implements ResponseCallback {
    private Context context;
    private List<FirmObj> firmList;
    private String language;
    private List<CompareProductBean> compareProducts;
    /**
     * Passed unchanged to setLoadingEnabled on the request and never changed after construction,
     * so it always sends false.
     */
    private boolean cacheEnabled = false;
    /**
     * Set to true once a tag-1 success arrives, so a later onError2 for the same model no longer
     * overwrites the delivered result with an exception.
     */
    private boolean responded = false;

    public CompareMoreProductModel(Context context, List<CompareProductBean> compareProductBeanlist,
                                   String language) {
        this.context = context;
        this.compareProducts = compareProductBeanlist;
        this.language = language;
        // Created once and only appended to by parseResponse, so a second response parsed by the
        // same instance adds its vendors after those already collected.
        firmList = new ArrayList<FirmObj>(15);
    }

    @Override
    public void start() {
        requestFindMoreProducts();
    }

    /**
     * 请求发现更多产品
     */
    private void requestFindMoreProducts() {
        Map<String, String> maps = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("language", language + "");
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();

            // Only the first selected product is sent in productIdList, so compareProducts must
            // hold at least one entry or get(0) throws IndexOutOfBoundsException.
            object.put("docName", compareProducts.get(0).getDocName());
            object.put("productId", compareProducts.get(0).getProductId());
            object.put("withVendor", compareProducts.get(0).getWithVendor());
            jsonArray.put(object);
            jsonObject.put("productIdList", jsonArray);
        } catch (JSONException e) {
            e.getMessage();
        }
        maps.put("requestParamaters", jsonObject.toString());
        // Tag 1 is the only tag onSuccess2 reacts to. getContext() must be a MainActivityHome, or
        // the cast used for registration throws ClassCastException.
        model = new NetworkRequest("productCompare/findMoreALLProductList", this,
            context, 1);
        ((MainActivityHome) getContext()).registerRequest(model);
        model.setLoadingEnabled(cacheEnabled);
        model.sendRequest(maps);
    }

    /**
     * 解析数据
     */
    public void parseResponse(JSONObject result) {
        // A null reply produces no callback at all, unlike a reply without statusCode, which
        // reports null.
        if (result != null) {
            try {
                if (!result.has("statusCode")) {
                    getCallback().onObject(null);
                    return;
                }
                Object statusCode = result.get("statusCode");
                // The comparison is against a String, so only a textual "200" counts as success; a
                // numeric 200 in the JSON is an Integer, equals returns false, and the callback
                // gets null.
                if ("200".equals(statusCode)) {
                    if (result.has("list")) {
                        JSONArray array = result.getJSONArray("list");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            FirmObj firmObj = new FirmObj();
                            JSONObject js = array.getJSONObject(i);
                            String firmName = js.getString("businessName");
                            firmObj.setFirmName(firmName);
                            firmObj.stIsShow(false);
                            JSONArray jin = js.getJSONArray("docList");
                            List<DataInfo> firmProductList = parseDocList(jin, firmName);
                            firmObj.setFirmProductLists(firmProductList);
                            firmList.add(firmObj);
                        }
                    }
                    // When "list" is absent but the status is 200, the callback still receives
                    // firmList, which is empty on a first call.
                    getCallback().onObject(firmList);
                } else {
                    getCallback().onObject(null);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
                getCallback().onObject(null);
            }
        }
    }

    /**
     * 解析docList
     */
    private List<DataInfo> parseDocList(JSONArray array, String firmName) {
        List<DataInfo> productList = new ArrayList<DataInfo>(15);
        int len = array.length();
        try {
            for (int j = 0; j < len; j++) {
                JSONObject exJson = array.getJSONObject(j);
                DataInfo dataInfo = parseDataInfo(exJson, firmName);
                if (dataInfo != null) {
                    productList.add(dataInfo);
                }
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.toString());
            // A broken entry reports null to the callback but still returns the items parsed
            // before it. The caller then goes on and later delivers firmList as well, so the
            // callback can be invoked more than once.
            getCallback().onObject(null);
        }
        return productList;
    }

    /**
     * 解析产品系列
     */
    private DataInfo parseDataInfo(JSONObject docJson, String firmName) {
        DataInfo dataInfo = new DataInfo();
        try {
            if (docJson.has("dDocTitle")) {
                dataInfo.setDocTitle(docJson.getString("dDocTitle"));
            }
            if (docJson.has("dDocName")) {
                dataInfo.setDocName(docJson.getString("dDocName"));
            }
            if (docJson.has("imageUrl")) {
                dataInfo.setImageUrl(docJson.getString("imageUrl"));
            }
            if (docJson.has("subList")) {
                JSONArray jsonArray = docJson.getJSONArray("subList");
                List<DataInfo> subInfoList = new ArrayList<DataInfo>(15);
                int len = jsonArray.length();
                for (int k = 0; k < len; k++) {
                    JSONObject subJson = jsonArray.getJSONObject(k);
                    DataInfo subInfo = parseSubInfo(subJson, firmName);
                    // Each sub-entry is added even if parseSubInfo hit an exception, in which case
                    // it carries only the fields set before the failure.
                    subInfoList.add(subInfo);
                }
                dataInfo.setSubInfos(subInfoList);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
            getCallback().onObject(null);
        }
        return dataInfo;
    }

    /**
     * 解析子类
     */
    private DataInfo parseSubInfo(JSONObject subJson, String firmName) {
        DataInfo subInfo = new DataInfo();
        try {
            if (subJson.has("subDocTitle")) {
                subInfo.setDocTitle(subJson.getString("subDocTitle"));
            }

            if (subJson.has("subProductId")) {
                subInfo.setDocName(subJson.getString("subProductId"));
                // 判断是否是已选中的产品
                for (CompareProductBean compareBean : compareProducts) {
                    if (subInfo.getDocName().equals(compareBean.getProductId())) {
                        subInfo.setChecked(true);
                    }
                }
            }

            if (subJson.has("subImageUrl")) {
                subInfo.setImageUrl(subJson.getString("subImageUrl"));
            }
            // Language "0" compares the firm name against the localized literal, and any other
            // language compares against the "HUAWEI" literal. Type 1 marks the matching vendor and
            // type 2 every other one. For example, with language "1" and firmName "HUAWEI" the
            // type is 1.
            if ("0".equals(language)) {
                // 中文
                // 判断关联产品类型（本厂商/其他厂商）
                if ("\u534e\u4e3a\u4ea7\u54c1".equals(firmName)) {
                    subInfo.setType(1);
                } else {
                    subInfo.setType(2); // 其他厂商
                }
            } else {
                // 英文
                // 判断关联产品类型（本厂商/其他厂商）
                if ("HUAWEI".equals(firmName)) {
                    subInfo.setType(1);
                } else {
                    subInfo.setType(2); // 其他厂商
                }
            }

        } catch (Exception e) {
            LogUtil2.logError(e.toString());
            getCallback().onObject(null);
        }
        return subInfo;
    }

    @Override
    public void onSuccess2(JSONObject response, int tag) {
        // Success replies carrying any tag other than 1 are ignored.
        if (tag == 1) {
            responded = true;
            parseResponse(response);
        }
    }

    @Override
    public void onError2(java.lang.Throwable ex, int tag) {
        // The Throwable itself is passed as the result object, so the receiver has to tell it
        // apart from a List or null.
        if (!responded) {
            getCallback().onObject(ex);
        }
    }

}
