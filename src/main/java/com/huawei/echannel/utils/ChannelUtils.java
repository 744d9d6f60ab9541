package com.huawei.echannel.utils;

import android.text.TextUtils;

import java.util.Locale;

public class ChannelUtils {
    public static String timeLoginKey = "time_login";
    private static String defaultValue = "";

    public static void saveLoginName(String str) {
        if (!TextUtils.isEmpty(str)) {
            PreferencesUtils.putValue("login_name", (Object) str.toLowerCase(Locale.ROOT));
        }
    }

    public static void setAgencyLevel(int i) {
        PreferencesUtils.putValue("agency_level", (Object) String.valueOf(i));
    }

    public static int getAgencyLevel() {
        return RatingConverter.parse(PreferencesUtils.getStringOrEmpty("agency_level"));
    }

    public static void setSensitiveFlag(String str) {
        PreferencesUtils.putValue("sensitive_flag", (Object) str);
    }

    public static String getSensitiveFlag() {
        return PreferencesUtils.getStringOrEmpty("sensitive_flag");
    }

    public static boolean isUniPortal() {
        return Boolean.valueOf(PreferencesUtils.getString("isuniportal", "false")).booleanValue();
    }

    public static void setUniPortal(boolean z) {
        PreferencesUtils.putValue("isuniportal", (Object) String.valueOf(z));
    }

    public static boolean voCenterIsChina() {
        return Boolean.valueOf(PreferencesUtils.getString("is_China", "true")).booleanValue();
    }
}
