/*
 * Parses integers from strings without throwing.
 */
package com.huawei.hwidauth.request;

import com.huawei.hwidauth.utils.Logger2;

public class CloudSettingsUtil {
    public static int safeParseInt(String value) {
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            Logger2.warn("CloudSettings-Util", "paseInt error " + e.getClass().getSimpleName(), true);
            result = -1;
        }
        return result;
    }
}
