/*
 * Stand-in for the HMS network framework's common CheckParamUtils (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

public final class CheckParamUtils {
    private CheckParamUtils() {
    }

    /**
     * Returns the value, or throws NullPointerException with the given message when it is null.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
