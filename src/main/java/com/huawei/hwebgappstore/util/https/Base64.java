package com.huawei.hwebgappstore.util.https;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes an already encoded value safe for a form field: percent-encoding in the given charset.
 */
public final class Base64 {
    private Base64() {
    }

    /**
     * Returns the value unchanged when the charset is unknown.
     */
    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
            return value;
        }
    }
}
