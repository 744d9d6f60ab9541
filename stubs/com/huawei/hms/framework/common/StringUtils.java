/*
 * Stand-in for the HMS network framework's common StringUtils (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Masks the middle half of a message (rounded up) with '*', so logs and reports keep only its
     * edges: "abcdefgh" becomes "ab****gh". Null stays null.
     */
    public static String anonymizeMessage(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        int length = message.length();
        int keep = length / 4;
        StringBuilder builder = new StringBuilder(length);
        builder.append(message, 0, keep);
        for (int i = keep; i < length - keep; i++) {
            builder.append('*');
        }
        builder.append(message, length - keep, length);
        return builder.toString();
    }

    /**
     * Decodes UTF-8 bytes; null gives "".
     */
    public static String byte2Str(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
