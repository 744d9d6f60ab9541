/*
 * Decides whether a JSON reply carrying "status" and a "result" object with resultCode, resultMsg
 * and errorMsg reports a failure. It also checks a string array for any non-empty element.
 */
package com.huawei.hwebgappstore.model.core.order;

import android.text.TextUtils;

import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class DateChecker {

    /**
     * Only a null reply gives false. Otherwise the reply counts as a success only when resultCode
     * reads "001", status reads "0", and both errorMsg and resultMsg are blank. A missing status
     * or result key throws JSONException, which is logged and leaves the unread fields null, so
     * true is returned.
     */
    public static Boolean isFailure(JSONObject response) {
        if (response == null) {
            return false;
        }
        Object resultCode = null;
        String resultString = "";
        String resultMSG = "";
        Object status = null;
        Object errorMsg = null;
        Object resultMsg = null;
        try {
            status = response.get("status");
            JSONObject result = (JSONObject) response.get("result");
            errorMsg = result.opt("errorMsg");
            resultCode = result.get("resultCode");
            resultMsg = result.opt("resultMsg");
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        LogUtil2.logInfo("log");
        if (resultCode != null) {
            resultString = resultCode.toString();
        }
        String statusString = "";
        if (status != null) {
            statusString = status.toString();
        }
        String errorMsgString = "";
        LogUtil2.logInfo("log");
        if (errorMsg != null) {
            errorMsgString = errorMsg.toString();
        }
        if (resultMsg != null) {
            resultMSG = resultMsg.toString();
        }
        LogUtil2.logInfo("log");
        if ("001".equals(resultString) && "0".equals(statusString)) {
            if (!isBlank(errorMsgString)) {
                return true;
            }
            return !isBlank(resultMSG);
        }
        LogUtil2.logInfo("log");
        return true;
    }

    /**
     * Null, empty and whitespace-only text all count as blank. So does any trimmed text that is a
     * tail of "null" or "Null", which means "ull" and "l" are blank too.
     */
    private static boolean isBlank(String resultMSG) {
        LogUtil2.logInfo("log");
        if (resultMSG == null) {
            return true;
        }
        if (resultMSG.length() <= 0) {
            return true;
        }
        if ("".equals(resultMSG.trim())) {
            return true;
        }
        if ("null".endsWith(resultMSG.trim())) {
            return true;
        }
        if ("Null".endsWith(resultMSG.trim())) {
            LogUtil2.logInfo("log");
            return true;
        }
        return false;
    }

    /**
     * True when any element from index fromIndex onward is non-empty. A fromIndex at or past the end gives false.
     */
    public static boolean hasNonBlank(String[] strings, int fromIndex) {
        LogUtil2.logInfo("log");
        // Null and empty elements are skipped, while whitespace-only ones count as non-empty; a
        // negative fromIndex throws ArrayIndexOutOfBoundsException.
        while (fromIndex < strings.length) {
            if (TextUtils.isEmpty(strings[fromIndex])) {
                fromIndex++;
            } else {
                return true;
            }
        }
        return false;
    }
}
