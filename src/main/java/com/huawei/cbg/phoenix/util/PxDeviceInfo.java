/*
 * Static accessors for device, locale and installed-app information. The device id is persisted in
 * PxSharedPreferences under "use_device_id": getDeviceId reads it and creates and stores a random
 * one when it is missing, and setDeviceId overwrites it. The country is held in a static field
 * seeded from the default locale when the class loads; setCountry may replace it after validation,
 * and getLocal and isZh read that field. The language, by contrast, is read from the current
 * default locale on every call.
 */
package com.huawei.cbg.phoenix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PxDeviceInfo {
    /**
     * Captured once when the class loads; later changes to the default locale are not reflected
     * here unless setCountry is called.
     */
    private static String country = Locale.getDefault().getCountry();
    private static final String PRE_KEY_IMEI = "use_device_id";
    private static String deviceId;
    private static final String TAG = PxDeviceInfo.class.getSimpleName();

    private static String encodeHeadInfo(String headInfo) {
        StringBuffer sb = new StringBuffer();
        int i;
        int length = headInfo.length();
        for (i = 0; i < length; i++) {
            char c = headInfo.charAt(i);
            if (c <= 31 || c >= 127) {
                sb.append(String.format("\\u%04x", new Object[]{Integer.valueOf(c)}));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static synchronized String getAppName(Context mContext) {
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            // This overload always escapes the label; any failure, including an unknown package,
            // is logged and returns null.
            return encodeHeadInfo(mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(mContext.getPackageName(), 0)).toString());
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
            return null;
        }
    }

    public static synchronized String getAppName(Context mContext, boolean needEncodeHeader) {
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(mContext.getPackageName(), 0);
            // With needEncodeHeader false, the raw label is returned, non-ASCII characters
            // included.
            if (needEncodeHeader) {
                return encodeHeadInfo(mPackageManager.getApplicationLabel(applicationInfo).toString());
            }
            return mPackageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
            return null;
        }
    }

    public static String getCountry() {
        return country;
    }

    public static String getDeViceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId() {
        // The stored value is re-read on every call and overwrites the static field, so
        // preferences rather than the field are the source of truth.
        deviceId = (String) PxSharedPreferences.get(PRE_KEY_IMEI, "");
        if (TextUtils.isEmpty(deviceId)) {
            // A new id is built from a random UUID plus the current milliseconds, passed through
            // PhxSHA256Utils.encrypt and stored. Later calls return the same value until the
            // preference changes.
            deviceId = PhxSHA256Utils.encrypt(UUID.randomUUID().toString() + System.currentTimeMillis());
            PxSharedPreferences.put(PRE_KEY_IMEI, deviceId);
        }
        return deviceId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocal() {
        return getLanguage() + "-" + getCountry();
    }

    public static String getRemainingBattery(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity percentage is an integer, for example 85 becomes "85%".
        int remainingBattery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return remainingBattery + "%";
    }

    public static String getVersionCode(Context mContext) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // From API 28 the long version code is read; older releases use the int field. If the
            // package is not found, "0" is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            PhX.log().e(TAG, e.getMessage());
        }
        return String.valueOf(versionCode);
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            // Returns "" if the package is not found; versionName itself can still be null.
            version = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PhX.log().e(TAG, e.getMessage());
        }
        return version;
    }

    public static boolean isArmCPU() {
        // Only the primary ABI is checked; both "arm64-v8a" and "armeabi-v7a" contain "arm".
        return Build.CPU_ABI.contains("arm");
    }

    public static boolean isZh() {
        // Substring tests on language "zh" and on the country field "CN": zh with CN passes, while
        // zh with TW does not.
        return getLanguage().contains(Locale.CHINESE.getLanguage()) && getCountry().contains(Locale.CHINA.getCountry());
    }

    public static boolean setCountry(String country) {
        // matches() requires the whole string to fit: 1 to 100 characters from the set named in
        // the error message. A null argument throws from matcher instead of returning false.
        Pattern p = Pattern.compile("^[0-9a-zA-Z-_. ]{1,100}");
        Matcher m = p.matcher(country);
        if (!m.matches()) {
            PhX.log().e(TAG, "仅支持英文+数字+基本连接符(\"-\",\"_\",\".\",\" \")");
            return false;
        }
        PxDeviceInfo.country = country;
        return true;
    }

    /**
     * 支持任意字符
     *
     * @param id 设备ID，为空时忽略
     */
    public static void setDeviceId(String id) {
        // An empty id is ignored, so any id already stored stays in place.
        if (TextUtils.isEmpty(id)) {
            PhX.log().e(TAG, "deviceId is null");
            return;
        }
        deviceId = id;
        PxSharedPreferences.put(PRE_KEY_IMEI, deviceId);
    }

}
