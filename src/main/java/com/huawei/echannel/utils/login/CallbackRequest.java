/*
 * Delivers a raw response string to an optional ResponseCallback, routing it by request type and
 * holding back responses that carry a W3-account login hint. onResponse forwards to
 * dispatchResponse, which returns the string unchanged in every case.
 */
package com.huawei.echannel.utils.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.echannel.utils.ContextUtils;

public class CallbackRequest extends BaseRequest {

    private static final String TAG = "CallbackRequest";
    private ResponseCallback callback;

    /**
     * Counts responses held back because they contained one of the two W3-account hint texts; such
     * responses reach neither callback method.
     */
    private int w3HintCount = 0;

    public CallbackRequest(Context context) {
        super(context);
    }

    public CallbackRequest(Context context, ResponseCallback callback) {
        this(context);
        this.callback = callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    @Override
    protected Object onResponse(String result, int requestType) {
        return dispatchResponse(result, requestType);
    }

    /**
     * Nothing is delivered once the context is finishing, so a callback never runs against a
     * closing screen. Type 0 goes to onSuccess and any other value goes to onFailure, e.g. 1 goes
     * to onFailure.
     */
    protected String dispatchResponse(String result, int requestType) {

        if (ContextUtils.isFinishing(context)) {
            return result;
        }

        if (callback != null) {
            if (!TextUtils.isEmpty(result)
                    && (result.contains("请使用w3账号登录") || result
                    .contains("in with a W3 account"))) {
                ++w3HintCount;
            } else {
                if (requestType == 0)
                    callback.onSuccess(result);
                else
                    callback.onFailure(result);
            }
        }
        return result;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

}
