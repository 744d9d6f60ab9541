package com.huawei.his.mcloud.core.internal.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 放在内存中的缓存
 */
public class CacheMapUtils {

    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap();

    /**
     * put cache
     *
     * @param key    key
     * @param object object
     */
    public static void put(String key, Object object) {
        // ConcurrentHashMap rejects null keys and values, so a null key or object throws
        // NullPointerException here; callers check for null before storing.
        cache.put(key, object);
    }

    /**
     * get cache
     *
     * @param key key
     * @return object
     */
    public static Object get(String key) {
        return cache.get(key);
    }
}
