/*
 * Null-safe emptiness check for maps: null and a map of size zero both count as empty.
 */
package com.huawei.hwebgappstore.util;

import java.util.Map;

public class CollectionUtils {

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }
}
