/*
 * String predicates and conversions: blank and literal-"null" checks, null-safe equality, email
 * and digit-dash pattern tests, and first-number extraction. It also has wrappers that pass values
 * through the Base64Codec methods. resolveContact and resolveContactSafely send a value through
 * the codec only when it looks like an email or a digit-and-dash string; otherwise they return it
 * as given.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final String[] trustedUrlPrefixes = {
            "https://w3m.corp.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/",
            "https://w3m.corp.example/mcloud/umag/ProxyForText/ebgapp_service/",
            "https://w3m.corp.example/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download",
            "http://e.corp.example/",
            "https://e.corp.example/",
            "http://e-file.corp.example",
            "https://e-file-corp.example"
    };

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Null, whitespace-only text and the word null in any case count as blank; "  null" with
     * spaces is not caught, because the null comparison uses the untrimmed text.
     */
    public static boolean isBlankOrNullText(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text);
    }

    public static String emptyIfBlank(String value) {
        if (isBlankOrNullText(value)) {
            return "";
        }
        return value;
    }

    public static boolean isSame(String a, String b) {
        return ObjectUtils.equal(a, b);
    }

    /**
     * Two nulls are equal, and a null on either side against non-null text gives false.
     */
    public static boolean equalsIgnoreCaseNullSafe(String left, String right) {
        if (left == null) {
            return right == null;
        }
        return left.equalsIgnoreCase(right);
    }

    /**
     * Unlike isBlankOrNullText, whitespace-only text is not empty here: "  " gives false.
     */
    public static boolean isEmptyOrNullText(String value) {
        return value == null || "".equals(value) || "null".equalsIgnoreCase(value);
    }

    public static String resolveContact(Context context, String value) {
        // Only emails and digit-dash strings such as 010-1234 go through the codec's encodeValue;
        // any other text is returned unchanged.
        if (!TextUtils.isEmpty(value) && (isEmail(value) || isNumericWithDashes(value))) {
            return com.huawei.hwebgappstore.util.codec.Base64Codec.encodeValue(context, value);
        }
        return value;
    }

    /**
     * If decoding throws, the error is logged and the input comes back as it was, instead of an
     * exception reaching the caller.
     */
    public static String resolveContactSafely(Context context, String value) {
        if (!TextUtils.isEmpty(value) && (isEmail(value) || isNumericWithDashes(value))) {
            try {
                return com.huawei.hwebgappstore.util.codec.Base64Codec.decodeValue(context, value);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
                return value;
            }
        }
        return value;
    }

    public static boolean isEmail(String value) {
        if (value != null && !"".equals(value)) {
            Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            return pattern.matcher(value).matches();
        }
        return false;
    }

    public static boolean isNumericWithDashes(String value) {
        if (value != null && !"".equals(value)) {
            // Accepts any run of digits and dashes, including "-" alone or "---", but rejects
            // spaces, plus signs and the empty string.
            Pattern pattern = Pattern.compile("^[0-9-]+$");
            return pattern.matcher(value).matches();
        }
        return false;
    }

    public static String extractFirstNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Returns only the first run of digits: "v12.5" gives "12", and input without digits gives
        // an empty string.
        Matcher matcher = Pattern.compile("\\d+").matcher(value);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Reverse of StringUtils.encode: a stored value decoded with the app's value codec.
     */
    public static String decode(Context context, String value) {
        // Null or empty input is returned as it is, without reaching the codec; encrypt follows
        // the same rule.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return com.huawei.hwebgappstore.util.codec.Base64Codec.decode(context, value);
    }

    /**
     * Same as StringUtils.encode / decode: a stored value through the app's value codec.
     */
    public static String encrypt(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return com.huawei.hwebgappstore.util.codec.Base64Codec.encode(context, value);
    }

    public static String decrypt(Context context, String value) {
        return decode(context, value);
    }

    public static boolean isEqual(String a, String b) {
        return isSame(a, b);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
