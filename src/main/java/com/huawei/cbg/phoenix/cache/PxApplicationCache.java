/*
 * Holds a process-wide, in-memory string map, plus a deprecated slot for the login service and a
 * deprecated pass-through to the PhX application context. Nothing is persisted, so values last
 * only as long as the process.
 */
package com.huawei.cbg.phoenix.cache;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;

import java.util.concurrent.ConcurrentHashMap;

/**
 * App缓存工具
 */
public class PxApplicationCache {

    private static IPxHttpsCookieProcess login;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why put and get screen for null
     * first.
     */
    private static ConcurrentHashMap<String, String> sCache = new ConcurrentHashMap<>();

    private static final String PRE_KEY_USER_ID = "user_id";

    private PxApplicationCache() {

    }

    /**
     * 获取AppContext
     *
     */
    @Deprecated
    public static Context getApplicationContext() {
        return PhX.getApplicationContext();
    }

    /**
     * 获取登录的服务
     *
     */
    @Deprecated
    public static IPxHttpsCookieProcess getLogin() {
        return login;
    }

    /**
     * 设置登录的服务
     *
     */
    @Deprecated
    public static void setLogin(IPxHttpsCookieProcess login) {
        PxApplicationCache.login = login;
    }


    /**
     * 设置 key-value
     *
     */
    public static void put(String key, String value) {
        // A null key or value is ignored without error; putting an existing key overwrites it.
        if (null == value || null == key) {
            return;
        }
        sCache.put(key, value);
    }

    /**
     * 获取缓存数据
     *
     */
    public static String get(String key) {
        if (null == key) {
            // Returns null for a null key instead of letting the map throw.
            return null;
        }
        return sCache.get(key);
    }

    /**
     * 清除缓存数据
     *
     */
    public static void clear() {
        // Empties only the string map; the stored login service is left as is.
        sCache.clear();
    }
}
