/*
 * Keeps String key-value pairs in a static ConcurrentHashMap shared across the process. put
 * silently drops a null key or value, which that map would reject. get returns null for a null
 * key.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import java.util.concurrent.ConcurrentHashMap;

class MemoryCache {

    private MemoryCache() {
    }

    private static ConcurrentHashMap<String, String> sCache = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        if (value == null || key == null) {
            return;
        }

        sCache.put(key, value);
    }

    public static String get(String key) {
        return key != null ? sCache.get(key) : null;
    }

    public static void clear() {
        sCache.clear();
    }
}
