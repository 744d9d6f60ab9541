/*
 * Builds search request parameters from a key held in a CommonData and turns the JSON search
 * response into DataInfo objects. buildRequestParams puts the key, paging, language and a type
 * list into one JSON object and returns it as a single string parameter. A tab id of 0 is expanded
 * into a fixed set of type entries through addTypeEntries. parseDataInfoList walks the response's
 * list array, and parseDataInfo with fillDataInfo copies each present field into a new DataInfo,
 * using OrderStatusHelper to map the numeric type. setData swaps the CommonData used by later
 * buildRequestParams calls.
 */
package com.huawei.hwebgappstore.model.core.search;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * search parser
 *
 */
public class SearchRequestParser {
    /**
     * Its VALUE_STR1 is sent as the search key, so it must be set before buildRequestParams runs.
     */
    private CommonData data;
    /**
     * Used only to reach the application context for OrderStatusHelper.
     */
    private Context context;


    /**
     * search parser
     *
     * @param context context
     * @param data search data
     */
    public SearchRequestParser(Context context, CommonData data) {
        this.data = data;
        this.context = context;
    }

    /**
     * CommonData
     *
     * @param data data
     */
    public void setData(CommonData data) {
        this.data = data;
    }

    /**
     * Request parameters
     *
     * @param headId      page size
     * @param currentPage currentPage
     * @param languageId  languageId
     * @param tabId       tabId
     * @return Map
     */
    public Map<String, String> buildRequestParams(int headId, int currentPage,
                                                  int languageId, List<Integer> tabId) {
        // tabId must be non-null; only JSONException is caught here, so other failures reach the
        // caller.
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject orderJsnObj = new JSONObject();
        try {
            JSONArray docTypeIDList = new JSONArray();
            for (Integer id : tabId) {
                int docTypeID = id;
                // A non-zero id adds one object keyed typeId, while 0 appends the whole type set
                // keyed type. Each 0 in tabId appends that set again, so [0, 0] sends it twice.
                if (docTypeID != 0) {
                    JSONObject docTypeIDObj = new JSONObject();
                    docTypeIDObj.put("typeId", docTypeID + "");
                    docTypeIDList.put(docTypeIDObj);
                } else {
                    addTypeEntries(docTypeIDList);
                }
            }
            orderJsnObj.put("typeIDList", docTypeIDList);
            orderJsnObj.put("key", this.data.getValueSTR1());
            // Every number is sent as a string; pageSize takes headId.
            orderJsnObj.put("pageSize", headId + "");
            orderJsnObj.put("currentPage", currentPage + "");
            // Current language index
            orderJsnObj.put("language", languageId + "");
            // 是否支持分词搜索
            orderJsnObj.put("luceneSearch", "1");
            // An empty userAccount is sent when no common data is loaded.
            orderJsnObj.put("userAccount", SCTParentApplication
                    .loadCommonData() == null ? "" : SCTApplication.loadCommonData()
                    .getValueSTR2());
        } catch (JSONException e) {
            // After a JSONException the parameters are still returned, holding whatever was put
            // before the failure.
            LogUtil2.logInfo(e.getMessage());
        }
        // order JSON
        params.put("requestParamaters", orderJsnObj.toString());
        return params;
    }

    /**
     * add Type Entries
     *
     * @param docTypeIDList docTypeIDList
     * @throws JSONException
     */
    private void addTypeEntries(JSONArray docTypeIDList)
            throws JSONException {

        // Entries are appended in put order, not in variable-name order: 1, 2, 3, 4, 8, 9, 6, then
        // 10 and 12 for language index 0 only, then 11, 31, 32, 13.
        JSONObject docTypeJson1 = new JSONObject();
        docTypeJson1.put("type", "1");

        JSONObject docTypeJson2 = new JSONObject();
        docTypeJson2.put("type", "2");

        JSONObject docTypeJson3 = new JSONObject();
        docTypeJson3.put("type", "3");

        JSONObject docTypeJson4 = new JSONObject();
        docTypeJson4.put("type", "4");

        JSONObject docTypeJson5 = new JSONObject();
        docTypeJson5.put("type", "8");

        JSONObject docTypeJson6 = new JSONObject();
        docTypeJson6.put("type", "9");

        JSONObject docTypeJson11 = new JSONObject();
        docTypeJson11.put("type", "6");

        JSONObject docTypeJson21 = new JSONObject();
        docTypeJson21.put("type", "11");

        JSONObject docTypeJson31 = new JSONObject();
        docTypeJson31.put("type", "31");

        JSONObject docTypeJson32 = new JSONObject();
        docTypeJson32.put("type", "32");

        JSONObject docTypeJson41 = new JSONObject();
        docTypeJson41.put("type", "13");

        docTypeIDList.put(docTypeJson1);
        docTypeIDList.put(docTypeJson2);
        docTypeIDList.put(docTypeJson3);
        docTypeIDList.put(docTypeJson4);
        docTypeIDList.put(docTypeJson5);
        docTypeIDList.put(docTypeJson6);
        docTypeIDList.put(docTypeJson11);

        // The two extra entries depend on the global language index, not on the languageId passed
        // to buildRequestParams.
        if (SCTApplication.getLanguageIndex() == 0) {
            JSONObject docTypeJson7 = new JSONObject();
            docTypeJson7.put("type", "10");
            docTypeIDList.put(docTypeJson7);

            JSONObject docTypeJson12 = new JSONObject();
            docTypeJson12.put("type", "12");

            docTypeIDList.put(docTypeJson12);
        }

        docTypeIDList.put(docTypeJson21);
        docTypeIDList.put(docTypeJson31);
        docTypeIDList.put(docTypeJson32);
        docTypeIDList.put(docTypeJson41);
    }

    /**
     * Parse data information list
     *
     * @param jsonObj     response object
     * @param languageInt language index
     * @return Parse data information list
     */
    public List<DataInfo> parseDataInfoList(JSONObject jsonObj, int languageInt) {
        List<DataInfo> result = new ArrayList<DataInfo>(15);
        // A null response, or one without list, gives an empty list.
        if (jsonObj == null || !jsonObj.has("list")) {
            return result;
        }
        try {
            JSONArray arr = jsonObj.getJSONArray("list");
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                // An element that is not a JSONObject throws ClassCastException, which reaches the
                // caller. A JSONException stops the loop and keeps the items already parsed.
                JSONObject temp = (JSONObject) arr.get(i);
                DataInfo info = parseDataInfo(temp, languageInt);
                result.add(info);
            }

        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return result;
    }

    /**
     * Parse data information
     *
     * @param temp        temp
     * @param languageInt language index
     * @return DataInfo
     */
    private DataInfo parseDataInfo(JSONObject temp, int languageInt) {
        DataInfo result = new DataInfo();
        // creationDate is the parse time, not a value from the response.
        result.setCreationDate(new Date());
        try {
            if (temp.has("type")) {
                // The numeric type is mapped through OrderStatusHelper together with the language
                // index. A non-integer type throws JSONException, and the remaining fields are
                // skipped.
                result.setType(OrderStatusHelper.getInstance(
                        context.getApplicationContext()).mapDocType(
                        temp.getInt("type"), languageInt));
            }
            if (temp.has("docType")) {
                result.setDocType(temp.getString("docType"));
            }
            if (temp.has("fileSize")) {
                // A fileSize that is not a number is logged and the size is left unset.
                try {
                    result.setDownFileSize(Float.valueOf(temp
                            .getString("fileSize")));
                } catch (NumberFormatException nfe) {
                    LogUtil2.logInfo(nfe.getMessage());
                }
            }
            if (temp.has("dDocName")) {
                result.setDocName(temp.getString("dDocName"));
            }
            if (temp.has("dDocTitle")) {
                result.setDocTitle(temp.getString("dDocTitle"));
            }
            fillDataInfo(temp, result);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // These two values are set even after a JSONException, so every returned item has a click
        // flag of 0 and the given language.
        result.setIsClickFlag(0);
        result.setLaguage(languageInt);
        return result;
    }

    /**
     * fill data info data
     *
     * @param temp   source object
     * @param result target info
     * @throws JSONException
     */
    private void fillDataInfo(JSONObject temp, DataInfo result)
            throws JSONException {
        if (temp.has("imageUrl")) {
            result.setImageUrl(temp.getString("imageUrl"));
        }
        if (temp.has("lastUpdateDate")) {
            String date = temp.getString("lastUpdateDate");
            // Empty text and the literal string 'null' are skipped, so DateUtil.parseDate never
            // receives them.
            if (!StringUtil.isEmpty(date) && !"null".equals(date)) {
                result.setLastUpdateDate(DateUtil.parseDate(date));
            }
        }
        if (temp.has("webURL")) {
            result.setDocPath(temp.getString("webURL"));
        }
        if (temp.has("topFlag")) {
            result.setTopFlag(temp.getString("topFlag"));
        }
        if (temp.has("dataType")) {
            result.setIsBridge(temp.getString("dataType"));
        }

        // Type 12 entries carry audio data: audioUrl becomes the web URL and playCounts the
        // product count. The publish date is the part of lastUpdateDate before the first space, so
        // 'A B' gives 'A'.
        if (temp.optInt("type") == 12) {
            if (temp.has("audioUrl")) {
                result.setWebUrl(temp.optString("audioUrl"));
            }
            if (temp.has("playCounts")) {
                result.setProductCount(temp.optString("playCounts"));
            }

            if (temp.has("lastUpdateDate")) {
                result.setPublishDateForCN(temp.optString("lastUpdateDate").split(" ")[0]);
            }
        }
        if (temp.has("docDesc")){
            result.setSummary(temp.optString("docDesc"));
        }
    }

    /**
     * default count
     *
     * @param info info
     * @return int
     */
    public int getDefaultCount(DataInfo info) {
        // Returns the size of a newly created list, so the result is 0 whatever info holds.
        return new ArrayList<DataInfo>(15).size();
    }

    /**
     * reset info
     *
     * @param info info
     */
    public void resetInfo(DataInfo info) {
    }
}
