/*
 * Stand-in for the maker's secure-component SafeBase64 (maker SDK, not served by any registry):
 * android.util.Base64 that returns empty results instead of throwing.
 */
package com.huawei.secure.android.common.util;

import android.util.Base64;

public final class SafeBase64 {
    private SafeBase64() {
    }

    /**
     * Flags as in android.util.Base64; malformed or null input gives an empty array.
     */
    public static byte[] decode(String input, int flags) {
        if (input == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(input, flags);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * Null input gives "".
     */
    public static String encodeToString(byte[] input, int flags) {
        if (input == null) {
            return "";
        }
        return Base64.encodeToString(input, flags);
    }
}
