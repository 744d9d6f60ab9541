/*
 * Fetches the audio news items for one document name from the server and hands them to the
 * presenter callback as a list of DataInfo. start reads docName from the presenter parameters, and
 * only request type 1 sends the POST. The JSON body carries docName and the current language
 * index, wrapped under the requestParamaters key. The response returns through onSuccess2, which
 * parses the items when the tag is 1 and then always delivers dataList, even when parsing added
 * nothing.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听见资讯任务类
 */
public class AudioDataTask extends BasePresenter implements ResponseCallback {

    private Context context;
    private int requestType;
    private String docName = "";

    /**
     * 数据列表
     */
    private List<DataInfo> dataList;

    /**
     * 构造语音听见资讯任务类
     *
     * @param context     上下文对象
     * @param requestType 请求类型
     */
    public AudioDataTask(Context context, int requestType) {
        this.context = context;
        this.requestType = requestType;

        // Created once per task and only ever appended to, so items from each successful response
        // accumulate in the same list.
        dataList = new ArrayList<>(15);
    }

    @Override
    public void start() {
        Map<String, Object> params = getParams();
        // The cast expects the caller to have stored a String, or nothing, under docName; a value
        // of any other type throws ClassCastException here.
        docName = (String) params.get("docName");
        checkAndRequest();
    }

    private void checkAndRequest() {
        if (requestType == 1) {
            requestAudioDatas();
        }
    }

    private void requestAudioDatas() {
        // Tag 1 is the value onSuccess2 checks before parsing the response.
        model = new NetworkRequest("audioVoice/findAudioDatasByDocNamePost", this,
                getContext(), 1, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("docName", docName);
            jsonObject.put("language", SCTApplication.getLanguageIndex());
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }

        Map<String, String> params = new HashMap<>(15);
        params.put("requestParamaters", jsonObject.toString());
        model.sendRequest(params);
    }

    @Override
    public void onSuccess2(JSONObject result, int requestTag) {
        if (requestTag == 1) {
            parseAudioDatas(result);
            getCallback().onObject(dataList);
        }

    }

    @Override
    public void onError2(Throwable error, int requestTag) {

    }

    /**
     * 解析音频列表
     *
     * @param result json对象
     */
    private void parseAudioDatas(JSONObject result) {
        // A resultCode other than the string 200, including a missing one, leaves the list
        // unchanged, but onSuccess2 still calls back with it.
        if (!"200".equals(result.optString("resultCode"))) {
            return;
        }

        JSONArray jsonArray = result.optJSONArray("audioData");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                DataInfo audioData = new DataInfo();
                audioData.setDocName(jsonArray.getJSONObject(i).optString("docName"));
                audioData.setImageUrl(jsonArray.getJSONObject(i).optString("imageUrl"));
                audioData.setSourceDocPath(jsonArray.getJSONObject(i).optString("webUrl"));
                audioData.setDocTitle(jsonArray.getJSONObject(i).optString("title"));
                audioData.setSummary(jsonArray.getJSONObject(i).optString("desc"));
                audioData.setPublishDate(DateUtil.parseDate(jsonArray.getJSONObject(i).optString("publishDate")));
                //保存播放数
                audioData.setDataOne(jsonArray.getJSONObject(i).optString("playCounts"));
                // Catalogue id and type both follow the language index: index 0 gives 21 and any
                // other index gives 22.
                audioData.setCatalogueId(SCTApplication.getLanguageIndex() == 0 ? 21 : 22);
                audioData.setLaguage(SCTApplication.getLanguageIndex());
                audioData.setType(SCTApplication.getLanguageIndex() == 0 ? 21 : 22);
                dataList.add(audioData);
            } catch (Exception e) {
                // The first entry that throws ends parsing; entries added before it stay in the
                // list and are still delivered.
                LogUtil2.logWithTag("MOTO", "exception : " + e.toString());
                return;
            }
        }

    }

}
