/*
 * Reads boolean and string entries from the application's manifest meta-data, and the package
 * version name, through the PackageManager. Each non-null result is stored in the shared
 * CacheMapUtils map so later calls skip the lookup. Meta-data keys and the fixed key "versionName"
 * share that one map. A NameNotFoundException is logged and leaves the value null.
 */
package com.huawei.his.mcloud.core.internal.util;

import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

/**
 * Desc: 读取应用的元数据，并缓存读取结果
 **/
public class MetaDataUtils {

    private static String TAG = "MetaDataUtils";

    public static boolean getBooleanFromMetaData(String key) {
        Boolean value = (Boolean) CacheMapUtils.get(key);
        if (value == null) {
            try {
                // Bundle.getBoolean returns a primitive false for an absent key, so the boxed
                // value is never null here and a missing key is cached as false.
                value = AppUtils.getContext().getPackageManager()
                        .getApplicationInfo(AppUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
                if (value != null) {
                    CacheMapUtils.put(key, value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MLog.p(TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * 读取字符串类型的元数据
     *
     * @return value
     */
    public static String getStringFromMetaData(String key) {
        String value = (String) CacheMapUtils.get(key);
        if (value == null) {
            try {
                // getString returns null for an absent key, so nothing is cached and the next call
                // repeats the lookup.
                value = AppUtils.getContext().getPackageManager()
                        .getApplicationInfo(AppUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
                if (value != null) {
                    CacheMapUtils.put(key, value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MLog.p(TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * 获取应用版本号
     *
     * @return 获取应用版本号
     */
    public static String getVersionName() {
        String value = (String) CacheMapUtils.get("versionName");
        if (value == null) {
            try {
                value = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), 0).versionName;
                if (value != null) {
                    CacheMapUtils.put("versionName", value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MLog.p(TAG, e.getMessage());
            }
        }
        return value;
    }
}
