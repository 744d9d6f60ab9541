/*
 * Base for named modules that map service names to classes. The constructor looks up the module's
 * provider wrapper by getName and, only when one exists, calls the subclass's registry, which
 * fills the map through add; getRegistry then reads that map.
 */
package com.huawei.hmf.orb.tbis;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.impl.RepositoryImpl;
import com.huawei.hmf.services.ModuleProviderWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract  class TBModuleRegistry  {
    static {
        // Loading this class triggers the type registrations in RegistryInit.
        RegistryInit.init();
    }


    private Map<String, RegistryInfo> mServiceMap;
    private ModuleProviderWrapper mModuleWrapper;

    /**
     * getName and registry run from this constructor, before subclass field initializers, so they
     * must not rely on subclass fields.
     */
    public TBModuleRegistry() {
        this.mServiceMap = new HashMap<>();
        this.mModuleWrapper = ComponentRepository.getRepository().getModuleProviderWrapper(getName());
        if(mModuleWrapper != null)
            registry();
    }

    protected abstract void registry();

    public abstract String getName();

    /**
     * Pairs the wrapper does not report as registered are dropped silently; a repeated serviceName
     * replaces its earlier entry.
     */
    public final void add(String serviceName, Class uri, String apiName) {
        if(mModuleWrapper.isRegistered(uri, apiName)) {
            RegistryInfo info = new RegistryInfo();
            info.uri = uri;
            mServiceMap.put(serviceName, info);
        }
    }

    public final RegistryInfo getRegistry(String serviceName) {
        return mServiceMap.get(serviceName);
    }

    static class RegistryInfo {
        public Class<?> uri;
    }
}
