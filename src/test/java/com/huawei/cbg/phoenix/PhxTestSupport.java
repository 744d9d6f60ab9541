package com.huawei.cbg.phoenix;

import java.lang.reflect.Field;

/**
 * PhX keeps its context and modules in static fields and refuses a second init, while Robolectric
 * starts a new Application for every test in the same class loader: each test starts from an
 * uninitialised PhX.
 */
public final class PhxTestSupport {
    private PhxTestSupport() {
    }

    public static void resetPhX() throws ReflectiveOperationException {
        for (String name : new String[] {"mContext", "sModuleLoader", "mAppId"}) {
            Field field = PhX.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
