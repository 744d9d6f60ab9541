/*
 * Works out a country or region code from three sources in order: the region system property, the
 * part after the last hyphen of the locale property, and the default Locale. The first non-empty
 * value wins, and an empty string is returned when all three are empty.
 */
package com.huawei.appgallery.base.region;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;

/**
 * 地区工具类
 *
 */
@Deprecated
public abstract class RegionUtils {
    /**
     * 判断本手机的ROM是否为China ROM。
     *
     * @return 是China ROM时返回true；否则返回false。
     */
    @Deprecated
    public static boolean isChinaROM() {
        // The comparison ignores case, so "cn" also counts; an empty result gives false.
        return "CN".equalsIgnoreCase(getProductCountry());
    }

    /**
     * 获取产品所属国家/地区，依次取系统属性中的地区、语言区域中的地区以及默认Locale的国家
     *
     * @return 国家/地区代码，获取不到时返回空字符串
     */
    @Deprecated
    @NonNull
    public static String getProductCountry() {
        String locale_region = HwSystemProperties.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(locale_region)) return locale_region;

        String locale = HwSystemProperties.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(locale)) {

            // Takes the part after the last hyphen, so "zh-Hans-CN" gives "CN". A locale with no
            // hyphen is skipped and the default Locale is used instead.
            int index = locale.lastIndexOf("-");
            if (index != -1) {
                return SafeString.substring(locale,index+1);
            }
        }

        String localeCountry = getLocalCountry();
        if (!TextUtils.isEmpty(localeCountry)) return localeCountry;

        return "";
    }

    @NonNull
    private static String getLocalCountry() {
        String country = "";
        Locale def = Locale.getDefault();
        if (def != null) {
            country = def.getCountry();
            if (country == null) {
                country = "";
            }
        }
        return country;
    }

}
