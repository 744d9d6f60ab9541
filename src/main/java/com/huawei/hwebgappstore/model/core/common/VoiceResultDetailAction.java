/*
 * Fetches one page of detailed results for a spoken query and returns them as a flat list of
 * documents. Unlike the list request, the query, document type and paging values come from the
 * params map supplied through UnitAction, and they are copied into fields in doing() just before
 * the post. The reply's detailList items are parsed one at a time, with type codes mapped through
 * CommonCore for the current language. The resulting list, or the failure, goes to the
 * after-action handler.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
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
 * <语音识别结果详情请求类>
 */
public class VoiceResultDetailAction extends UnitAction implements NetWorkCallBack {
    private Context context;

    private String voiceContent;

    /**
     * Stays 0 until a docType entry is supplied. It is sent as a JSON number, unlike the
     * string-valued fields.
     */
    private int docType;

    /**
     * pageSize and currentPage keep their previous values when a later params map lacks those
     * keys, because getVaule only overwrites a field when its key is present.
     */
    private int pageSize;

    private int currentPage;

    /**
     * <语音识别子页面请求参数>
     *
     * @param context 上下文环境
     */
    public VoiceResultDetailAction(Context context) {
        this.context = context;
    }

    @Override
    public void doing() {
        // getVaule must run first so that postRequst sends the values from the current params map
        // and not stale ones.
        getVaule();
        postRequst();
    }

    /**
     * A null params map leaves every field unchanged. Values must be a String for voiceContent and
     * Integers for the rest, because they are cast directly.
     */
    private void getVaule() {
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

    private void postRequst() {
        Map<String, String> params = new HashMap<String, String>(
                15);
        JSONObject jso = new JSONObject();

        try {
            jso.put("voiceContent", voiceContent);
            jso.put("docType", docType);
            jso.put("source", "1");
            jso.put("language", String.valueOf(SCTApplication.appLanguage));
            jso.put("appType", "0");
            jso.put("interfaceVersion",
                    "" + PhoneUtils.getVersionCode(context));
            // Paging values are sent as numbers, for example currentPage 2 with pageSize 20
            // requests the second block of twenty.
            jso.put("currentPage", currentPage);
            jso.put("pageSize", pageSize);
        } catch (JSONException e) {
            Log.e(e.toString());
        }

        params.put("requestParamaters", jso.toString());
        // Uses the four-argument HttpsUtils constructor with this object as the callback for the
        // reply.
        httpsUtils = new HttpsUtils("public/intelligentSpeechDetail", this, context, 0);
        httpsUtils.post(params);
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // Ignores the status code. parseList turns null or unexpected data into an empty list, so
        // the handler receives a List here.
        getAfterUnitActionDo().doAfter(parseList(data));
    }

    @Override
    public void callError(Throwable error, int code) {
        // Passes the Throwable itself, so the handler gets either a List or a Throwable from this
        // action.
        getAfterUnitActionDo().doAfter(error);
    }

    /**
     * <解析json>
     *
     * @param data json数据
     * @return 解析数据对象
     */
    private List<DataInfo> parseList(JSONObject data) {
        // Returns an empty list unless resultCode is the text 200 and detailList is present. A
        // JSONException stops parsing and returns the items read so far.
        List<DataInfo> list = new ArrayList<DataInfo>(15);
        if (data != null && data.has("resultCode")) {
            try {
                if ("200".equals(data.getString("resultCode"))) {
                    if (data.has("detailList")) {
                        JSONArray jsonArray = data.getJSONArray("detailList");
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject resultJson = (JSONObject) jsonArray.get(i);
                            // Each detail item becomes exactly one DataInfo, in server order.
                            DataInfo dataInfo = paseOneResult(resultJson);
                            list.add(dataInfo);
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
        DataInfo searchInfo = new DataInfo();
        try {
            // Stores the mapped type id, while the audio test below checks the raw server type.
            if (data.has("type")) {
                int typeId = CommonCore.getInstance(context
                        .getApplicationContext()).getTypeId(
                        data.getInt("type"), SCTApplication.appLanguage);
                searchInfo.setType(typeId);
            }

            if (data.has("docType")) {
                searchInfo.setDocType(data.getString("docType"));
            }
            if (data.has("fileSize")) {
                String fileSize = data.getString("fileSize");
                // Skips an empty size and the literal text null; otherwise "2.0" is stored as
                // 2.0f.
                if (!StringUtils.isEmpty(fileSize) && !"null".equals(fileSize)) {
                    searchInfo.setDownFileSize(Float.valueOf(fileSize));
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
                // Empty values and the text null, which is how a JSON null arrives through
                // getString, leave the date unset.
                if (!StringUtils.isEmpty(lastUpdateDate)
                        && !"null".equals(lastUpdateDate)) {
                    searchInfo.setLastUpdateDate(TimeUtils
                            .stringToDateTime(lastUpdateDate));
                }
            }
            if (data.has("webUrl")) {
                // The server's webUrl is stored as the document path; the web URL field is filled
                // only for audio items.
                searchInfo.setDocPath(data.getString("webUrl"));
            }
            if (data.has("dataType")) {
                searchInfo.setIsBridge(data.getString("dataType"));
            }

            // 对于音频（类型为12），播放路径、播放量和发布日期另行解析
            if (data.optInt("type") == 12) {
                // optInt gives 0 for a missing or non-numeric type, so only items whose raw type
                // is 12 take this branch.
                if (data.has("audioUrl")) {
                    searchInfo.setWebUrl(data.optString("audioUrl"));
                }
                if (data.has("playCounts")) {
                    searchInfo.setProductCount(data.optString("playCounts"));
                }
                if (data.has("lastUpdateDate")) {
                    // Only the text before the first space is kept, so a date-time string keeps
                    // its date part.
                    searchInfo.setPublishDateForCN(data.optString(
                            "lastUpdateDate").split(" ")[0]);
                }
            }
            if (data.has("docDesc")) {
                searchInfo.setSummary(data.optString("docDesc"));
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        // On a JSONException the item is returned with whatever fields were set before the
        // failure.
        return searchInfo;
    }
}
