package com.huawei.hwebgappstore.util;

/**
 * Other name of AppVersionUtil.
 */
public final class PhoneUtils extends AppVersionUtil {
    private PhoneUtils() {
    }
}
