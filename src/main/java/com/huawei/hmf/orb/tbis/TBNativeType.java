package com.huawei.hmf.orb.tbis;

import com.huawei.hmf.services.ui.ref.ReferenceType;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Native types module calls convert: for each type, the factory that boxes a value into what is
 * passed (a reference or text) and, where the type can come back, the one that unboxes it.
 */
final class TBNativeType {

    /**
     * Makes an R from a T.
     */
    interface Factory<R, T> {
        R create(T object);
    }

    private static final Map<Class<?>, Factory<?, ?>> UNBOXED = new HashMap<>();
    private static final Map<Class<?>, Factory<?, ?>> BOXED = new HashMap<>();

    private TBNativeType() {
    }

    static synchronized <T> void registry(Class<T> type, Factory<T, ?> unboxedFactory, Factory<?, T> boxedFactory) {
        if (unboxedFactory != null) {
            UNBOXED.put(type, unboxedFactory);
        }
        BOXED.put(type, boxedFactory);
    }

    /**
     * Boxes a value into a new refClass, through its one-argument constructor.
     */
    static <R, T> Factory<R, T> newBoxedFactory(final Class<R> refClass) {
        return new Factory<R, T>() {
            @Override
            public R create(T object) {
                try {
                    Constructor<?> constructor = refClass.getConstructors()[0];
                    return refClass.cast(constructor.newInstance(object));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot box into " + refClass.getName(), e);
                }
            }
        };
    }

    /**
     * Takes the value back out of a reference.
     */
    static <T, R extends ReferenceType<T>> Factory<T, R> newUnBoxedFactory(Class<R> refClass) {
        return new Factory<T, R>() {
            @Override
            public T create(R ref) {
                return ref == null ? null : ref.get();
            }
        };
    }
}
