/*
 * Turns order status codes, decimal strings such as "10" to "120", into drawable ids and localized
 * status names, using index-based lookups in the two int arrays and a string array. It also
 * reorders slash-separated date text, tests parameter arrays for non-empty values, and checks
 * server JSON replies. validateResp either returns a flag or throws a RuntimeException whose
 * message is a server error text or a fixed key.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonUtil {
    /**
     * Codes "10" to "70" pick entries 0 to 6 of CN_ID_POSTATUS_DATA; for example, "60" picks index
     * 5, order_customer_received. Null or any other code falls back to index 0. Indexes 2 and 6
     * hold the same drawable, so "30" and "70" get the same image.
     */
    public static int getPostatus(String postatus) {
        int img = 0;
        if ("10".equals(postatus)) {// 10
            img = CN_ID_POSTATUS_DATA[0];
        } else if ("40".equals(postatus)) {// 40
            img = CN_ID_POSTATUS_DATA[3];
        } else if ("50".equals(postatus)) {// 50:
            img = CN_ID_POSTATUS_DATA[4];
        } else if ("70".equals(postatus)) {// 70:
            img = CN_ID_POSTATUS_DATA[6];
        } else if ("20".equals(postatus)) {// 20:
            img = CN_ID_POSTATUS_DATA[1];
        } else if ("30".equals(postatus)) {// 30:
            img = CN_ID_POSTATUS_DATA[2];
        } else if ("60".equals(postatus)) {// 60:
            img = CN_ID_POSTATUS_DATA[5];
        } else {
            img = CN_ID_POSTATUS_DATA[0];
        }
        return img;

    }

    /**
     * Code "N0" picks index N-1, for example "110" picks index 10. This covers "10" to "120"; null
     * or any other code gives index 0.
     */
    public static int getGeneralPostatus(String postatus) {
        int img = 0;
        if ("10".equals(postatus)) {// 10
            img = CN_ID_GENERAL_POSTATUS_DATA[0];
        } else if ("20".equals(postatus)) {// 20
            img = CN_ID_GENERAL_POSTATUS_DATA[1];
        } else if ("30".equals(postatus)) {// 30
            img = CN_ID_GENERAL_POSTATUS_DATA[2];
        } else if ("40".equals(postatus)) {// 40
            img = CN_ID_GENERAL_POSTATUS_DATA[3];
        } else if ("50".equals(postatus)) {// 50:
            img = CN_ID_GENERAL_POSTATUS_DATA[4];
        } else if ("60".equals(postatus)) {// 60:
            img = CN_ID_GENERAL_POSTATUS_DATA[5];
        } else if ("70".equals(postatus)) {// 70:
            img = CN_ID_GENERAL_POSTATUS_DATA[6];
        } else if ("80".equals(postatus)) {// 80:
            img = CN_ID_GENERAL_POSTATUS_DATA[7];
        } else if ("90".equals(postatus)) {// 90:
            img = CN_ID_GENERAL_POSTATUS_DATA[8];
        } else if ("100".equals(postatus)) {// 100:
            img = CN_ID_GENERAL_POSTATUS_DATA[9];
        } else if ("110".equals(postatus)) {// 110:
            img = CN_ID_GENERAL_POSTATUS_DATA[10];
        } else if ("120".equals(postatus)) {// 120:
            img = CN_ID_GENERAL_POSTATUS_DATA[11];
        } else {
            img = CN_ID_GENERAL_POSTATUS_DATA[0];
        }
        return img;

    }

    public static String getPostatusToString(Context context, String postatus) {
        String statusName = "";
        // The resource array needs at least six entries. Codes "10" to "60" pick entries 0 to 5,
        // and anything else shows entry 0.
        String[] arr = context.getResources().getStringArray(R.array.order_status_name_postatus);
        if ("10".equals(postatus)) {// 10
            statusName = arr[0];
        } else if ("20".equals(postatus)) {// 20
            statusName = arr[1];
        } else if ("30".equals(postatus)) {// 30
            statusName = arr[2];
        } else if ("40".equals(postatus)) {// 40
            statusName = arr[3];
        } else if ("50".equals(postatus)) {// 50:
            statusName = arr[4];
        } else if ("60".equals(postatus)) {// 60:
            statusName = arr[5];
        } else {
            statusName = arr[0];
        }
        return statusName;

    }

    public static final int[] CN_ID_POSTATUS_DATA = {
            R.drawable.order_default,
            R.drawable.order_general_agent,
            R.drawable.order_production_started,
            R.drawable.order_production_finished,
            R.drawable.order_vuawei_shipped,
            R.drawable.order_customer_received,
            R.drawable.order_production_started
    };

    public static final int[] CN_ID_GENERAL_POSTATUS_DATA = {
            R.drawable.order_default,
            R.drawable.order_po_review,
            R.drawable.order_po_acceptance,
            R.drawable.order_default,
            R.drawable.order_general_postatus_50,
            R.drawable.order_po_processing,
            R.drawable.order_production_started,
            R.drawable.order_production_finished,
            R.drawable.order_vuawei_shipped,
            R.drawable.order_customer_received,
            R.drawable.order_general_postatus_110,
            R.drawable.order_general_postatus_120
    };

    /***
     * 取日期部分并转换格式
     */
    public static String getTimes(String str_time) {
        // Only the text before the first space is kept, so a value like "a/b/c rest" becomes
        // "c/a/b". Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(str_time)) {
            str_time = getTime(str_time.split(" ")[0]);
        }
        return str_time;

    }

    public static String getTime(String str_time) {
        String strInfo = str_time;
        if (!TextUtils.isEmpty(str_time)) {
            String[] dateParts = str_time.split("/");
            // The first three slash-separated parts are reordered third/first/second. Non-empty
            // input with fewer than three parts throws ArrayIndexOutOfBoundsException.
            strInfo = dateParts[2] + "/" + dateParts[0] + "/" + dateParts[1];
        }
        return strInfo;

    }

    /**
     * 从 id 开始是否存在非空参数
     */
    public static boolean getStart(String[] values, int id) {
        boolean result = false;
        // Returns true at the first non-empty element at index id or later. If id is at or past
        // the end, the loop never runs and the result is false; a negative id throws.
        for (int i = id; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                result = true;
                break;
            }
        }
        return result;

    }

    public static boolean isShowGeneralPhone(String postatus) {
        boolean flg = false;
        // Only codes 70, 80 and 90 return true.
        if ("70".equals(postatus) || "90".equals(postatus) || "80".equals(postatus)) {
            flg = true;
        }
        return flg;
    }

    public static boolean isShowPhone(String postatus) {
        boolean flg = false;
        // Only codes 30, 40 and 50 return true.
        if ("30".equals(postatus) || "40".equals(postatus) || "50".equals(postatus)) {
            flg = true;
        }
        return flg;
    }

    public static Boolean validateResp(JSONObject respInfo) {
        if (respInfo == null) {
            return false;
        }
        // 请求状态
        Object status = null;
        Object resultCodeObj = null;
        Object errorMesObj = null;
        Object resultMsgObj = null;
        try {
            // get throws if "status" or "result" is missing. The catch leaves the later fields
            // null, so their strings stay empty and the check below throws with the fixed key.
            status = respInfo.get("status");
            JSONObject resultObj = (JSONObject) respInfo.get("result");
            resultCodeObj = resultObj.get("resultCode");
            errorMesObj = resultObj.opt("errorMsg");
            resultMsgObj = resultObj.opt("resultMsg");
        } catch (JSONException ex) {
            Log.e(ex.getMessage());
        }

        String resultCode = "";
        String errorMseng = "";
        String resultMsg = "";
        String resultStatus = "";

        if (resultCodeObj != null) {
            resultCode = resultCodeObj.toString();
        }
        if (status != null) {
            resultStatus = status.toString();
        }
        if (errorMesObj != null) {
            errorMseng = errorMesObj.toString();
        }
        if (resultMsgObj != null) {
            resultMsg = resultMsgObj.toString();
        }
        // Success needs resultCode "001" and status "0". Even then, a non-empty errorMsg throws;
        // otherwise the result is whether resultMsg is non-empty. Any other code or status always
        // throws, using errorMsg as the message when it is present.
        if ("001".equals(resultCode) && "0".equals(resultStatus)) {
            if (!isEmpty(errorMseng)) {
                throw new RuntimeException("query_request_service_error");
            }
            return !isEmpty(resultMsg);
        } else {
            if (!isEmpty(errorMseng)) {
                throw new RuntimeException(errorMseng);
            }
            throw new RuntimeException("query_request_service_error");
        }

    }

    private static boolean isEmpty(String valInfo) {
        // Counts as empty: null, blank text, and any trimmed value that is a suffix of "null" or
        // "Null", such as the word itself.
        if (valInfo == null || valInfo.length() <= 0 || "".equals(valInfo.trim()) || "null".endsWith(valInfo.trim())
                || "Null".endsWith(valInfo.trim())) {
            return true;
        }
        return false;
    }
}
