/*
 * Helpers for loosely typed maps: null-tolerant getters, a map factory and a string dumper. The
 * typed getters convert a value with toString and parse it, and return the given default when the
 * map is null, the key is missing or parsing fails. newMap prefers an ArrayMap loaded by
 * reflection, trying the platform class and then the androidx one, and falls back to HashMap.
 * map2String formats nested maps recursively and expands arrays through arrayToString.
 */
package com.huawei.cbg.phoenix.util;

import com.huawei.cbg.phoenix.PhX;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PxMapUtils {

    private static final String TAG = "PxMapUtils";

    public static <T> Map<String, T> newMap() {
        try {
            @SuppressWarnings("unchecked")
            Class<Map<String, T>> clazz = (Class<Map<String, T>>) Class.forName("android.util.ArrayMap");
            Map<String, T> map = clazz.newInstance();
            return map;
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
        }

        try {
            @SuppressWarnings("unchecked")
            Class<Map<String, T>> clazz = (Class<Map<String, T>>) Class.forName("androidx.collection.ArrayMap");
            Map<String, T> map = clazz.newInstance();
            return map;
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
        }

        // A HashMap is returned only after both reflective attempts have failed, each failure
        // logged.
        return new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getMap(Map<String, Object> map, String key) {
        if (map != null) {
            try {
                // The cast only checks that the value is a Map. A non-Map value throws
                // ClassCastException, which is caught and gives null; a Map with other element
                // types passes here and only fails when its entries are used.
                return (Map<String, String>) map.get(key);
            } catch (Exception e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> getListMap(Map<String, Object> map, String key) {
        if (map != null) {
            try {
                return (List<Map<String, String>>) map.get(key);
            } catch (Exception e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        return null;
    }

    public static Object getObject(Map<String, Object> map, String key) {
        return getObject(map, key, null);
    }

    public static Object getObject(Map<String, Object> map, String key, Object defaultValue) {
        if (map != null) {
            // The default applies only to a null map: when the map exists but has no such key, the
            // result is null.
            return map.get(key);
        }
        return defaultValue;
    }

    public static String getString(Map map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map map, String key, String defaultValue) {
        if (map != null) {
            Object value = map.get(key);
            if (value != null) {
                // Any non-null value is converted with toString, for example Integer 5 becomes
                // "5".
                return value.toString();
            }
        }
        return defaultValue;
    }

    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    public static int getInt(Map map, String key, int defaultValue) {
        if (map != null) {
            try {
                Object value = map.get(key);
                if (value != null) {
                    // "42" and Integer 42 both give 42. "4.2" or "3000000000" (beyond int range)
                    // throw NumberFormatException, which is caught and returns the default.
                    return Integer.parseInt(value.toString());
                }
            } catch (NumberFormatException e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static long getLong(Map map, String key) {
        return getLong(map, key, 0);
    }

    public static long getLong(Map map, String key, long defaultValue) {
        if (map != null) {
            try {
                Object value = map.get(key);
                if (value != null) {
                    // Same rules as getInt, but over the long range, so "3000000000" parses here.
                    return Long.parseLong(value.toString());
                }
            } catch (NumberFormatException e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static int removeInt(Map map, String key) {
        return removeInt(map, key, 0);
    }

    public static int removeInt(Map map, String key, int defaultValue) {
        if (map != null) {
            try {
                // The entry is removed even if its value then fails to parse and the default is
                // returned.
                Object value = map.remove(key);
                if (value != null) {
                    return Integer.parseInt(value.toString());
                }
            } catch (NumberFormatException e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static String getValueIgnoreCase(Map<String, String> header, String key) {
        if (header != null) {
            String value = header.get(key);
            if (value == null) {
                // Only the exact key and its all-lowercase form are tried: "Content-Type" then
                // "content-type". A stored "CONTENT-TYPE" is never found.
                value = header.get(key.toLowerCase(Locale.ENGLISH));
            }
            return value;
        }
        return null;
    }

    public static boolean isEmpty(Map map) {
        if (map == null || map.isEmpty()) {
            return true;
        }
        return false;
    }

    public static String map2String(Map map) {
        if (map != null && !map.isEmpty()) {
            StringBuilder sb = new StringBuilder("{");

            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();

            Map.Entry<String, String> entry;
            Object value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                value = entry.getValue();
                // The length test places ", " before every entry except the first, giving output
                // such as {a:1, b:[1, 2]}.
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(entry.getKey());
                sb.append(":");
                // Array values go to arrayToString and Map values recurse. An empty nested map
                // prints as "null" because map2String returns null for empty maps.
                if (value != null && value.getClass().isArray()) {
                    // Primitive arrays such as int[] are printed element by element.
                    sb.append(arrayToString(value));
                } else if (value != null && value instanceof Map) {
                    sb.append(map2String((Map) value));
                } else {
                    sb.append(value);
                }
            }

            sb.append("}");
            return sb.toString();
        }

        // Both a null map and an empty map give null, never "{}".
        return null;
    }

    /**
     * An object or primitive array as "[a, b]"; object arrays print their elements with toString.
     */
    public static String arrayToString(Object array) {
        if (array instanceof Object[]) {
            return Arrays.toString((Object[]) array);
        }
        // Primitive arrays are read through reflection, which boxes each element: int[]{1, 2}
        // becomes "[1, 2]". A non-array argument makes Array.getLength throw
        // IllegalArgumentException.
        int length = Array.getLength(array);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(Array.get(array, i));
        }
        return sb.append("]").toString();
    }

}
