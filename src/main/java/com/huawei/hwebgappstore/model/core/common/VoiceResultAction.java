/*
 * Sends recognized speech text to the intelligent-speech endpoint and turns the reply into a list
 * of modules, each holding a count, a list type and its parsed documents. doing() builds a JSON
 * parameter object from the fields set in the constructor and posts it under the key
 * requestParamaters, with this object as the network callback. The network layer then calls
 * callBack or callError, and each passes either the parsed list or the Throwable to the
 * after-action handler inherited from UnitAction. Type codes in the reply are mapped through
 * CommonCore for the current app language before they are stored.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PhoneUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <语音识别结果请求类>
 */
public class VoiceResultAction extends UnitAction implements NetWorkCallBack {
    /**
     * Used for the version code, for HttpsUtils, and to reach the application context for the
     * CommonCore type lookups.
     */
    private Context context;

    private String voiceContent;

    /**
     * Null when the two-argument constructor is used, and then no typeList is sent.
     */
    private List<Integer> checkedTypeList;

    /**
     * <语音识别请求参数>
     *
     * @param context      上下文环境
     * @param voiceContent 语音内容
     */
    public VoiceResultAction(Context context, String voiceContent) {
        this.context = context;
        this.voiceContent = voiceContent;
    }

    /**
     * <语音识别请求参数>
     *
     * @param context         上下文环境
     * @param voiceContent    语音内容
     * @param checkedTypeList 选中文档
     */
    public VoiceResultAction(Context context, String voiceContent,
                             List<Integer> checkedTypeList) {
        this.context = context;
        this.voiceContent = voiceContent;
        this.checkedTypeList = checkedTypeList;

    }

    @Override
    public void doing() {
        postRequst();
    }

    /**
     * Every value is sent as a string except typeList. If a put throws a JSONException, filling
     * stops at that key, but the request is still posted with the keys added so far.
     */
    private void postRequst() {
        Map<String, String> params = new HashMap<String, String>(
                15);
        JSONObject jso = new JSONObject();

        try {
            jso.put("voiceContent", voiceContent);
            jso.put("source", "1");
            // The static app language is read when the request is built, so a language change
            // between construction and doing() is picked up.
            jso.put("language", String.valueOf(SCTApplication.appLanguage));
            jso.put("appType", "0");
            jso.put("interfaceVersion",
                    "" + PhoneUtils.getVersionCode(context));
            jso.put("speachIndex", "5");
            // 首个选中类型为0时不传类型列表
            if (!ListUtils.isEmpty(checkedTypeList)
                    && checkedTypeList.get(0) != 0) {
                // Example: [3, 5] sends typeList [3,5]. [0, 5] sends none, because only the first
                // element is tested. A null or empty list also sends none.
                JSONArray jsonArray = new JSONArray();
                for (Integer type : checkedTypeList) {
                    jsonArray.put(type);
                }
                jso.put("typeList", jsonArray);
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }

        params.put("requestParamaters", jso.toString());
        // Assigns the httpsUtils field inherited from UnitAction and passes this object as the
        // callback for the reply.
        httpsUtils = new HttpsUtils("public/intelligentSpeech", this, context,
                0, true);
        httpsUtils.post(params);
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // The status code is ignored. parseList returns an empty list for null or unexpected data,
        // so the handler always receives a List on this path.
        getAfterUnitActionDo().doAfter(parseList(data));
    }

    @Override
    public void callError(Throwable error, int code) {
        // The handler receives a Throwable here instead of a List, so the receiver has to check
        // which one it got.
        getAfterUnitActionDo().doAfter(error);
    }

    /**
     * <解析json>
     *
     * @param data json数据
     * @return 解析数据对象
     */
    private List<ModuleInfo> parseList(JSONObject data) {
        // Returns an empty list when data is null, lacks resultCode, has a code other than the
        // text 200, or has no list key. A JSONException part-way through stops the loop and
        // returns the modules added so far.
        List<ModuleInfo> list = new ArrayList<ModuleInfo>(15);
        if (data != null && data.has("resultCode")) {
            try {
                if ("200".equals(data
                        .getString("resultCode"))) {
                    if (data.has("list")) {
                        JSONArray jsonArray = data.getJSONArray("list");
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            ModuleInfo moduleInfo = new ModuleInfo();
                            JSONObject moduleJson = (JSONObject) jsonArray.get(i);
                            if (moduleJson.has("count")) {
                                // count is read as text and parsed. A non-numeric value leaves
                                // the count unset.
                                try {
                                    moduleInfo.setCount(Integer.parseInt(moduleJson
                                            .getString("count")));
                                } catch (NumberFormatException e) {
                                    Log.d(e.getMessage());
                                }
                            }
                            if (moduleJson.has("listType")) {
                                // The server's listType is translated into a local type id for the
                                // current language, and only the translated id is stored.
                                int typeId = CommonCore.getInstance(context
                                        .getApplicationContext()).getTypeId(
                                        moduleJson.getInt("listType"), SCTApplication.appLanguage);
                                moduleInfo.setListType(typeId);
                            }

                            // Each sublist entry goes through paseOneResult, which catches its own
                            // JSONException and still returns an entry. The sublist therefore
                            // keeps one DataInfo per server item, even one that is only partly
                            // filled.
                            if (moduleJson.has("sublist")) {
                                JSONArray subJsonArray = moduleJson
                                        .getJSONArray("sublist");
                                List<DataInfo> dataInfos = new ArrayList<DataInfo>(
                                        15);
                                int subLen = subJsonArray.length();

                                for (int j = 0; j < subLen; j++) {
                                    JSONObject subObj = (JSONObject) subJsonArray
                                            .get(j);
                                    dataInfos.add(paseOneResult(subObj));
                                }
                                moduleInfo.setDataInfos(dataInfos);
                            }
                            // A module is added even when none of count, listType or sublist was
                            // present.
                            list.add(moduleInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d(e.getMessage());
            }
        }
        return list;
    }

    /**
     * <解析value>
     *
     * @param data data数据
     * @return 解析后 数据对象
     */
    private DataInfo paseOneResult(JSONObject data) {
        // Logs the full JSON of every item as it is parsed.
        Log.e4chw("NNN", " VoiceResultAction data : " + data.toString());
        DataInfo searchInfo = new DataInfo();
        try {
            // Stores the mapped type id; the audio check further down uses the raw server value
            // instead.
            if (data.has("type")) {
                int typeId = CommonCore.getInstance(context
                        .getApplicationContext()).getTypeId(
                        data.getInt("type"), SCTApplication.appLanguage);
                searchInfo.setType(typeId);
            }

            if (data.has("docType")) {
                searchInfo.setDocType(data.getString("docType"));
            }
            // The size is read as text and parsed as a float, so "1.5" becomes 1.5f. A non-numeric
            // value is logged and leaves the size unset without stopping the other fields.
            if (data.has("fileSize")) {
                try {
                    searchInfo.setDownFileSize(Float.valueOf(data
                            .getString("fileSize")));
                } catch (NumberFormatException e) {
                    Log.d(e.getMessage());
                }
            }
            if (data.has("docName")) {
                searchInfo.setDocName(data.getString("docName"));
            }
            if (data.has("docTitle")) {
                searchInfo.setDocTitle(data.getString("docTitle"));
            }
            if (data.has("imageUrl")) {
                searchInfo.setImageUrl(data.getString("imageUrl"));
            }
            if (data.has("lastUpdateDate")) {
                String lastUpdateDate = data.getString("lastUpdateDate");
                // Both an empty string and the literal text null are skipped; a JSON null read
                // through getString arrives as that text.
                if (!StringUtils.isEmpty(lastUpdateDate)
                        && !"null".equals(lastUpdateDate)) {
                    searchInfo.setLastUpdateDate(TimeUtils
                            .stringToDateTime(lastUpdateDate));
                }
            }
            if (data.has("webUrl")) {
                // The server's webUrl goes into the document path. The web URL field is set only
                // for audio, from audioUrl.
                searchInfo.setDocPath(data.getString("webUrl"));
            }
            if (data.has("dataType")) {
                searchInfo.setIsBridge(data.getString("dataType"));
            }

            // 对于音频（类型为12），播放路径、播放量和发布日期另行解析
            if (data.optInt("type") == 12) {
                // optInt compares the raw server type, not the mapped id, and yields 0 when type
                // is missing or not numeric, so such items skip this block.
                if (data.has("audioUrl")) {
                    searchInfo.setWebUrl(data.optString("audioUrl"));
                }
                if (data.has("playCounts")) {
                    searchInfo.setProductCount(data.optString("playCounts"));
                }
                if (data.has("lastUpdateDate")) {
                    // Keeps only the text before the first space, so a date-time value keeps just
                    // its date part; a value with no space is kept whole.
                    searchInfo.setPublishDateForCN(data.optString(
                            "lastUpdateDate").split(" ")[0]);
                }
            }
            if (data.has("docDesc")) {
                searchInfo.setSummary(data.optString("docDesc"));
            }

            // Each edm id is stored only when it is non-empty and not the text 0. optString
            // returns an empty string for a missing key, so absent keys are skipped as well.
            if (!TextUtils.isEmpty(data.optString("edmDownload"))
                    && !"0".equals(data.optString("edmDownload"))) {
                searchInfo.setDownDocId(data.optString("edmDownload"));
            }
            if (!TextUtils.isEmpty(data.optString("edmPreview"))
                    && !"0".equals(data.optString("edmPreview"))) {
                searchInfo.setPreDocId(data.optString("edmPreview"));
            }
            if (!TextUtils.isEmpty(data.optString("edmImage"))
                    && !"0".equals(data.optString("edmImage"))) {
                searchInfo.setThumDocId(data.optString("edmImage"));
            }

        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        // On a JSONException the object is returned with only the fields set before the failing
        // key.
        return searchInfo;
    }
}
