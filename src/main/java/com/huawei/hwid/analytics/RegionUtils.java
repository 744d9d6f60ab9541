/*
 * Works out the device's product country from system properties, falls back to the default locale,
 * and checks the result against CN.
 */
package com.huawei.hwid.analytics;

import android.text.TextUtils;

import java.util.Locale;

public class RegionUtils {

    /**
     * Tries ro.product.locale.region first, then the text after the last underscore in
     * ro.product.locale, so "zh_CN" gives "CN". It then tries the default locale's country and
     * ends with an empty string. A locale value without an underscore moves on to the next source.
     */
    public static String getProductCountry() {
        String cachedRegion = HwSystemProperties.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(cachedRegion)) {
            return cachedRegion;
        }

        String productLocale = HwSystemProperties.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(productLocale)) {
            int index = productLocale.lastIndexOf("_");
            if (index != -1) {
                return productLocale.substring(index + 1);
            }
        }


        String country = getLocalCountry();
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        return country;
    }

    private static String getLocalCountry() {
        String result = "";
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale == null) {
            return result;
        }

        result = defaultLocale.getCountry();
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static boolean isChinaROM() {
        String country = getProductCountry();

        // The comparison ignores case, so "cn" also counts.
        if ("CN".equalsIgnoreCase(country)) {
            return true;
        }

        return false;
    }

}
