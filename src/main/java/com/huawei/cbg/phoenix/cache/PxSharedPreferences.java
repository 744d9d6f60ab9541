/*
 * Provides static helpers over SharedPreferences files. The runtime type of the value or default
 * (String, Integer, Boolean, Float, Double, Long) selects the typed getter or putter. Overloads
 * without a Context use the PhX application context through PxApplicationCache, and those without
 * a file name use DEFAULT_FILENAME. Maps are stored as Gson JSON strings and rebuilt value by
 * value. All writes use apply, so they return before reaching disk.
 */
package com.huawei.cbg.phoenix.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.huawei.cbg.phoenix.PhX;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存工具
 */
@Deprecated
public class PxSharedPreferences {

    private static final String TAG = PxSharedPreferences.class.getSimpleName();

    /**
     * Computed once, when the class is initialized, so the application context must already be
     * available the first time any member of this class is used; for example, a package "a.b"
     * gives "a.b.share_pre_cache_data".
     */
    public static final String DEFAULT_FILENAME = PxApplicationCache.getApplicationContext().getPackageName() + ".share_pre_cache_data";

    /**
     * 获取数据
     *
     */
    public static Object get(Context context,
                             String key, Object defaultObj) {
        return get(context, DEFAULT_FILENAME, key, defaultObj);
    }

    /**
     * 保存数据到默认文件
     *
     */
    public static void put(Context context, String key,
                           Object object) {
        put(context, DEFAULT_FILENAME, key, object);
    }

    /**
     * 从指定文件中获取数据
     *
     *
     * @param fileName {@link String}
     * @param key      {@link String}
     * @param dft      {@link Object}
     * @return {@link Object}
     */
    public static Object get(Context context,
                             String fileName, String key, Object dft) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // A default of any other type, or null, makes the method return null without reading the
        // file.
        Object result = null;
        // The default's type picks the getter; if the stored value has another type,
        // SharedPreferences throws ClassCastException.
        if (dft instanceof String) {
            result = sp.getString(key, (String) dft);
        } else if (dft instanceof Integer) {
            result = sp.getInt(key, (Integer) dft);
        } else if (dft instanceof Boolean) {
            result = sp.getBoolean(key, (Boolean) dft);
        } else if (dft instanceof Float) {
            result = sp.getFloat(key, (Float) dft);
        } else if (dft instanceof Double) {
            // Doubles are stored as floats, so the stored float is read back as a Double.
            result = sp.contains(key) ? Double.valueOf(String.valueOf(sp.getFloat(key, 0f))) : dft;
        } else if (dft instanceof Long) {
            result = sp.getLong(key, (Long) dft);
        }
        return result;
    }

    /**
     * 保存数据到指定文件
     *
     */
    public static void put(Context context, String fileName, String key,
                           Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A value of an unsupported type, or null, writes nothing, though apply still runs.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Double) {
            // Doubles are narrowed to float through their text, so 3.14159265358 is stored as
            // 3.1415927f.
            editor.putFloat(key, Float.parseFloat(object.toString()));
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);

        }
        editor.apply();
    }

    /**
     * 从默认文件中删除数据
     *
     */
    public static void remove(String key) {
        remove(PxApplicationCache.getApplicationContext(), key, DEFAULT_FILENAME);
    }

    /**
     * 从默认文件中删除数据
     *
     */
    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_FILENAME);
    }

    /**
     * 从指定文件中删除数据
     *
     */
    public static void remove(Context context, String key, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 保存数据到默认文件
     *
     */
    public static void put(String key, Object object) {
        put(PxApplicationCache.getApplicationContext(), key, object);
    }

    /**
     * 保存数据到指定文件
     *
     */
    public static void put(String fileName, String key, Object object) {
        put(PxApplicationCache.getApplicationContext(), fileName, key, object);
    }

    /**
     * 获取数据
     *
     */
    public static Object get(String key, Object defaultObject) {
        return get(PxApplicationCache.getApplicationContext(), DEFAULT_FILENAME, key, defaultObject);
    }

    /**
     * 获取数据
     *
     */
    public static Object get(String fileName, String key, Object object) {
        return get(PxApplicationCache.getApplicationContext(), fileName, key, object);
    }

    /**
     * 清除默认文件数据
     *
     */
    public static void clear() {
        clear(PxApplicationCache.getApplicationContext(), DEFAULT_FILENAME);
    }

    /**
     * 清除默认文件数据
     *
     */
    public static void clear(Context context) {
        clear(context, DEFAULT_FILENAME);
    }

    /**
     * 清除指定文件数据
     *
     */
    public static void clear(String fileName) {
        clear(PxApplicationCache.getApplicationContext(), fileName);
    }

    /**
     * 清除指定文件数据
     *
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 保存Object
     *
     */
    public static <K, V> void putHashMapData(String fileName, String key, Map<K, V> dataMap) {
        SharedPreferences sp = PhX
                .getApplicationContext()
                .getSharedPreferences(
                        fileName, Context.MODE_PRIVATE
                );
        SharedPreferences.Editor editor = sp.edit();
        try {
            Gson gson = new Gson();
            // The map becomes one JSON string; for example, {a=1} is stored as {"a":1}. If
            // serialization throws, the key is left unchanged and apply still runs.
            String strJson = gson.toJson(dataMap);
            editor.putString(key, strJson);
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
        }
        editor.apply();
    }

    /**
     * 读取HashMap数据
     *
     */
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> getHashMapData(String fileName,
                                                        String key,
                                                        Class<V> vClass
    ) {
        HashMap<String, V> dataMap = new HashMap<>();
        SharedPreferences sp = PhX.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String dataString = sp.getString(key, "");

        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();

        JsonObject jsonObject = jsonParser.parse(dataString).getAsJsonObject();
        /*使用entrySet*/
        for (Map.Entry<String, JsonElement> entray : jsonObject.entrySet()) {
            String entryKey = entray.getKey();
            JsonElement entryValue = null;
            // Only primitive and object values are kept; arrays and JSON nulls are skipped.
            if (entray.getValue() instanceof JsonPrimitive) {
                entryValue = (JsonPrimitive) entray.getValue();
            } else if (entray.getValue() instanceof JsonObject) {
                entryValue = (JsonObject) entray.getValue();
            } else {
                continue;
            }
            // Each kept value is decoded as vClass; for example, stored {"a":1,"b":[1]} read with
            // Integer yields {a=1}.
            dataMap.put(entryKey, gson.fromJson(entryValue, vClass));
        }

        PhX.log().i(TAG, jsonObject.toString());
        return dataMap;
    }

    /**
     * 获取String
     *
     */
    public static String getString(Context context, String key, String defaultValue) {
        // Always reads DEFAULT_FILENAME, whichever context is passed.
        SharedPreferences sp = context.getSharedPreferences(
                PxSharedPreferences.DEFAULT_FILENAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
}
