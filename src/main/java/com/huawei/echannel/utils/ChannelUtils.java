package com.huawei.echannel.utils;

import android.text.TextUtils;

import java.util.Locale;

public class ChannelUtils {
    public static String timeLoginKey = "time_login";
    private static String defaultValue = "";

    public static void setAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            PreferencesUtils.putValue("login_name", account.toLowerCase(Locale.ROOT));
        }
    }

    public static void setRoleType(int i) {
        PreferencesUtils.putValue("agency_level", String.valueOf(i));
    }

    public static int getChannelType() {
        return RatingConverter.parse(PreferencesUtils.getStringOrEmpty("agency_level"));
    }

    public static void setSensitiveFlag(String sensitiveFlag) {
        PreferencesUtils.putValue("sensitive_flag", sensitiveFlag);
    }

    public static String getSensitiveFlag() {
        return PreferencesUtils.getStringOrEmpty("sensitive_flag");
    }

    public static boolean isUniPortal() {
        return Boolean.valueOf(PreferencesUtils.getString("isuniportal", "false")).booleanValue();
    }

    public static void setUniPortal(boolean uniPortal) {
        PreferencesUtils.putValue("isuniportal", String.valueOf(uniPortal));
    }

    /**
     * Employees sign in with an internal account; every other account is a UniPortal (outside)
     * account.
     */
    public static void setInternalUser(boolean internal) {
        setUniPortal(!internal);
    }

    /**
     * Accounts of the China region use the standard order screens, all others the English (Hwen)
     * ones.
     */
    public static boolean isStandardChannel() {
        return voCenterIsChina();
    }

    /**
     * Internal (non-UniPortal) accounts evaluate orders on the Huawei evaluation screens.
     */
    public static boolean isHwChannel() {
        return !isUniPortal();
    }

    /**
     * True only when the ERP plug-in flag was stored; the plug-in hides the cargo tracking buttons.
     */
    public static boolean isErpPlugin() {
        return Boolean.parseBoolean(AppPreferences.getIsPlugIn());
    }

    public static boolean voCenterIsChina() {
        return Boolean.valueOf(PreferencesUtils.getString("is_China", "true")).booleanValue();
    }
}
