package com.huawei.hmf.repository.impl;

import com.huawei.hmf.services.ModuleProviderWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules of the app by name.
 */
public class RepositoryImpl {

    private final Map<String, ModuleProviderWrapper> modules = new ConcurrentHashMap<>();

    /**
     * Null when no module of that name is registered.
     */
    public ModuleProviderWrapper getModuleProviderWrapper(String moduleName) {
        return modules.get(moduleName);
    }
}
