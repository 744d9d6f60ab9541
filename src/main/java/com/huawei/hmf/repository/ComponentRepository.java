/*
 * Holds one RepositoryImpl, created when the class loads, so every getRepository call returns that
 * same instance; the private constructor blocks instances.
 */
package com.huawei.hmf.repository;

import com.huawei.hmf.repository.impl.RepositoryImpl;

/**
 * Access to the app's one module repository.
 */
public final class ComponentRepository {

    private static final RepositoryImpl REPOSITORY = new RepositoryImpl();

    private ComponentRepository() {
    }

    public static RepositoryImpl getRepository() {
        return REPOSITORY;
    }
}
