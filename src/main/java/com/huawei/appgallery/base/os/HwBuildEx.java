/*
 * Reads OS build details that are reachable only through reflection or system properties, and
 * exposes them as static values computed once when the class loads. EMUI_VERSION comes from a
 * BuildEx field or a system property. VERSION.EMUI_SDK_INT tries a BuildEx field, then an integer
 * property, then a lookup from EMUI_VERSION. IS_HUAWEI_DEVICE is true only when that integer is
 * positive. getUDID and getSerial read identifiers on each call and report failure as null or an
 * empty string rather than throwing.
 */
package com.huawei.appgallery.base.os;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.impl.EmuiVersionToSdkInt;
import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * EMUI_VERSION is declared before IS_HUAWEI_DEVICE because initializing IS_HUAWEI_DEVICE loads
 * VERSION, whose last fallback reads EMUI_VERSION and needs it already set.
 */
public class HwBuildEx {
    /**
     * EMUI 版本, 获取不到时为空字符串
     */
    @NonNull
    public static final String EMUI_VERSION = getEmuiVersion();

    /**
     * 是否华为设备
     *
     */
    public static final boolean IS_HUAWEI_DEVICE = VERSION.EMUI_SDK_INT > 0;

    @NonNull
    private static String getEmuiVersion() {
        String version = "";
        try {
            // Both catch blocks swallow every exception, so a missing or unreadable BuildEx field
            // never stops the class from loading.
            version = (String) ReflectionHelper.getFieldValue(
                    ReflectionHelper.loadField(ReflectionHelper.loadClass("com.huawei.android.os.BuildEx"), "EMUI_VERSION"),
                    null
            );
        } catch (ClassNotFoundException | NoSuchFieldException ignore) {
        } catch (Exception ignore) {
        }
        // The property is read only when reflection gave null or an empty string, so a non-empty
        // reflected value always wins; toNonNull then turns a null into an empty string.
        version = TextUtils.isEmpty(version) ? HwSystemProperties.get("ro.build.version.emui", "") : version;
        return toNonNull(version);
    }

    /**
     * BuildEx.getUDID
     *
     * @return UDID. 如果反射失败, 返回 {@code null}; 对于非华为设备, 返回空字符串; 反射抛错返回空字符串; 华为设备返回udid值
     */
    @Nullable
    public static String getUDID() {
        // Devices where IS_HUAWEI_DEVICE is false get an empty string without any reflection, the
        // same value a throwing call returns. null is kept for a missing class or method, and
        // HwDeviceIdEx tries the telephony id only on null.
        if (!IS_HUAWEI_DEVICE) {
            return "";
        }
        try {
            return (String) ReflectionHelper.invokeMethod(
                    ReflectionHelper.loadMethod(ReflectionHelper.loadClass("com.huawei.android.os.BuildEx"), "getUDID"),
                    null
            );
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside getUDID itself, as
            // opposed to the lookup failures above.
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    public static String getSerial() {
        // From API 26 the serial comes from Build.getSerial, which throws SecurityException
        // without the phone-state permission; older releases read the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return toNonNull(Build.getSerial());
            } catch (SecurityException ignore) {
                return toNonNull("");
            }
        } else {
            return toNonNull(Build.SERIAL);
        }
    }

    @NonNull
    private static String toNonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    public static class VERSION {
        /**
         * Computed once, when VERSION is first used; each later source is tried only while the
         * result is 0 or negative.
         */
        public static final int EMUI_SDK_INT = getEmuiSdkInt();

        private static int getEmuiSdkInt() {
            int sdkInt = 0;
            try {
                sdkInt = (int) ReflectionHelper.getFieldValue(
                        ReflectionHelper.loadField(ReflectionHelper.loadClass("com.huawei.android.os.BuildEx$VERSION"), "EMUI_SDK_INT"),
                        null
                );
            } catch (ClassNotFoundException | NoSuchFieldException ignore) {
            } catch (Exception ignore) {
            }
            // Example: a reflected value of 0 leads to the property read; if that gives 21, 21 is
            // returned and the EMUI_VERSION lookup is skipped.
            sdkInt = sdkInt <= 0 ? HwSystemProperties.getInt("ro.build.hw_emui_api_level", 0) : sdkInt;
            return sdkInt <= 0 ? EmuiVersionToSdkInt.getEmuiSdkIntByEmuiVersion(EMUI_VERSION) : sdkInt;
        }
    }

    /**
     * Codes mostly rise by one per release, but EMUI_3_0_5 and EMUI_3_1 are both 8 and
     * EMUI_5_1_b10x and EMUI_5_1_b200 are both 13, so those pairs cannot be told apart by code.
     */
    public static class VERSION_CODES {
        /**
         * Unknown EMUI
         */
        public static final int UNKNOWN_EMUI = 0;
        /**
         * EMUI 1.0
         *
         */
        public static final int EMUI_1_0 = 1;
        /**
         * EMUI 1.5
         *
         */
        public static final int EMUI_1_5 = 2;
        /**
         * EMUI 1.6
         *
         */
        public static final int EMUI_1_6 = 3;
        /**
         * EMUI 2.0 JB
         *
         */
        public static final int EMUI_2_0_JB = 4;
        /**
         * EMUI 2.0 KitKat
         *
         */
        public static final int EMUI_2_0_KK = 5;
        /**
         * EMUI 2.3
         *
         */
        public static final int EMUI_2_3 = 6;
        /**
         * EMUI 3.0
         *
         */
        public static final int EMUI_3_0 = 7;
        /**
         * EMUI 3.0.5
         *
         */
        public static final int EMUI_3_0_5 = 8;
        /**
         * EMUI 3.1
         *
         */
        public static final int EMUI_3_1 = 8;
        /**
         * EMUI 4.0
         *
         */
        public static final int EMUI_4_0 = 9;
        /**
         * EMUI 4.1
         *
         */
        public static final int EMUI_4_1 = 10;
        /**
         * EMUI 5.0
         *
         */
        public static final int EMUI_5_0 = 11;
        /**
         * EMUI 5.1
         *
         */
        public static final int EMUI_5_1 = 12;
        /**
         * EMUI 5.1.0 B10x
         *
         */
        public static final int EMUI_5_1_b10x = 13;
        /**
         * EMUI 5.1.0 B200
         *
         */
        public static final int EMUI_5_1_b200 = 13;
        /**
         * EMUI 6.0.0
         *
         */
        public static final int EMUI_6_0 = 14;
        /**
         * EMUI 8.0.1
         *
         */
        public static final int EMUI_8_0_1 = 15;
        /**
         * EMUI 8.2
         *
         */
        public static final int EMUI_8_2 = 16;
        /**
         * EMUI 9.0
         *
         */
        public static final int EMUI_9_0 = 17;
        /**
         * EMUI 9.0.1
         *
         */
        public static final int EMUI_9_0_1 = 18;
        /**
         * EMUI 9.1
         *
         */
        public static final int EMUI_9_1 = 19;
        /**
         * EMUI 9.1.1
         *
         */
        public static final int EMUI_9_1_1 = 20;
        /**
         * EMUI 10.0
         *
         */
        public static final int EMUI_10_0 = 21;
        public static final int CUR_DEVELOPMENT = 10000;
    }
}
