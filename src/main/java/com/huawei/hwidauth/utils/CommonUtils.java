/*
 * Converts a string to UTF-8 bytes; null or empty input, or a failed encoding lookup, is logged
 * and yields a new empty array rather than null.
 */
package com.huawei.hwidauth.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class CommonUtils {
    public static byte[] toUtf8Bytes(String str) {
        byte[] bytes = new byte[0];

        if (TextUtils.isEmpty(str)) {
            Logger2.error("CommonUtils", "getUTF8Bytes, str is empty", true);
            return bytes;
        }

        try {
            return str.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            Logger2.error("CommonUtils", "getBytes error" + e.getClass().getSimpleName(), true);
        }

        return bytes;
    }

}
