package com.huawei.cbg.phoenix.util;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * String checks and formatting shared by the phoenix modules.
 */
public final class PxStringUtils {

    private PxStringUtils() {
    }

    /**
     * Formats with the default locale; a format that does not fit its arguments is returned as
     * given, so a log line never throws.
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

    /**
     * Throws an IllegalArgumentException with the given message.
     */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" and "0", e.g. a missing or zero Content-Length.
     */
    public static boolean isEmptyOrZero(String str) {
        return isEmpty(str) || "0".equals(str.trim());
    }

    /**
     * True only when every given string is non-empty.
     */
    public static boolean isNotEmpty(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmptyNorZero(String str) {
        return !isEmptyOrZero(str);
    }

    public static String null2String(String str) {
        return str == null ? "" : str;
    }
}
