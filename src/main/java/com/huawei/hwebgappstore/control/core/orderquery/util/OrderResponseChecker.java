/*
 * Static helpers for order screens: map order status codes (strings from "10" upward in steps of
 * ten) to drawable icons and localized names, reshape month/day/year date text to year/month/day,
 * and decide whether a JSON response counts as successful. Each status lookup compares the code by
 * exact string equality and falls back to the first entry when nothing matches, including null.
 */
package com.huawei.hwebgappstore.control.core.orderquery.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态对应的图标、名称，以及日期格式转换和响应校验
 */


public abstract class OrderResponseChecker {

    /**
     * Seven icons for codes "10" to "70"; getStatusIcon uses index code/10 − 1.
     */
    public static final int[] statusIcons = {R.drawable.order_postatus_10,
            R.drawable.order_postatus_20, R.drawable.order_postatus_30,
            R.drawable.order_postatus_40, R.drawable.order_postatus_50,
            R.drawable.order_postatus_60, R.drawable.order_postatus_70};

    /**
     * Twelve icons for codes "10" to "120", indexed the same way by getDefaultChannelStatusIcon.
     */
    public static final int[] generalStatusIcons = {
            R.drawable.order_general_postatus_10,
            R.drawable.order_general_postatus_20,
            R.drawable.order_general_postatus_30,
            R.drawable.order_general_postatus_40,
            R.drawable.order_general_postatus_50,
            R.drawable.order_general_postatus_60,
            R.drawable.order_general_postatus_70,
            R.drawable.order_general_postatus_80,
            R.drawable.order_general_postatus_90,
            R.drawable.order_general_postatus_100,
            R.drawable.order_general_postatus_110,
            R.drawable.order_general_postatus_120,};

    /**
     * Example: "40" gives statusIcons[3]; "35", "80" or null give statusIcons[0], the same icon as
     * "10".
     */
    public static int getStatusIcon(String postatusOrderStatus) {
        if ("10".equals(postatusOrderStatus)) {
            return statusIcons[0];
        } else if ("40".equals(postatusOrderStatus)) {
            return statusIcons[3];
        } else if ("50".equals(postatusOrderStatus)) {
            return statusIcons[4];
        } else if ("70".equals(postatusOrderStatus)) {
            return statusIcons[6];
        } else if ("20".equals(postatusOrderStatus)) {
            return statusIcons[1];
        } else if ("30".equals(postatusOrderStatus)) {
            return statusIcons[2];
        } else if ("60".equals(postatusOrderStatus)) {
            return statusIcons[5];
        }

        return statusIcons[0];
    }

    /**
     * Example: "110" gives generalStatusIcons[10]; anything outside the twelve codes gives index
     * 0.
     */
    public static int getDefaultChannelStatusIcon(String generalOrderStatus) {
        if ("10".equals(generalOrderStatus)) {
            return generalStatusIcons[0];
        } else if ("20".equals(generalOrderStatus)) {
            return generalStatusIcons[1];
        } else if ("30".equals(generalOrderStatus)) {
            return generalStatusIcons[2];
        } else if ("40".equals(generalOrderStatus)) {
            return generalStatusIcons[3];
        } else if ("50".equals(generalOrderStatus)) {
            return generalStatusIcons[4];
        } else if ("60".equals(generalOrderStatus)) {
            return generalStatusIcons[5];
        } else if ("70".equals(generalOrderStatus)) {
            return generalStatusIcons[6];
        } else if ("80".equals(generalOrderStatus)) {
            return generalStatusIcons[7];
        } else if ("90".equals(generalOrderStatus)) {
            return generalStatusIcons[8];
        } else if ("100".equals(generalOrderStatus)) {
            return generalStatusIcons[9];
        } else if ("110".equals(generalOrderStatus)) {
            return generalStatusIcons[10];
        } else if ("120".equals(generalOrderStatus)) {
            return generalStatusIcons[11];
        }

        return generalStatusIcons[0];
    }

    public static String getStatusText(Context context,
                                       String postatusOrderStatus) {

        // Loaded on every call; the array must hold at least six names, because indexes 0 to 5 are
        // read.
        String[] postatusStatis = context.getResources().getStringArray(
                R.array.order_status_name_postatus);

        if ("10".equals(postatusOrderStatus)) {
            return postatusStatis[0];
        } else if ("20".equals(postatusOrderStatus)) {
            return postatusStatis[1];
        } else if ("30".equals(postatusOrderStatus)) {
            return postatusStatis[2];
        } else if ("40".equals(postatusOrderStatus)) {
            return postatusStatis[3];
        } else if ("50".equals(postatusOrderStatus)) {
            return postatusStatis[4];
        } else if ("60".equals(postatusOrderStatus)) {
            return postatusStatis[5];
        }
        // Codes without a branch, including "70" and null, fall back to the first name.
        return postatusStatis[0];
    }

    /**
     * 取日期部分，并把月/日/年转换为年/月/日
     */
    public static String formatDate(String orderDate) {
        if (!TextUtils.isEmpty(orderDate)) {
            // Only the text before the first space is kept, so a value shaped "A/B/C time" becomes
            // "C/A/B"; empty or null input is returned unchanged.
            String[] timeParts = orderDate.split(" ");
            return reorderDateParts(timeParts[0]);
        }
        return orderDate;
    }

    public static String reorderDateParts(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] parts = date.split("/");
            StringBuffer buffer = new StringBuffer();
            // Needs at least three slash-separated parts; with fewer, the read of index 2 throws
            // ArrayIndexOutOfBoundsException.
            buffer.append(parts[2]).append("/").append(parts[0]).append("/")
                    .append(parts[1]);
            return buffer.toString();
        }
        return date;
    }

    public static boolean isStepReached(String[] values, int startIndex) {
        // Returns true if any entry from startIndex onward is non-empty, so {"", "", "x"} with
        // start 1 is true; a start at or past the length returns false.
        for (int i = startIndex; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断订单状态是否为 70、90 或 80
     */

    public static boolean isFinalStatus(String order_status) {

        // Null or any other code returns false.
        if ("70".equals(order_status)) {
            return true;
        } else if ("90".equals(order_status)) {
            return true;
        } else if ("80".equals(order_status)) {
            return true;
        }
        return false;
    }

    /**
     * 判断订单状态是否为 30、40 或 50
     *
     * @param order_status 订单状态
     */
    public static boolean isWaitingStatus(String order_status) {
        if ("30".equals(order_status)){
            return true;
        } else if ("40".equals(order_status)){
            return true;
        } else if ("50".equals(order_status)){
            return true;
        }
        return false;
    }

    /**
     * @param json 响应的JSON对象
     * @return json为null时返回false；resultCode为"001"且status为"0"时，仅当errorMsg或resultMsg非空才返回true；其余情况返回true
     */
    public static Boolean isSuccess(JSONObject json) {
        if (json == null) {
            return false;
        }
        Object  returnResultCode = null;
        Object status = null;
        Object errorMsg = null;
        Object resultMsg = null;
        // The reads stop at the first missing key: JSONException is only logged, and every value
        // not yet read stays null and later becomes an empty string.
        try {
            status = json.get("status");
            // A result that is present but not a JSONObject throws ClassCastException, which this
            // catch does not handle.
            JSONObject result = (JSONObject) json.get("result");
            returnResultCode = result.get("resultCode");
            // opt returns null for an absent key instead of throwing, so missing messages do not
            // end the reads.
            errorMsg = result.opt("errorMsg");
            resultMsg = result.opt("resultMsg");
        } catch (JSONException e) {
            android.util.Log.e("Exception", e.getMessage());
        }
        String resultCodeStr = "";
        String status_str = "";
        String errorMsg_str = "";
        String resultMsg_str = "";
        if (returnResultCode != null) {
            resultCodeStr = returnResultCode.toString();
        }
        if (status != null) {
            status_str = status.toString();
        }
        if (errorMsg != null) {
            errorMsg_str = errorMsg.toString();
        }
        if (resultMsg != null) {
            resultMsg_str = resultMsg.toString();
        }
        // Only resultCode "001" together with status "0" can yield false, and then only when both
        // messages are blank; for example, errorMsg "" with resultMsg "ok" gives true. Any other
        // code, including the empty strings left after a failed read, gives true.
        if ("001".equals(resultCodeStr) && "0".equals(status_str)) {
            return isBlankValue(errorMsg_str) ? !isBlankValue(resultMsg_str) : true;
        } else {
            return true;
        }
    }

    /**
     * Treats null, empty or whitespace-only text, and any trimmed value that is a suffix of "null"
     * or "Null", as blank, so "ull" and "l" also count as blank.
     */
    private static boolean isBlankValue(String value) {
        if (null == value)
            return true;
        if (value.length() <= 0)
            return true;
        if ("".equals(value.trim())) {
            return true;
        }
        if ("null".endsWith(value.trim())) {
            return true;
        }
        if ("Null".endsWith(value.trim())) {
            return true;
        }
        return false;
    }
}
