package com.huawei.hwidauth.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Url helpers of the kit.
 */
final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * The scheme in lower case, e.g. "https"; "" for an empty url or one without a scheme.
     */
    static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme == null ? "" : scheme.toLowerCase(Locale.ROOT);
    }
}
