/*
 * Fills annotated fields of an object from JSON held in an InjectBindingRegistry. inject walks the
 * object's class and each superclass up to Object. For every field marked with Inject, it looks up
 * the JSON bound to the annotation's value, parses it with Gson into the field's generic type and
 * sets the field.
 */
package com.huawei.hmf.services.inject;

import com.google.gson.Gson;
import com.huawei.hmf.annotation.Inject;

import java.lang.reflect.Field;

/**
 * Sets the {@link Inject} fields of an object from a registry.
 */
public class ModuleInjection {

    private static final Gson GSON = new Gson();

    private final InjectBindingRegistry registry;

    public ModuleInjection(InjectBindingRegistry registry) {
        this.registry = registry;
    }

    /**
     * Fields whose uri has no binding keep their value. Returns the object.
     */
    public Object inject(Object target) {
        // Superclass fields need their own pass, because getDeclaredFields returns only the fields
        // one class declares itself.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Inject inject = field.getAnnotation(Inject.class);
                String json = inject == null ? null : registry.get(inject.value());
                if (json != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, GSON.fromJson(json, field.getGenericType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot inject " + field, e);
                    }
                }
            }
        }
        return target;
    }
}
