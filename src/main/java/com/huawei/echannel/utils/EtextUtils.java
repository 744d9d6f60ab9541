package com.huawei.echannel.utils;

import android.text.TextUtils;

/**
 * Text checks of the echannel library.
 */
public class EtextUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
