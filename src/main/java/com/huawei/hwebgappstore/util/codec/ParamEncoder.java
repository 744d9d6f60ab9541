package com.huawei.hwebgappstore.util.codec;

import com.huawei.hwebgappstore.util.https.Base64;

/**
 * An encoded request value made safe for a form field (percent-encoding in the charset), as
 * util.https.Base64.encode does.
 */
public class ParamEncoder {
    protected ParamEncoder() {
    }

    public static String encode(String value, String charset) {
        return Base64.encode(value, charset);
    }

    public static String encodeParam(String value, String charset) {
        return Base64.encode(value, charset);
    }
}
