/*
 * Sends one operation log entry to the server as a GET request carrying the document and the
 * account in the query. start copies docId, docName, operateType and accountId from the presenter
 * parameters, and only request type 1 sends the request. Both response callbacks ignore the
 * result.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 操作日志记录任务类
 */
public class OperateLogTask extends BasePresenter implements ResponseCallback {

    private Context context;
    private int requestType;
    private String docId = "";
    private String docName = "";
    private String operateType = "";
    private String accountId = "";

    /**
     * 构造操作日志记录任务类
     *
     * @param context     上下文对象
     * @param requestType 请求类型
     */
    public OperateLogTask(Context context, int requestType) {
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    public void start() {
        Map<String, Object> params = getParams();
        docId = (String) params.get("docId");
        docName = (String) params.get("docName");
        operateType = (String) params.get("operateType");
        accountId = (String) params.get("accountId");
        checkAndRequest();
    }

    private void checkAndRequest() {
        if (requestType == 1) {
            sendOperateLog();
        }
    }

    /**
     * 发送操作日志
     */
    private void sendOperateLog() {
        // String.format fills the JSON object inside the query in the order docId, docName,
        // accountId; operateType is fixed at 6 in the template itself.
        String parStr = "audioVoice/createoperatelog?requestParamaters={\"docId\":\"%s\",\"docName\":\"%s\",\"operateType\":\"6\",\"accountId\":\"%s\"}&callback=?";
        parStr = String.format(parStr,docId, docName, accountId);
        // The request type also serves as the tag passed back to the callbacks.
        model = new NetworkRequest(parStr, this,
                context, requestType, false);
        model.doGet();
    }

    @Override
    public void onSuccess2(JSONObject result, int requestTag) {

    }

    @Override
    public void onError2(Throwable error, int requestTag) {

    }
}
