/*
 * Builds a one-entry document query and posts it through HttpsUtils to the
 * baseInfo/findDocInfoList endpoint, so the response reaches the NetWorkCallBack given to the
 * constructor, tagged with its code. Construct the object with all values, then call
 * getDetaiDocInfo.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取详情页信息
 */
public class GetDetaiDocInfo {
    private int typeid;
    private String docName;
    private NetWorkCallBack callBack;
    private Context context;
    private int code;

    public GetDetaiDocInfo(int typeid, String docName,
            NetWorkCallBack callBack, Context context, int code) {
        this.typeid = typeid;
        this.docName = docName;
        this.callBack = callBack;
        this.context = context;
        this.code = code;
    }

    public void getDetaiDocInfo() {
        // If building the JSON throws, the error is only logged and the map is still posted, but
        // without the requestParamaters entry.
        Map<String, String> map = new HashMap<String, String>(15);
        // 设置连接参数
        try {
            JSONArray jsa = new JSONArray();
            JSONObject docJson = new JSONObject();
            docJson.put("docName", docName);
            // The type id is sent as a string, so a typeid of 5 becomes "docTypeId":"5".
            docJson.put("docTypeId", "" + typeid);
            jsa.put(docJson);
            JSONObject jso = new JSONObject();
            jso.put("requestDocList", jsa);
            map.put("requestParamaters", jso.toString());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        String uriAPIStr = "baseInfo/findDocInfoList";
        HttpsUtils httpsUtils = new HttpsUtils(uriAPIStr, callBack, context, code);
        httpsUtils.post(map);
    }
}
