/*
 * Holds order status tables and reply checks, all static: two icon arrays indexed by position, a
 * status code to name lookup against a string array resource, and a failure test for JSON replies
 * that carry a status and a nested result object. isBlank supports the failure test.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态相关帮助类
 */
public abstract class OrderStatusHelper {
    /**
     * 图标
     */
    public static final int[] statusIcons = new int[]{
            R.drawable.order_default,
            R.drawable.order_general_agent,
            R.drawable.order_production_started,//生产已启动
            R.drawable.order_production_finished,//生产已完成
            R.drawable.order_vuawei_shipped,
            R.drawable.order_customer_received,//客户已收货
            R.drawable.order_production_started
    };

    /**
     * 图标
     */
    public static final int[] postatusIcons = new int[]{
            R.drawable.order_default,
            R.drawable.order_po_review,
            R.drawable.order_po_acceptance,
            R.drawable.order_default,
            R.drawable.order_general_postatus_50,
            R.drawable.order_po_processing,
            R.drawable.order_production_started,//生产已启动
            R.drawable.order_production_finished,//生产已完成
            R.drawable.order_vuawei_shipped,
            R.drawable.order_customer_received,//客户已收货
            R.drawable.order_general_postatus_110,
            R.drawable.order_general_postatus_120
    };

    /**
     * 根据状态码获取状态名称
     */
    public static String getStatusName(Context context, String status) {
        // Codes "10" to "60" map to positions 0 to 5 of the resource array, so "30" gives
        // postatus[2]. Any other code, including null, falls back to postatus[0], so the array
        // needs at least six entries.
        String postatus[] = context.getResources().getStringArray(R.array.order_status_name_postatus);

        if ("10".equals(status)) {
            return postatus[0];
        } else if ("20".equals(status)) {
            return postatus[1];
        } else if ("30".equals(status)) {
            return postatus[2];
        } else if ("40".equals(status)) {
            return postatus[3];
        } else if ("50".equals(status)) {
            return postatus[4];
        } else if ("60".equals(status)) {
            return postatus[5];
        } else {
            return postatus[0];
        }
    }

    /**
     * 响应失败
     */
    public static Boolean isResponseFailed(JSONObject result) {
        LogUtil2.logInfo("log");
        // A null reply counts as not failed.
        if (result == null) {
            return false;
        }
        LogUtil2.logInfo("log");
        Object status = null;
        Object resultCode = null;
        Object errorMsg = null;
        Object resultMsg = null;
        // If "status" or "result" is missing, get throws a JSONException, which is logged. Values
        // not yet read stay null and their strings stay empty, which leads to a failed result
        // below.
        try {
            status = result.get("status");
            JSONObject subJson = (JSONObject) result.get("result");
            resultCode = subJson.get("resultCode");
            errorMsg = subJson.opt("errorMsg");
            resultMsg = subJson.opt("resultMsg");
        } catch (JSONException e) {
            LogUtil2.logInfo("log");
            LogUtil2.logError(e.getMessage());
        }
        String resultCodeStr = "";
        String resultMsgStr = "";
        String errorMsgStr = "";
        String statusStr = "";
        LogUtil2.logInfo("log");
        if (resultCode != null) {
            resultCodeStr = resultCode.toString();
        }

        if (status != null) {
            statusStr = status.toString();
        }

        if (errorMsg != null) {
            LogUtil2.logInfo("log");
            errorMsgStr = errorMsg.toString();
        }

        if (resultMsg != null) {
            resultMsgStr = resultMsg.toString();
        }
        LogUtil2.logInfo("log");
        // Success needs resultCode "001" and status "0", compared as strings, so a numeric 0
        // status passes too because toString gives "0". Even then, a non-blank errorMsg or
        // resultMsg counts as failure.
        if ("001".equals(resultCodeStr) && "0".equals(statusStr)) {
            LogUtil2.logInfo("Log");
            if (!isBlank(errorMsgStr)) {
                return true;
            }
            LogUtil2.logInfo("Log");
            if (!isBlank(resultMsgStr)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Blank covers null, empty or whitespace-only text. It also covers any trimmed text that is a
     * tail of "null" or "Null", such as "null", "ull" or "l".
     */
    private static boolean isBlank(String errorMsgStr) {
        LogUtil2.logInfo("Log");
        if (errorMsgStr == null)
            return true;
        if (errorMsgStr.length() <= 0)
            return true;

        if ("".equals(errorMsgStr.trim())) {
            return true;
        }

        if ("null".endsWith(errorMsgStr.trim())) {
            return true;
        }

        if ("Null".endsWith(errorMsgStr.trim())) {
            LogUtil2.logInfo("Log");
            return true;
        }
        return false;
    }

}
