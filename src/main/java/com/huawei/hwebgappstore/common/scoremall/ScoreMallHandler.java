/*
 * Presenter that loads score-mall data. start copies the request fields from getParams into string
 * fields, and requestScoreMall packs them into one JSON string sent through NetworkRequest with
 * request code 10. On success the response is parsed into a banner list and a goods list and
 * handed to the callback under "callBack". On error the callback gets null data and a callError
 * flag. The fields keep their values between calls, so a key missing from params reuses the
 * previous value, or the empty string the first time.
 */
package com.huawei.hwebgappstore.common.scoremall;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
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
 * 积分商城业务单元
 */
public class ScoreMallHandler extends BasePresenter implements ResponseCallback {

    private String resourceType = "";
    private String source = "";
    private String device = "";
    private String language = "";
    private String userId = "";
    private String typeId = "";
    private String exchange = "";
    private String pageSize = "";
    private String currentPage = "";
    /**
     * Passed through to NetworkRequest; the no-argument constructor leaves it false.
     */
    private boolean cacheEnabled;
    private CommonData commonData = null;

    public ScoreMallHandler() {
        cacheEnabled = false;
    }

    public ScoreMallHandler(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /*
     * 发起积分商城请求
     */
    @Override
    public void start() {
        // Each value is cast to String, so a non-String value under any of these keys throws a
        // ClassCastException.
        Map<String, Object> params = getParams();
        if (params.containsKey("resourcetype")) {
            resourceType = (String) params.get("resourcetype");
        }
        if (params.containsKey("source")) {
            source = (String) params.get("source");
        }
        if (params.containsKey("device")) {
            device = (String) params.get("device");
        }
        if (params.containsKey("language")) {
            language = (String) params.get("language");
        }
        if (params.containsKey("userId")) {
            userId = (String) params.get("userId");
        }
        if (params.containsKey("typeId")) {
            typeId = (String) params.get("typeId");
        }
        if (params.containsKey("exchange")) {
            exchange = (String) params.get("exchange");
        }
        if (params.containsKey("pageSize")) {
            pageSize = (String) params.get("pageSize");
        }
        if (params.containsKey("currentPage")) {
            currentPage = (String) params.get("currentPage");
        }
        requestScoreMall();
    }

    /* 执行请求 */
    private void requestScoreMall() {
        // 初始大小设置为15
        Map<String, String> requestParams = new HashMap<String, String>(15);
        // Every field is sent, empty ones as "", inside a single JSON string under the parameter
        // name "requestParamaters".
        JSONObject param = new JSONObject();
        try {
            param.put("resourcetype", resourceType);
            param.put("source", source);
            param.put("device", device);
            param.put("language", language);
            param.put("userId", userId);
            param.put("typeId", typeId);
            param.put("exchange", exchange);
            param.put("pageSize", pageSize);
            param.put("currentPage", currentPage);
            requestParams.put("requestParamaters", param.toString());
        } catch (JSONException e) {
            // The error is only logged and the request below is still sent.
            LogUtil2.logError(e.getMessage());

        }
        // Code 10 is the value onSuccess2 and onError2 check; each start replaces the inherited
        // model with a new request.
        model = new NetworkRequest("public/showScoreMall", this,
                getContext(), 10, cacheEnabled);
        model.sendRequest(requestParams);
    }

    /*
     * 请求成功事件响应
     */
    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        Map<String, Object> callback = new HashMap<String, Object>(15);
        // Responses carrying any other request code are ignored and no callback is made.
        if (requestCode == 10) {
            // The callback gets "callBack" mapped to a map holding "resourceList" and "goodsList",
            // and "callError" mapped to null.
            callback.put("callBack", parseResponse(response));
            callback.put("callError", null);
            getCallback().onResult(callback);
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        // The flag is true only for a non-null error that is neither a timeout nor a network
        // error, so a TimeoutError or a null error gives false. This lets the caller tell
        // connectivity failures apart from other errors.
        boolean callError = error != null
                && !(error instanceof TimeoutError)
                && !(error instanceof NetworkError);
        Map<String, Object> callback = new HashMap<String, Object>(15);
        callback.put("callBack", null);
        callback.put("callError", callError);
        // The map is built for any code but delivered only for code 10.
        if (requestCode == 10) {
            getCallback().onResult(callback);
        }
    }

    /**
     * Only the first element of each top-level array is read. A missing key or an empty array
     * yields an empty list rather than an error.
     */
    private Map<String, Object> parseResponse(JSONObject response) {
        Map<String, Object> resultMap = new HashMap<String, Object>(15);
        List<ScoreMallBanner> resourceList = new ArrayList<ScoreMallBanner>(
                15);
        List<ScoreMallList> goodsList = new ArrayList<ScoreMallList>(15);
        try {
            if (response.has("resourceList")) {
                JSONArray resourceArray = response.getJSONArray("resourceList");
                if (resourceArray.length() > 0) {
                    JSONObject subResult = resourceArray.getJSONObject(0);
                    if (subResult.has("subList")) {
                        JSONArray subList = subResult.getJSONArray("subList");
                        int leng = subList.length();
                        for (int i = 0; i < leng; i++) {
                            ScoreMallBanner complainList = parseBanner(subList
                                    .getJSONObject(i));
                            resourceList.add(complainList);
                        }
                    }

                }

            }

            if (response.has("goodsList")) {
                JSONArray resourceArray = response.getJSONArray("goodsList");
                if (resourceArray.length() > 0) {
                    JSONObject subResult = resourceArray.getJSONObject(0);
                    // Stays 0 when the response has no totalSize.
                    int totalSize = 0;
                    if (subResult.has("totalSize")) {
                        totalSize = subResult.getInt("totalSize");
                    }
                    if (subResult.has("subList")) {
                        JSONArray subList = subResult.getJSONArray("subList");
                        int leng = subList.length();
                        for (int j = 0; j < leng; j++) {
                            ScoreMallList complainList = parseScoreMallItem(subList
                                    .getJSONObject(j));
                            // Each item stores totalSize plus one as text, so a totalSize of 20
                            // gives "21" and a missing one gives "1".
                            complainList.setTotalSize(String.valueOf(totalSize + 1));
                            goodsList.add(complainList);
                        }
                    }
                }

            }
            // These puts are the last steps in the try block, so a JSONException anywhere above
            // returns a map with neither key.
            resultMap.put("resourceList", resourceList);
            resultMap.put("goodsList", goodsList);
        } catch (JSONException e) {
            e.getMessage();

        }
        return resultMap;
    }

    /**
     * Copies only the keys that are present. getString turns a non-string value into text, and it
     * throws on a null value, which stops the copying and returns a partly filled banner.
     */
    private ScoreMallBanner parseBanner(JSONObject jsonObject) {
        ScoreMallBanner banner = new ScoreMallBanner();
        try {
            if (jsonObject.has("resourceName")) {
                banner.setResourceName(jsonObject.getString("resourceName")
                        .toString());
            }
            if (jsonObject.has("resourceUrl")) {
                banner.setResourceUrl(jsonObject.getString("resourceUrl")
                        .toString());
            }
            if (jsonObject.has("lastUpdateDate")) {
                banner.setLastUpdateDate(jsonObject.getString("lastUpdateDate")
                        .toString());
            }
        } catch (JSONException e) {
            e.getMessage();
        }

        return banner;
    }

    /**
     * Works like parseBanner: an absent key leaves that setter uncalled, and a numeric value such
     * as integral comes back as its text form.
     */
    public ScoreMallList parseScoreMallItem(JSONObject jsonObject) {
        ScoreMallList scoreMallList = new ScoreMallList();
        try {
            if (jsonObject.has("itemName")) {
                scoreMallList.setItemName(jsonObject.getString("itemName")
                        .toString());
            }
            if (jsonObject.has("itemCode")) {
                scoreMallList.setItemCode(jsonObject.getString("itemCode")
                        .toString());
            }
            if (jsonObject.has("integral")) {
                scoreMallList.setIntegral(jsonObject.getString("integral")
                        .toString());
            }
            if (jsonObject.has("imageUrl")) {
                scoreMallList.setImageUrl(jsonObject.getString("imageUrl")
                        .toString());
            }
            if (jsonObject.has("ownerTag")) {
                scoreMallList.setOwnerTag(jsonObject.getString("ownerTag")
                        .toString());
            }
            if (jsonObject.has("isUsedTag")) {
                scoreMallList.setIsUsedTag(jsonObject.getString("isUsedTag")
                        .toString());
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return scoreMallList;
    }
}
