/*
 * Fetches one page of speech-search detail results and turns the reply into a list of DataInfo
 * objects for the caller. start reads the query, document type and paging values from the
 * presenter's parameter map. It then sends them as one JSON string to the detail endpoint, with
 * this loader as the response callback. On success, parseDataList hands each detailList entry to
 * parseDataInfo and fillDataInfo, and the caller gets that list through onObject; on failure it
 * gets the Throwable through the same method. The four query fields carry state from readParams to
 * requestDetail, so the params must be set before start is called.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * intell speech logica layer
 */
public class SpeechDetailLoader extends BasePresenter
implements ResponseCallback{
    /**
     * Supplies the app version for the request and the application context used for type mapping
     * while parsing.
     */
    private Context context;

    /**
     * Sent as the search text; a null value leaves the key out of the request, because org.json's
     * put with a null value removes the mapping.
     */
    private String voiceContent;

    /**
     * Defaults to 0 and keeps its earlier value whenever the params map lacks "docType"; it is
     * sent unchanged in the request.
     */
    private int docType;

    private int pageSize;

    /**
     * Page index sent with pageSize; like the other fields, it is only overwritten when the params
     * map supplies it.
     */
    private int currentPage;

    public SpeechDetailLoader(Context context){
        this.context = context;
    }

    /**
     * init params and start agrithm.
     */
    @Override
    public void start() {
        // Order matters: requestDetail serialises the fields that readParams fills, so swapping
        // these calls would send default or stale values.
        readParams();
        requestDetail();
    }

    /**
     * read data from map.
     */
    private void readParams() {
        // A null map leaves every field as it was, and each key is read only when present; the
        // numeric keys are cast to Integer, so they must hold boxed ints.
        Map<String, Object> params = getParams();
        if (params != null) {
            if (params.containsKey("voiceContent")) {
                voiceContent = (String) params.get("voiceContent");
            }
            if (params.containsKey("docType")) {
                docType = (Integer) params.get("docType");
            }
            if (params.containsKey("pageSize")) {
                pageSize = (Integer) params.get("pageSize");
            }
            if (params.containsKey("currentPage")) {
                currentPage = (Integer) params.get("currentPage");
            }
        }
    }


    /**
     * request the intell detail data.
     */
    private void requestDetail() {
        Map<String, String> params = new HashMap<>(15);
        // If a put fails, the error is only logged and the request still goes out with the keys
        // added before the failure.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("voiceContent", voiceContent);
            jObj.put("docType", docType);
            jObj.put("source", "1");
            jObj.put("language",
                    String.valueOf(SCTApplication.getLanguageIndex()));
            jObj.put("appType", "0");
            // Concatenating with "" sends the version as a string.
            jObj.put("interfaceVersion", "" + AppVersionUtil.getAppVersion(context));
            jObj.put("currentPage", currentPage);
            jObj.put("pageSize", pageSize);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }

        // The whole query travels as one form field, "requestParamaters", whose value is the
        // serialised JSON object.
        params.put("requestParamaters", jObj.toString());
        // The request is stored in the inherited model field and given this loader as its
        // callback, so the reply comes back through onSuccess2 or onError2; neither of them reads
        // the flag.
        model = new NetworkRequest("public/intelligentSpeechDetailNew",
                this, context, 0);
        model.sendRequest(params);
    }


    /**
     * callback while receive data from network request.
     *
     * @param result data from network.
     * @param flag identifier tag.
     */
    @Override
    public void onSuccess2(JSONObject result, int flag) {
        // JSON problems never surface as errors here: an unusable reply becomes an empty list.
        getCallback().onObject(parseDataList(result));
    }

    @Override
    public void onError2(Throwable error, int flag) {
        // Errors use the same onObject channel as results, so the caller has to tell a List from a
        // Throwable by its type.
        getCallback().onObject(error);
    }

    /**
     * Returns an empty list when result is null, lacks resultCode, has a code other than "200", or
     * has no detailList. Field errors inside one entry are caught in parseDataInfo, so that entry
     * is still added, partly filled. A JSONException raised here ends the walk and returns
     * whatever was collected so far.
     */
    private List<DataInfo> parseDataList(JSONObject result) {
        List<DataInfo> dataInfoList = new ArrayList<DataInfo>(15);
        JSONArray infoListResult = null;
        String resultCode;
        if (null != result && result.has("resultCode")) {
            try {
                resultCode = result.getString("resultCode");
                // The code is compared as text; getString also turns a numeric 200 into "200", so
                // it matches too.
                if ("200".equals(resultCode)) {
                    // 解析结果
                    if (result.has("detailList")) {
                        infoListResult = result.getJSONArray("detailList");
                        int infoListLength = infoListResult.length();
                        for (int i = 0; i < infoListLength; i++) {
                            // 每个DataInfo需要一个JSONObject来解析
                            JSONObject dataResult = (JSONObject) infoListResult.get(i);

                            DataInfo dataInfo = parseDataInfo(dataResult);
                            dataInfoList.add(dataInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        return dataInfoList;
    }

    /**
     * parse one entry of the detail list into a DataInfo.
     *
     * @param dataResult json data from network.
     * @return DataInfo obj.
     */
    private DataInfo parseDataInfo(JSONObject dataResult) {
        DataInfo info = new DataInfo();

        try {
            if (dataResult.has("type")) {
                // The raw numeric type and the current language index go through mapDocType, and
                // the mapped value is stored; fillDataInfo reads the raw number again.
                OrderStatusHelper orderStatusHelper = OrderStatusHelper.getInstance(context.getApplicationContext());
                info.setType(orderStatusHelper.mapDocType(dataResult.getInt("type"),
                        SCTApplication.getLanguageIndex()));
            }

            // If fillDataInfo throws a JSONException, the edm fields below are skipped, but the
            // catch still lets the partly filled info be returned.
            fillDataInfo(dataResult, info);

            if (dataResult.has("docDesc")) {
                info.setSummary(dataResult.optString("docDesc"));
            }

            // These ids are copied whenever the key exists, even when the value is empty or "0".
            if (dataResult.has("edmImage")) {
                info.setThumDocId(dataResult.optString("edmImage"));
            }

            if (dataResult.has("edmPreview")) {
                info.setPreDocId(dataResult.optString("edmPreview"));
            }

            if (dataResult.has("edmDownload")) {
                info.setDownDocId(dataResult.optString("edmDownload"));
            }

        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return info;
    }

    /*
     *  @param dataResult   result of the speech data
     *  @param info         current extra data
     */

    private void fillDataInfo(JSONObject dataResult, DataInfo info) throws JSONException {
        if (dataResult.has("docType")) {
            info.setDocType(dataResult.getString("docType"));
        }

        if (dataResult.has("fileSize")) {
            // A fileSize that is not numeric is logged and skipped, leaving the size unset.
            try {
                info.setDownFileSize(Float.valueOf(dataResult.getString("fileSize")));
            } catch (NumberFormatException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }

        if (dataResult.has("docName")) {
            info.setDocName(dataResult.getString("docName"));
        }

        if (dataResult.has("docTitle")) {
            info.setDocTitle(dataResult.getString("docTitle"));
        }

        if (dataResult.has("imageUrl")) {
            info.setImageUrl(dataResult.getString("imageUrl"));
        }

        // An empty string or the literal text "null" leaves the date unset; any other text is
        // passed to DateUtil.parseDate.
        if (dataResult.has("lastUpdateDate")) {
            String lastUpdateDate = dataResult.getString("lastUpdateDate");
            if (!StringUtil.isEmpty(lastUpdateDate) && !"null".equals(lastUpdateDate)) {
                info.setLastUpdateDate(DateUtil.parseDate(lastUpdateDate));
            }
        }

        if (dataResult.has("webUrl")) {
            info.setDocPath(dataResult.getString("webUrl"));
        }

        if (dataResult.has("dataType")) {
            // 判断是否是跳转的分发
            info.setIsBridge(dataResult.getString("dataType"));
        }

        // optInt returns 0 when type is missing or not numeric, so only entries whose raw type is
        // exactly 12 get the audio fields.
        if (dataResult.optInt("type") == 12) {
            if (dataResult.has("playCounts")) {
                info.setProductCount(dataResult.optString("playCounts"));
            }
            if (dataResult.has("audioUrl")) {
                info.setWebUrl(dataResult.optString("audioUrl"));
            }
            if (dataResult.has("lastUpdateDate")) {
                // Keeps the text before the first space, so "A B" becomes "A"; a value with no
                // space is kept whole.
                String dateForCn = dataResult.optString("lastUpdateDate").split(" ")[0];
                info.setPublishDateForCN(dateForCn);
            }
        }

        if (dataResult.has("docDesc")) {
            info.setSummary(dataResult.optString("docDesc"));
        }

        // optString returns "" for a missing key, so both of these fields are always set, to an
        // empty string when absent.
        info.setDataThree(dataResult.optString("videoUrl"));
        info.setDataFour(dataResult.optString("content"));

    }
}
