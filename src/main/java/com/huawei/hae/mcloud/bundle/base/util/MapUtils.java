/*
 * Reads typed values out of loosely typed maps and falls back to a caller default when the map is
 * null, the key is absent or a number won't parse. The numeric getters parse the value's toString,
 * so Integer 5 and String "5" both yield 5. Parse failures are logged under MAP_UTILS and
 * swallowed. newMap picks an ArrayMap implementation by reflection and falls back to HashMap.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map 工具类
 */
public class MapUtils {

    /**
     * Tag for the warnings logged here, except those from newMap.
     */
    public static final String MAP_UTILS = "MapUtils";

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static String getString(Map map, String name) {
        return getString(map, name, null);
    }

    /**
     * A missing key and a null value both give defaultValue; any other value goes through
     * toString, so Integer 7 returns "7".
     */
    public static String getString(Map map, String name, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object value = map.get(name);
        return value != null ? value.toString() : defaultValue;
    }

    /**
     * 忽略大小写：先按原键查找，找不到再按小写键查找
     */
    public static String getValueIgnoreCase(Map<String, String> map, String name) {
        String value = null;

        if (map != null) {
            value = map.get(name);
            if (value == null) {
                // Only the lowercase form of name is tried as a fallback, so a stored "token" is
                // found for "Token", but a stored "Token" is not found for "token". A null name
                // that misses the first lookup throws NullPointerException here.
                value = map.get(name.toLowerCase());
            }
        }

        return value;
    }

    public static int getInt(Map map, String name) {
        return getInt(map, name, 0);
    }

    public static int getInt(Map map, String name, int defaultValue) {
        int value = defaultValue;
        if (map == null) {
            return value;
        }
        try {
            Object obj = map.get(name);
            if (obj != null) {
                // Integer.parseInt rejects "12.0" and "3000000000" with NumberFormatException; the
                // catch below then leaves value at defaultValue.
                value = Integer.parseInt(obj.toString());
            }
        } catch (NumberFormatException e) {
            MLog.w(MAP_UTILS, "", e);
        }

        return value;
    }

    public static long getLong(Map map, String name) {
        return getLong(map, name, 0L);
    }

    public static long getLong(Map map, String name, long defaultValue) {
        long value = defaultValue;
        if (map == null) {
            return value;
        }
        try {
            Object obj = map.get(name);
            if (obj != null) {
                // Decimal text such as "12.5" fails to parse, so defaultValue comes back.
                value = Long.parseLong(obj.toString());
            }
        } catch (NumberFormatException e) {
            MLog.w(MAP_UTILS, "", e);
        }
        return value;
    }

    public static int removeInt(Map map, String name) {
        return removeInt(map, name, 0);
    }

    public static int removeInt(Map map, String name, int defaultValue) {
        int value = defaultValue;
        if (map == null) {
            return value;
        }
        try {
            // The entry is removed before parsing, so an unparseable value is gone from the map
            // even when the default is returned.
            Object obj = map.remove(name);
            if (obj != null) {
                value = Integer.parseInt(obj.toString());
            }
        } catch (NumberFormatException e) {
            MLog.w(MAP_UTILS, "", e);
        }

        return value;
    }

    public static Object getObject(Map<String, Object> map, String name) {
        return getObject(map, name, null);
    }

    public static Object getObject(Map<String, Object> map, String name, Object defaultValue) {
        // defaultValue applies only to a null map; a missing key returns the null from map.get.
        if (map == null) {
            return defaultValue;
        }

        return map.get(name);
    }

    public static Map<String, String> getMap(Map<String, Object> map, String name) {
        if (map == null) {
            return null;
        }

        try {
            // The cast is unchecked, so only a value that is not a Map throws ClassCastException
            // here; entries of the wrong type surface later, when the caller reads them.
            return (Map<String, String>) map.get(name);
        } catch (Exception e) {
            MLog.w(MAP_UTILS, "", e);
            return null;
        }
    }

    public static List<Map<String, String>> getListMap(Map<String, Object> map, String name) {
        if (map == null) {
            return null;
        }

        try {
            // As in getMap, only a value that is not a List is caught; the element types are not
            // checked.
            return (List<Map<String, String>>) map.get(name);
        } catch (Exception e) {
            MLog.w(MAP_UTILS, "", e);
            return null;
        }
    }

    /**
     * 优先使用 android.util.ArrayMap, 如果没有的话就使用 androidx 包提供的 ArrayMap, 如果也没有的话就使用 HashMap
     */
    public static <T> Map<String, T> newMap() {
        try {
            // A failed lookup is logged under "Login" before the next option is tried, and each
            // call returns a new empty map.
            return (Map<String, T>) Class.forName("android.util.ArrayMap").newInstance();
        } catch (Exception e) {
            MLog.w("Login", "", e);

            try {
                return (Map<String, T>) Class.forName("androidx.collection.ArrayMap").newInstance();
            } catch (Exception ex) {
                MLog.w("Login", "", ex);
                return new HashMap<>();
            }
        }
    }
}
