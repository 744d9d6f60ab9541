package com.huawei.hae.mcloud.bundle.base.util;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * String checks and formatting shared by the Lark bundles.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True only when every given string is non-empty.
     */
    public static boolean isNotEmpty(String... strs) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty, or the text "0", as sent for an unknown length.
     */
    public static boolean isEmptyOrZero(String str) {
        return isEmpty(str) || "0".equals(str.trim());
    }

    public static boolean isNotEmptyNorZero(String str) {
        return !isEmptyOrZero(str);
    }

    public static String null2String(String str) {
        return str == null ? "" : str;
    }

    /**
     * Formats with the default locale; a pattern that does not fit its arguments gives the pattern
     * itself rather than an exception, since the result only feeds log lines.
     */
    public static String formatWithDefault(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
