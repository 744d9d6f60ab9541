package com.huawei.cbg.phoenix.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.huawei.cbg.phoenix.PhX;

/**
 * 获取sp
 */
@SuppressLint("ApplySharedPref")
public final class PhxSharedPreference extends PhxBaseSharedPreferences {

    /**
     * Instances are cached for each file name; the map is not synchronized, so concurrent first
     * calls for one name can build two wrappers.
     */
    private static SimpleArrayMap<String, PhxSharedPreference> SP_UTILS_MAP = new SimpleArrayMap<>();

    private PhxSharedPreference(final String spName) {
        // Needs PhX to hold an application context before the first instance is created.
        sp = PhX.getApplicationContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Return the single instance of PhxSharedPreference.
     *
     * @return the single instance of {@link PhxSharedPreference}
     */
    public static PhxSharedPreference getInstance() {
        return getInstance("");
    }

    /**
     * Return the single instance of PhxSharedPreference.
     *
     * @param spName The name of sp.
     * @return the single instance of {@link PhxSharedPreference}
     */
    public static PhxSharedPreference getInstance(String spName) {
        // Null and blank names all share the "spUtils" file, so getInstance() and getInstance("
        // ") return the same object.
        if (isSpace(spName)) {
            spName = "spUtils";
        }
        PhxSharedPreference spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new PhxSharedPreference(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

}
