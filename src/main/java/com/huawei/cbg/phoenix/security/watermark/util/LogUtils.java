/*
 * Routes watermark logging to PhX.log() under the watermark tag: p writes info, and e writes
 * errors from either a message or a throwable. The buildInParams and buildOutParams helpers format
 * call arguments and results into strings for such messages.
 */
package com.huawei.cbg.phoenix.security.watermark.util;

import com.huawei.cbg.phoenix.PhX;

import java.util.Arrays;

public class LogUtils {
    public static void p(String message) {
        PhX.log().i(WatermarkConstant.TAG, message);
    }
    
    /**
     * Joins arguments with "|" and expands Object[] elements through Arrays.toString, e.g. ("a",
     * new String[]{"x","y"}) gives "inParams a|[x, y]"; null or no arguments give just "inParams
     * ".
     */
    public static String buildInParams(Object... inParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("inParams ");
        if (inParams != null && inParams.length > 0) {
            int length = inParams.length;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    sb.append("|");
                }
                if (inParams[i] instanceof Object[]) {
                    sb.append(Arrays.toString((Object[]) inParams[i]));
                } else {
                    sb.append(inParams[i]);
                }
            }
        }
        return sb.toString();
    }

    public static String buildOutParams(Object outParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("outParams ");
        if (outParams != null) {
            sb.append(outParams.toString());
        }
        return sb.toString();
    }

    public static void e(String message) {
        PhX.log().e(WatermarkConstant.TAG, message, null);
    }

    public static void e(Throwable throwable) {
        PhX.log().e(WatermarkConstant.TAG, "", throwable);
    }

    /**
     * Prefixes the runtime class's simple name, e.g. an instance of BitmapUtils with "save" gives
     * "BitmapUtils.save message".
     */
    private static String generateMessage(Object object, String methodName, String message) {
        String clsName = object.getClass().getSimpleName();
        return clsName + "." + methodName + " " + message;
    }

    public static void p(Object object, String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        String getMessage = generateMessage(object, tag, String.valueOf(message));
        PhX.log().i(WatermarkConstant.TAG, getMessage);
    }

}
