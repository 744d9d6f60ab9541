/*
 * Thin wrapper over PLSharedPreferences that builds every key as prefix + "_" + key; for example,
 * ("config", "grayid") becomes "config_grayid".
 */
package com.huawei.hms.framework.network.restclient.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.common.PLSharedPreferences;

import java.util.Map;

public class  ConfSharePreference {
    private static final String TAG = "ConfSharePreference";

    public static final String CONFIG_ATTRIBUTES = "networkkit_config_conf";

    /**
     * 保存配置文件标识对应的配置项
     */
    private PLSharedPreferences sp;

    public ConfSharePreference(Context ctx, String spName) {
        sp = new PLSharedPreferences(ctx, spName);
    }

    public void set(String prefix, String key, String value) {
        // apply writes in the background; deleteOldConfig uses edit().clear().commit() when its
        // clear must finish at once.
        sp.edit().putString(new StringBuffer().append(prefix).append("_").append(key).toString(), value).apply();
    }

    public String get(String prefix, String key) {
        // Missing keys read as "".
        return sp.getString(new StringBuffer().append(prefix).append("_").append(key).toString(), "");
    }

    public void remove(String prefix, String key) {
        sp.edit().remove(new StringBuffer().append(prefix).append("_").append(key).toString()).apply();
    }

    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }
}
