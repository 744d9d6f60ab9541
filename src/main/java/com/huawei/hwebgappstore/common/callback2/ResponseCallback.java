package com.huawei.hwebgappstore.common.callback2;

import org.json.JSONObject;

/**
 * Callback pair for a JSON success or a Throwable failure, each with an int code.
 */
public interface ResponseCallback {

    void onSuccess2(JSONObject object, int code);

    void onError2(Throwable throwable, int code);
}
