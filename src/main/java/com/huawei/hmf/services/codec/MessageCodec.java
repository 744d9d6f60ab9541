package com.huawei.hmf.services.codec;

import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.hmf.services.ui.internal.PojoGenerator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Puts the fields of an object into a Bundle (each as the JSON text of its value, under the field
 * name) and reads them back into an object of the same shape.
 */
public class MessageCodec {

    private static final Gson GSON = new Gson();

    /**
     * Returns the bundle; a null object adds nothing.
     */
    public Bundle encode(Object object, Bundle bundle) {
        if (object == null) {
            return bundle;
        }
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (isData(field)) {
                    try {
                        field.setAccessible(true);
                        bundle.putString(field.getName(), GSON.toJson(field.get(object)));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot encode " + field, e);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Fills the object's fields that the bundle names; a PojoGenerator takes every entry. Returns
     * the object.
     */
    public <T> T decode(Bundle bundle, T object) {
        if (bundle == null) {
            return object;
        }
        if (object instanceof PojoGenerator) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    ((PojoGenerator) object).put(key, (String) value);
                }
            }
            return object;
        }
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String json = isData(field) ? bundle.getString(field.getName()) : null;
                if (json != null) {
                    try {
                        field.setAccessible(true);
                        field.set(object, GSON.fromJson(json, field.getGenericType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot decode " + field, e);
                    }
                }
            }
        }
        return object;
    }

    private static boolean isData(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }
}
