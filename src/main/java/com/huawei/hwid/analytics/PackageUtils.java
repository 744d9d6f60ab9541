/*
 * Reads this app's own package name, version name and version code from PackageManager. Each
 * method returns a fixed fallback instead of throwing when the manager is missing or the package
 * lookup fails.
 */
package com.huawei.hwid.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    private static final String TAG = "PackageUtils";

    /**
     * Returns {versionName, versionCode}, with {"", "0"} kept on any failure and a null version
     * name turned into "". For example, versionName 2.1 and versionCode 21 give {"2.1", "21"}.
     */
    public static String[] getPackageVersion(Context context) {
        String[] packageVersion = new String[]{"", "0"};
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogX.e(TAG, "Failed to get instance of PackageManager.", LogX.TRUE_EXPLICIT);
            return packageVersion;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, "An error occurred while read Package-Info(versionName and versionCode)."
                    + e.getMessage(), LogX.TRUE_EXPLICIT);
            return packageVersion;
        }

        if (packageInfo != null) {
            packageVersion[0] = packageInfo.versionName == null ? "" : packageInfo.versionName;
            packageVersion[1] = String.valueOf(packageInfo.versionCode);
        } else {
            LogX.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", LogX.TRUE_EXPLICIT);
        }
        return packageVersion;
    }


    /**
     * Returns an empty string when the manager, the package info or its version name is missing. A
     * failed lookup is logged and then ends in that same case.
     */
    public static String getPackageVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, "An error occurred" + e.getMessage(), LogX.TRUE_EXPLICIT);
        }

        if (packageInfo != null) {
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } else {
            return "";
        }
    }

    /**
     * Looks up the package named by the context and returns the packageName field of the result,
     * or an empty string on any failure.
     */
    public static String getPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, "An error occurred" + e.getMessage(), LogX.TRUE_EXPLICIT);
        }

        if (packageInfo != null) {
            return packageInfo.packageName == null ? "" : packageInfo.packageName;
        } else {
            return "";
        }
    }

}
