/*
 * Runs a speech search and returns its hits grouped into modules, each ModuleInfo holding a mapped
 * list type, a count and its DataInfo entries. start sends the voice text, fixed client fields and
 * an optional, flattened type filter as one JSON string to the list endpoint, with this loader as
 * the response callback. onSuccess2 passes the parsed modules to the caller's onResult, while
 * onError2 passes the Throwable to onObject. parseModuleList walks each module and its sublist,
 * and builds each entry with parseDataInfo and then fillDataInfo. The internal-employee flag is
 * read once per reply and passed down to decide one permission marker.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;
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
 * speech search list result .
 */
public class SpeechListLoader extends BasePresenter
implements ResponseCallback {
    private Context context;
    private String voiceContent;

    /**
     * Optional filter; it stays null with the two-argument constructor, and then no typeList is
     * sent. Each element may hold several comma-separated values.
     */
    private List<String> typeList;

    public SpeechListLoader(Context context, String voiceContent){
        this.context = context;
        this.voiceContent = voiceContent;
    }

    /**
     * The list is kept by reference and only read when start runs, so changes made to it before
     * then change the request.
     */
    public SpeechListLoader(Context context, String voiceContent, List<String> typeList) {
        this.context = context;
        this.voiceContent = voiceContent;
        this.typeList = typeList;
    }

    @Override
    public void start(){
        requestList();
    }

    /**
     * the fail while receive data , result is failed.
     *
     * @param error the failure.
     * @param flag Unique tag.
     */
    @Override
    public void onError2(Throwable error, int flag) {
        // Failures arrive on onObject while successes arrive on onResult, so a caller must handle
        // both.
        getCallback().onObject(error);
    }

    /**
     * sending http style for request the speech module list data.
     */
    private void requestList() {
        // JSON errors are only logged; the request still goes out with the keys added before the
        // failure.
        Map<String, String> params = new HashMap<>(15);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("voiceContent", voiceContent);
            jObj.put("source", "1");
            jObj.put("language",
                    String.valueOf(SCTApplication.getLanguageIndex()));
            jObj.put("appType", "0");
            jObj.put("interfaceVersion", "" + AppVersionUtil.getAppVersion(context));
            jObj.put("speachIndex", "5");
            // The filter is sent only when the list is non-empty and its first element is not "0".
            // Every element is then split on commas and flattened, so ["3,5", "7"] becomes ["3",
            // "5", "7"]. A "0" in a later position gets no special treatment.
            if (!ListUtils.isEmpty(typeList) && !"0".equals(typeList.get(0))) {
                JSONArray jsonArray = new JSONArray();
                for (String item : typeList) {
                    String[] itemDoc = item.split(",");
                    for (String doc : itemDoc) {
                        jsonArray.put(doc);
                    }
                }
                jObj.put("typeList", jsonArray);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }

        // Same single-field form as the detail request: the key "requestParamaters" carries the
        // serialised JSON.
        params.put("requestParamaters", jObj.toString());
        // This NetworkRequest gets an extra true argument compared with the detail loader; its
        // reply comes back through onSuccess2 or onError2 on this loader.
        model = new NetworkRequest("public/intelligentSpeechNew", this,
                context, 0, true);
        model.sendRequest(params);
    }


    /**
     * sucess callback for netweork result.
     *
     * @param result network return json data.
     * @param flag Unique tag.
     */
    @Override
    public void onSuccess2(JSONObject result, int flag) {
        // An unusable reply gives an empty list rather than an error callback.
        getCallback().onResult(parseModuleList(result));
    }


    /**
     * Returns an empty list when result is null, lacks resultCode, has a code other than "200", or
     * has no "list". A JSONException outside per-entry parsing ends the walk and returns the
     * modules finished so far. The module being built at that moment is dropped, because it is
     * only added at the end of its iteration.
     */
    private List<ModuleInfo> parseModuleList(JSONObject result) {
        List<ModuleInfo> moduleInfoList = new ArrayList<>(15);
        JSONArray sublistResult;
        String resultCode;
        if (null != result && result.has("resultCode")) {
            try {
                resultCode = result.getString("resultCode");
                if ("200".equals(resultCode)) {
                    // 解析结果
                    if (result.has("list")) {
                        // Read once per reply and reused for every entry; fillDataInfo combines it
                        // with each entry's authority field.
                        boolean isowner = SCTApplication.isInternalEmployee();
                        // 获取每一个module
                        JSONArray speechModule = result.getJSONArray("list");
                        int infoListLength = speechModule.length();
                        for (int i = 0; i < infoListLength; i++) {
                            ModuleInfo moduleInfo = new ModuleInfo();
                            // 每个moduleInfo需要一个JSONObject来解析
                            JSONObject moduleResult = (JSONObject) speechModule.get(i);
                            if (moduleResult.has("count")) {
                                // count is expected as a numeric string; other text leaves the
                                // count unset.
                                try {
                                    moduleInfo.setCount(Integer.parseInt(moduleResult.getString
                                            ("count")));
                                } catch (NumberFormatException e) {
                                    LogUtil2.logInfo(e.getMessage());
                                }
                            }
                            // The raw listType number and the current language index go through
                            // mapDocType, and the mapped value is stored.
                            if (moduleResult.has("listType")) {
                                OrderStatusHelper orderStatusHelper =
                                        OrderStatusHelper.getInstance(context.getApplicationContext());
                                moduleInfo.setListType(orderStatusHelper.mapDocType(moduleResult.getInt
                                        ("listType"), SCTApplication.getLanguageIndex()));
                            }
                            // A module without a sublist is still added, but setDataInfos is never
                            // called for it.
                            if (moduleResult.has("sublist")) {
                                // 每个sub_list需要一个JSONArray来解析
                                sublistResult = moduleResult.getJSONArray("sublist");
                                int subListLength = sublistResult.length();
                                List<DataInfo> dataInfos = new ArrayList<>(15);

                                for (int j = 0; j < subListLength; j++) {
                                    // 每个dataInfo需要一个JSONObject来解析
                                    JSONObject dataResult = (JSONObject) sublistResult.get(j);
                                    // parseDataInfo catches its own JSON errors, so a bad field
                                    // yields a partly filled entry instead of ending the loop.
                                    DataInfo dataInfo = parseDataInfo(dataResult, isowner);
                                    dataInfos.add(dataInfo);
                                }
                                moduleInfo.setDataInfos(dataInfos);
                            }
                            moduleInfoList.add(moduleInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage() + " log");
            }
        }
        return moduleInfoList;
    }


    /**
     * parse one entry of a module's sublist into a DataInfo.
     *
     * @param dataResult json data from the JSONArray.
     * @param isOwner    judge the user is owner.
     * @return DataInfo obj.
     */
    private DataInfo parseDataInfo(JSONObject dataResult, boolean isOwner) {
        // Fields are set in order, and a JSONException from any getString or getInt stops at that
        // point. Every later field, including all of fillDataInfo, is left unset, but the object
        // is still returned.
        DataInfo dataInfo = new DataInfo();
        LogUtil2.logInfo("log");
        try {
            if (dataResult.has("type")) {
                LogUtil2.logInfo("log");
                OrderStatusHelper orderStatusHelper =
                        OrderStatusHelper.getInstance(context.getApplicationContext());
                dataInfo.setType(orderStatusHelper.mapDocType(dataResult.getInt
                        ("type"), SCTApplication.getLanguageIndex()));
            }

            LogUtil2.logInfo("log");
            if (dataResult.has("docType")) {
                dataInfo.setDocType(dataResult.getString("docType"));
            }
            if (dataResult.has("fileSize")) {
                try {
                    dataInfo.setDownFileSize(Float.valueOf(dataResult.getString("fileSize")));
                } catch (NumberFormatException e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            }

            if (dataResult.has("docName")) {
                dataInfo.setDocName(dataResult.getString("docName"));
            }
            LogUtil2.logInfo("log");
            if (dataResult.has("docTitle")) {
                dataInfo.setDocTitle(dataResult.getString("docTitle"));
            }
            // An empty string or the literal text "null" leaves the date unset; other text goes
            // through DateUtil.parseDate.
            if (dataResult.has("lastUpdateDate")) {
                String lastUpdateDate = dataResult.getString("lastUpdateDate");
                if (!StringUtil.isEmpty(lastUpdateDate) && !"null".equals(lastUpdateDate)) {
                    dataInfo.setLastUpdateDate(DateUtil.parseDate(lastUpdateDate));
                }
            }
            // Every entry that gets this far records the current language index, whatever the
            // reply holds.
            dataInfo.setLaguage(SCTApplication.getLanguageIndex());
            if (dataResult.has("imageUrl")) {
                dataInfo.setImageUrl(dataResult.getString("imageUrl"));
            }
            LogUtil2.logInfo("log");
            // Gets the owner flag passed down from parseModuleList; any JSONException it throws
            // lands in the catch below.
            fillDataInfo(dataResult, isOwner, dataInfo);

        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return dataInfo;
    }

    /**
     * fill the remaining fields of the dataInfo.
     *
     * @param dataResult json data from netwrok.
     * @param isOwner judge the user is owner.
     * @param dataInfo extra data info.
     * @throws JSONException exception.
     */
    private void fillDataInfo(JSONObject dataResult, boolean isOwner, DataInfo dataInfo)
            throws JSONException {
        if (dataResult.has("webUrl")) {
            dataInfo.setDocPath(dataResult.getString("webUrl"));
        }
        if (dataResult.has("dataType")) {
            // 判断是否是跳转的分发
            dataInfo.setIsBridge(dataResult.getString("dataType"));
        }
        // optInt gives 0 when type is missing or not numeric, so only raw type 12 gets the audio
        // fields.
        if (dataResult.optInt("type") == 12) {
            if (dataResult.has("audioUrl")) {
                dataInfo.setWebUrl(dataResult.optString("audioUrl"));
            }
            LogUtil2.logInfo("log");
            if (dataResult.has("playCounts")) {
                dataInfo.setProductCount(dataResult.optString("playCounts"));
            }
            if (dataResult.has("lastUpdateDate")) {
                // Keeps the text before the first space, so "A B" becomes "A"; a value with no
                // space is kept whole.
                String dateForCn = dataResult.optString("lastUpdateDate").split(" ")[0];
                dataInfo.setPublishDateForCN(dateForCn);
            }
        }
        LogUtil2.logInfo("log");
        if (dataResult.has("docDesc")) {
            dataInfo.setSummary(dataResult.optString("docDesc"));
        }
        // optString yields "" when the key is absent, so each edm id is stored only when it is
        // present, non-empty and not "0"; otherwise that field keeps its default.
        if (!TextUtils.isEmpty(dataResult.optString("edmDownload"))
                && !"0".equals(dataResult.optString("edmDownload"))) {
            dataInfo.setDownDocId(dataResult.optString("edmDownload"));
        }
        if (!TextUtils.isEmpty(dataResult.optString("edmPreview"))
                && !"0".equals(dataResult.optString("edmPreview"))) {
            dataInfo.setPreDocId(dataResult.optString("edmPreview"));
        }
        LogUtil2.logInfo("log");
        if (!TextUtils.isEmpty(dataResult.optString("edmImage"))
                && !"0".equals(dataResult.optString("edmImage"))) {
            dataInfo.setThumDocId(dataResult.optString("edmImage"));
        }
        // Both conditions must hold: the user is flagged as an internal employee, and authority
        // equals "PARTNER-AUTHORIZED" exactly, with matching case. Then dataTwo becomes "1";
        // otherwise it is left untouched.
        if (isOwner && ("PARTNER-AUTHORIZED"
                .equals(dataResult.optString("authority")))) {
            dataInfo.setDataTwo(String.valueOf(1));
        }
        // Always set, to "" when the key is missing.
        dataInfo.setDataThree(dataResult.optString("videoUrl"));
        dataInfo.setDataFour(dataResult.optString("content"));
    }

}
