/*
 * Handles replies whose error fields are named errorCode and errorMessage. When the base envelope
 * parse leaves the default code, the raw body is read again as MagRest, and its code and message
 * are copied into the envelope before the base class checks it.
 */
package com.huawei.cbg.phoenix.https.parse;

import com.google.gson.Gson;

public class PxMagResponseParse extends PxResponseParse {

    @Override
    protected void handleUnknownResult(PxResponseParse.RestResult result, String originalResponse) {
        // -10000 is the RestResult default, which is left in place only when the body had no
        // errCode field.
        if (result.getErrCode() == -10000) {
            try {
                MagRest rest = new Gson().fromJson(originalResponse, MagRest.class);
                if (rest != null) {
                    // A missing or non-numeric errorCode makes parseInt throw, and the catch turns
                    // that into 10002. An errorCode of "0" lets the base parse go on to the
                    // result.
                    result.setErrCode(Integer.parseInt(rest.getErrorCode()));
                    result.setErrMsg(rest.getErrorMessage());
                }
            } catch (Exception e) {
                result.setErrCode(10002);
                result.setErrMsg("check your result");
            }
        }
    }

    public static class MagRest {

        private String errorCode;

        private String errorMessage;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
