/*
 * Reads application-level meta-data from the manifest through PackageManager and returns string or
 * boolean values with fallbacks. It also answers environment checks against the "phoenix_env" key,
 * which defaults to "sit". Every lookup queries PackageManager again, except
 * getStringFromMetaData, which keeps non-empty results in PxApplicationCache.
 */
package com.huawei.cbg.phoenix.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;

public class PxMetaData {

    private static final String TAG = "PxMetaData";

    public static final String META_DATA_PARAMS_ENV = "phoenix_env";

    // dev 开发环境， sit 集成环境， it 集成环境, pro 生产环境
    public static final String ENVIRONMENT_DEV = "dev";
    public static final String ENVIRONMENT_SIT = "sit";
    public static final String ENVIRONMENT_IT = "it";
    public static final String ENVIRONMENT_UAT = "uat";
    public static final String ENVIRONMENT_PRO = "pro";

    /**
     * Returns null when PackageManager is unavailable or the package is not found; the public
     * getters then fall back to their defaults.
     */
    private static Bundle getMetaBundle() {
        PackageManager packageManager = PhX.getApplicationContext().getPackageManager();
        Bundle metaData = null;
        if (null != packageManager) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(PxApplicationCache.getApplicationContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                PhX.log().e(PxMetaData.TAG, e.getMessage());
            }
        }
        return metaData;
    }

    /**
     * 获取manifest中的application的meta-data数据
     *
     */
    public static String getMetaDataString(String key) {
        return getMetaDataStringByDefault(key, "");
    }

    /**
     * 获取manifest中的application的meta-data数据
     * @param key meta-data key
     * @param dft 如果为空使用的默认值
     * @return String meta-data value
     */
    public static String getMetaDataStringByDefault(String key, String dft) {
        Bundle metaData = getMetaBundle();
        if (metaData == null) {
            PhX.log().e(TAG, "metaData is null");
            return dft;
        }
        // Bundle.getString returns dft when the key is missing, maps to null, or holds a
        // non-String value, such as a numeric meta-data entry.
        return metaData.getString(key, dft);
    }

    /**
     * 获取manifest application缓存数据
     *
     */
    public static String getStringFromMetaData(String key) {
        // An empty cached value counts as a miss, so a key that is empty or absent in the manifest
        // is read from PackageManager on every call.
        String value = PxApplicationCache.get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            value = getMetaDataStringByDefault(key, "");
            // A missing key is cached as "", which the empty check above still treats as a miss.
            PxApplicationCache.put(key, value);
        } catch (Exception e) {
            PhX.log().e(TAG, "", e);
        }

        return value;
    }

    /**
     * 获取配置的variable环境
     *
     */
    public static String getRunningEnv() {
        // With no "phoenix_env" entry, the environment is "sit", so isSitRunning is true and
        // isProRunning is false.
        return getMetaDataStringByDefault(META_DATA_PARAMS_ENV, "sit");
    }

    /**
     * 是否为pro环境运行模式
     *
     */
    public static boolean isProRunning() {
        // This is an exact, case-sensitive match; for example, "PRO" is not treated as production.
        return ENVIRONMENT_PRO.equals(PxMetaData.getRunningEnv());
    }

    /**
     * 是否为sit环境
     *
     */
    public static boolean isSitRunning() {
        return ENVIRONMENT_SIT.equals(PxMetaData.getRunningEnv());
    }


    public static boolean getMetaDataBoolean(String key, boolean defaultValue) {
        Bundle metaData = getMetaBundle();
        if (metaData == null) {
            PhX.log().e(TAG, "metaData is null");
            return defaultValue;
        }
        // A value that is not a boolean, such as the string "true", returns defaultValue.
        return metaData.getBoolean(key, defaultValue);
    }
}
