/*
 * Runs one request described by RequestParams through a CallbackRequest and reports to a
 * TaskCallback. execute calls onStart, builds the CallbackRequest and starts it. On a reply it
 * extracts part of the JSON according to mode, parses it with Gson into responseType, then calls
 * onSuccess or onError, followed by onFinish. Builder fills the shared parameters, and the task it
 * builds sends mode-0 bodies through transformBody.
 */
package com.huawei.echannel.utils.request;

import android.content.Context;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;

import java.util.Map;

public class RequestTask {
    RequestParams params;
    private CallbackRequest callbackRequest;

    public RequestTask(RequestParams params) {
        this.params = params;
    }

    /**
     * Mode picks which part of the JSON reply is kept: 1 uses getFirstBoValue, 2 getBoArray, 3
     * getResultBody and 4 getFirstResultItem; any other value returns the text unchanged.
     */
    public String encodeBody(String bodyStr) throws Exception {
        String body = bodyStr;
        switch (params.mode) {
            case 1:
                body = JsonUtils.getFirstBoValue(bodyStr);
                break;
            case 2:
                body = JsonUtils.getBoArray(bodyStr);
                break;
            case 3:
                body = JsonUtils.getResultBody(body);
                break;
            case 4:
                body = JsonUtils.getFirstResultItem(body);
                break;
            default:
                // do nothing
                break;
        }
        return body;
    }

    public void execute() {
        // With no callback set, all notifications are skipped, but the request is still sent.
        if (params.callback != null) {
            params.callback.onStart();
        }
        sendRequest(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (params.callback != null) {
                    Object parsed = null;
                    String message = "Json parse exception.";
                    try {
                        parsed = parseResponse(result);
                    } catch (Exception e) {
                        LogUtils.logException("JsonRequestTask", e);
                        message = e.getMessage();
                    }
                    // A null parse result and a thrown exception both become error code 3, with
                    // the exception's message or "Json parse exception."; the callback's boolean
                    // return values are ignored.
                    if (parsed != null) {
                        params.callback.onSuccess(parsed);
                    } else {
                        params.callback.onError(new Exception(message), 3);
                    }
                    params.callback.onFinish();
                }
            }

            @Override
            public void onFailure(String message) {
                if (params.callback != null) {
                    // Only the exact string "NetworkUnAvailable" maps to code 1; every other
                    // failure message, null included, maps to 4.
                    if ("NetworkUnAvailable".equals(message)) {
                        params.callback.onError(new Exception("NetworkUnAvailable"), 1);
                    } else {
                        params.callback.onError(new Exception(message), 4);
                    }
                    params.callback.onFinish();
                }
            }
        });
        // sendRequest assigns callbackRequest, so it must run before this line.
        callbackRequest.execute();
    }

    private void sendRequest(final ResponseCallback responseCallback) {
        // If the Context has already been collected, null is passed on here.
        callbackRequest = new CallbackRequest(params.contextRef.get(), responseCallback) {
            @Override
            protected String getUrl() {
                return params.url;
            }

            @Override
            protected Map<String, Object> getExtraParams() {
                return params.extraParams;
            }

            @Override
            protected int getRequestType() {
                return params.requestCode;
            }
        };
        // maxRetries 0 gives request mode 0x222; every other value gives 0x223.
        callbackRequest.setRequestMode(getErrorCode(params.maxRetries));
    }

    private Object parseResponse(String result) throws Exception {
        String body = encodeBody(result);
        Object parsed;
        // encrypted selects JsonUtils.parseListWithGson instead of parseWithGson; both receive
        // responseType.
        if (params.encrypted) {
            parsed = JsonUtils.parseListWithGson(body, params.responseType);
        } else {
            parsed = JsonUtils.parseWithGson(body, params.responseType);
        }
        return parsed;
    }

    /**
     * 获取错误代码
     */
    private int getErrorCode(int error) {
        switch (error) {
            case 0:
                return 0x222;
            case 1:
                return 0x223;
            default:
                return 0x223;
        }
    }

    public static class Builder {

        private final RequestParams params;

        public Builder(Context context, String url, Class<?> responseType) {
            // Every task built by this Builder shares this one RequestParams, so setters called
            // after build still change earlier tasks.
            params = new RequestParams(context, url, responseType);
        }


        public Builder setEncrypted(boolean isEncrypted) {
            params.encrypted = isEncrypted;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params.extraParams = params;
            return this;
        }

        public Builder setCallback(TaskCallback callback) {
            this.params.callback = callback;
            return this;
        }

        /**
         * 逻辑模式,与返回的json结构有关
         */
        public Builder setMode(int mode) {
            this.params.mode = mode;
            return this;
        }

        public RequestTask build() {
            return new RequestTask(params) {
                @Override
                public String encodeBody(String data) throws Exception {
                    // Mode 0 goes through transformBody; other modes use the base class's
                    // extraction.
                    boolean transform = params.mode == 0;
                    if (transform) {
                        return transformBody(data);
                    } else {
                        return super.encodeBody(data);
                    }
                }
            };
        }

        public String transformBody(String body) throws Exception {
            // Returns the body unchanged; a Builder subclass that overrides this decides what
            // mode-0 bodies become.
            return body;
        }
    }
}
