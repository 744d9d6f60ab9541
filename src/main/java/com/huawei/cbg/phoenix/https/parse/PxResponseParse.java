/*
 * Turns a JSON reply into a typed object in two stages: the body is first read as a RestResult
 * envelope, then its result element is deserialized into the caller's Type. Between the stages a
 * subclass hook may rewrite the envelope, and checkResult turns any nonzero errCode into a
 * PxWebServiceException. Callers therefore get the payload, null, or that exception.
 */
package com.huawei.cbg.phoenix.https.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.face.network.IPxResponseParse;

import java.lang.reflect.Type;

public class PxResponseParse implements IPxResponseParse {

    private static final String TAG = "PxResponseParse";

    private static final String ERROR_PARSE_MSG = "中台的返回结果格式不正确，导致解析报错";

    private final Gson gson = new Gson();

    /**
     * Hook called with the parsed envelope and the raw body before the error check; the base
     * version does nothing.
     */
    protected void handleUnknownResult(RestResult result, String originalResponse) {
    }

    @Override
    public Object parse(String response, Type type) throws Throwable {
        if (response == null) {
            return null;
        }

        RestResult rest;
        try {
            rest = gson.fromJson(response, RestResult.class);
        } catch (Exception e) {
            PhX.log().e(TAG, ERROR_PARSE_MSG + response);
            // result主动格式化的异常
            throw new PxWebServiceException(10002, ERROR_PARSE_MSG, ERROR_PARSE_MSG);
        }

        // Gson returns null rather than throwing for an empty body, so that case is caught here.
        if (rest == null) {
            PhX.log().e(TAG, "response is null");
            throw new PxWebServiceException(ERROR_PARSE_MSG + response);
        }

        handleUnknownResult(rest, response);

        // Any code other than 0 throws here, including the default -10000 when the body had no
        // errCode field.
        rest.checkResult();
        // A success envelope without a result field yields null instead of a deserialized object.
        if (rest.getResult() == null) {
            return null;
        }

        try {
            return gson.fromJson(rest.getResult(), type);
        } catch (Exception e) {
            throw new PxWebServiceException(10002, ERROR_PARSE_MSG, ERROR_PARSE_MSG);
        }
    }

    public static class RestResult {

        @SerializedName("errMsg")
        private String errMsg;

        /**
         * The default survives when the key is absent, because Gson builds the object through its
         * no-arg constructor and only overwrites keys that are present. PxMagResponseParse relies
         * on this sentinel.
         */
        @SerializedName("errCode")
        private int errCode = -10000;

        @SerializedName("result")
        JsonElement result;

        @SerializedName("errDetail")
        private String errDetail;


        void checkResult() throws PxWebServiceException {
            if (errCode != 0) {
                throw new PxWebServiceException(errCode, errMsg, errDetail);
            }
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public JsonElement getResult() {
            return result;
        }

        public void setErrCode(final int errCode) {
            this.errCode = errCode;
        }

        public void setErrDetail(final String errDetail) {
            this.errDetail = errDetail;
        }

        public void setErrMsg(final String errMsg) {
            this.errMsg = errMsg;
        }

        public void setResult(final JsonElement result) {
            this.result = result;
        }
    }

}
