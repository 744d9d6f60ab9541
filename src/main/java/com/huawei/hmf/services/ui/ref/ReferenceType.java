package com.huawei.hmf.services.ui.ref;

/**
 * A reference handed between modules in place of the object itself.
 */
public interface ReferenceType<T> {
    T get();
}
