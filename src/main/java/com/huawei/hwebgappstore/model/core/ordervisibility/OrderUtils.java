/*
 * Checks a server reply envelope and scans string arrays. validateResp reads status and
 * result.resultCode, returns true only for code 001 with status 0 and a non-blank resultMsg, and
 * throws RuntimeException for any other code or status; isEmpty decides which message texts count
 * as blank.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.text.TextUtils;

import com.huawei.hwebgappstore.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtils {

    /**
     * A parse failure is only logged, so unread fields stay empty and the reply falls into the
     * throwing branch. Example: status 0, resultCode 001, resultMsg ok and no errorMsg gives true;
     * the same reply with an empty resultMsg gives false.
     */
    public static Boolean validateResp(JSONObject resp) {
        if (resp == null) {
            return false;
        } else {
            Object status = null;
            Object resultCode = null;
            Object errorMsg = null;
            Object resultMsg = null;
            try {
                status = resp.get("status");
                JSONObject result = (JSONObject) resp.get("result");
                resultCode = result.get("resultCode");
                errorMsg = result.opt("errorMsg");
                resultMsg = result.opt("resultMsg");
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
            String code = "";
            String errorMseng = "";
            String resultMsgStr = "";
            String statusStr = "";
            if (resultCode != null) {
                code = resultCode.toString();
            }
            if (status != null) {
                statusStr = status.toString();
            }
            if (errorMsg != null) {
                errorMseng = errorMsg.toString();
            }
            if (resultMsg != null) {
                resultMsgStr = resultMsg.toString();
            }
            if ("001".equals(code) && "0".equals(statusStr)) {
                // A success code that still carries an error message is treated as a failure.
                if (!isEmpty(errorMseng)) {
                    throw new RuntimeException("query_request_service_error");
                }
                if (!isEmpty(resultMsgStr)) {
                    return true;
                }
            } else {
                // A failure reply throws its own errorMsg when present, otherwise a fixed message
                // key.
                if (isEmpty(errorMseng)) {
                    throw new RuntimeException("query_request_service_error");
                }
                throw new RuntimeException(errorMseng);
            }

        }

        return false;
    }

    /**
     * Null, zero-length and whitespace-only values count as empty, as do some text forms of the
     * word null.
     */
    private static boolean isEmpty(String valInfo) {
        boolean bEmpty = false;
        if (valInfo == null || valInfo.length() <= 0 || "".equals(valInfo.trim())
                || "null".endsWith(valInfo.trim()) || "Null".endsWith(valInfo.trim())) {
            bEmpty = true;
        }

        return bEmpty;
    }

    /**
     * Returns true when any element at index start or later is non-empty; a start at or past the
     * end yields false.
     */
    public static boolean getStart(String date2Arry[], int start) {
        for (int i = start; i < date2Arry.length; i++) {
            if (!TextUtils.isEmpty(date2Arry[i])) {
                return true;
            }
        }

        return false;

    }

}
