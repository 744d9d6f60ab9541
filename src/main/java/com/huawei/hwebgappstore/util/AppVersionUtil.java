package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of the installed app as the package manager reports it.
 */
public class AppVersionUtil {
    protected AppVersionUtil() {
    }

    /**
     * The version name, "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The version code, 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The device's operating system and its version, e.g. "Android 14".
     */
    public static String getOperatingSystemType() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The device's maker and model, e.g. "Google Pixel 7".
     */
    public static String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError(e.getMessage());
            return null;
        }
    }
}
