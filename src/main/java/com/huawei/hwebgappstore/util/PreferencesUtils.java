package com.huawei.hwebgappstore.util;

/**
 * Other name of PreferenceUtil: the same methods on the same preference file.
 */
public final class PreferencesUtils extends PreferenceUtil {
    private PreferencesUtils() {
    }
}
