/*
 * Immutable result of a delivery-region lookup. It pairs a country code with a flag naming the
 * source of that code or the reason for a failure. In DeliveryRegion, flags 1 to 4 come with a
 * country, and flags 5 to 9 come with an empty one.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class Region {

    /**
     * 国家码的来源于系统设置
     */
    public static final int SETTINGS_COUNTRY = 0x01;
    /**
     * 国家码的来源于系统区域变量
     */
    public static final int LOCALE_REGION = 0x02;
    /**
     * 国家码的来源于系统区域变量
     */
    public static final int LOCALE_COUNTRY = 0x03;
    /**
     * 国家码的来源于Store
     */
    public static final int STORE_OK = 0x04;

    /**
     * 未设置实际IStoreInvoker
     */
    public static final int NULL_INVOKER = 0x05;

    /**
     * 无网络
     */
    public static final int NO_NETWORK = 0x06;

    /**
     * 调用IStoreInvoker时抛出异常
     */
    public static final int EXCEPTION_INVOKER = 0x07;

    /**
     * 调用IStoreInvoker后返回空结果
     */
    public static final int NULL_RESULT = 0x08;

    /**
     * Store服务返回失败
     */
    public static final int STORE_FAILURE = 0x09;

    private final String country;
    private final int flag;

    public Region(String country, int flag) {
        // Null becomes empty, and upper-casing uses Locale.US so that a Turkish default locale
        // cannot change letters such as 'i'; "cn" is stored as "CN".
        this.country = toUpperCase(country);
        this.flag = flag;
    }

    /**
     * 获取国家码.
     * Upper-case two-letter country code defined in ISO_3166,
     * empty string if error exists.
     */
    @NonNull
    public String getCountry() {
        return country;
    }

    /**
     * flagCountryXXX, such as: {@link Region#SETTINGS_COUNTRY}.
     */
    public int getFlag() {
        return flag;
    }

    @NonNull
    private static String toUpperCase(@Nullable String s) {
        return s == null ? "" : s.toUpperCase(Locale.US);
    }
}
