package com.huawei.hwebgappstore.control.core.circlesocial.httpinterface;

import org.json.JSONObject;

/**
 * Circle http callback
 */

public interface ICircleHttpCallBack {
    /**
     * 上传失败
     * @param msg
     */
    void onCallFailure(String msg, String data);

    /**
     * 上传成功
     * @param jsonObject
     */
    void onCallResponse(JSONObject jsonObject, String data, String widthAndHeight);
}
