package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.util.codec.Base64Codec;

/**
 * String checks used across the app; the blank and "null" rules are those of StringUtil.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Also treats the text "null", as servers send it for missing values, as empty.
     */
    public static boolean isEmptyOrNull(String text) {
        return StringUtil.isEmptyOrNullText(text);
    }

    /**
     * Null, blank and the text "null" become "", any other text is returned as it is.
     */
    public static String getRealString(String text) {
        return StringUtil.emptyIfBlank(text);
    }

    /**
     * The digits of the text in their order, e.g. "+86 (010) 123" gives "86010123".
     */
    public static String extractDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * True when the text holds a character outside the Basic Multilingual Plane (a surrogate
     * pair, as emoji are) or one of the symbol blocks emoji also use.
     */
    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encodes a stored value (account name, contact) with the app's value codec.
     */
    public static String encode(Context context, String text) {
        return Base64Codec.encode(context, text);
    }
}
