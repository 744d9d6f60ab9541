package com.huawei.hmf.services;

import com.huawei.hmf.annotation.ApiDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * A module as the repository keeps it: its provider and the API implementations it offers, each
 * marked with {@link ApiDefine}.
 */
public class ModuleProviderWrapper {

    private final ModuleProvider provider;
    private final List<Class<?>> apis = new ArrayList<>();

    public ModuleProviderWrapper(ModuleProvider provider, List<Class<?>> apiClasses) {
        this.provider = provider;
        this.apis.addAll(apiClasses);
    }

    /**
     * Whether the module offers an implementation of uri under apiName: the alias given in its
     * ApiDefine, or the uri's simple name when none is given.
     */
    public boolean isRegistered(Class uri, String apiName) {
        for (Class<?> api : apis) {
            ApiDefine define = api.getAnnotation(ApiDefine.class);
            if (define != null && define.uri() == uri) {
                String alias = define.alias().isEmpty() ? uri.getSimpleName() : define.alias();
                if (alias.equals(apiName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
