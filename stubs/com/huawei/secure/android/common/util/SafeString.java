/*
 * Stand-in for the maker's secure-component SafeString (maker SDK, not served by any registry):
 * substring that returns "" for null input or indices out of range instead of throwing.
 */
package com.huawei.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    public static String substring(String text, int beginIndex) {
        if (text == null || beginIndex < 0 || beginIndex > text.length()) {
            return "";
        }
        return text.substring(beginIndex);
    }

    public static String substring(String text, int beginIndex, int endIndex) {
        if (text == null || beginIndex < 0 || endIndex > text.length() || beginIndex > endIndex) {
            return "";
        }
        return text.substring(beginIndex, endIndex);
    }
}
