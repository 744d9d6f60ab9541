/*
 * Two-method result callback, each method also receiving the request code it answers.
 */
package com.huawei.hwebgappstore.common.callback;

import org.json.JSONObject;

/**
 * 网络请求的结果回调：成功时给出应答 JSON，失败时给出异常；第二个参数是发起请求时的请求码.
 */
public interface NetWorkCallBack {

    void callBack(JSONObject data, int code);

    void callError(Throwable error, int code);
}
