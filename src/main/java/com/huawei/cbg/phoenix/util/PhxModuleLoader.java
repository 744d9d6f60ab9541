/*
 * Turns module interfaces into working instances. A table maps each interface to an implementation
 * class, and getModule builds that class through its public (Context) constructor on first
 * request, then caches the instance per interface. The constructor seeds six built-in mappings,
 * and loadModulesFromManifest and registerImpl can add more. Registration keeps the first mapping
 * for an interface, so additions only take effect for interfaces not yet mapped. A cached
 * instance, whether built here or supplied through registerInstance, is returned from then on.
 * getModule, registerInstance and registerImpl are synchronized on the loader, and
 * loadModulesFromManifest reaches the table only through registerImpl.
 */
package com.huawei.cbg.phoenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.analytics.PhxTrack;
import com.huawei.cbg.phoenix.environment.PhxEnvironment;
import com.huawei.cbg.phoenix.log.PhxDefaultLog;
import com.huawei.cbg.phoenix.modules.IPhxAppManagement;
import com.huawei.cbg.phoenix.modules.IPhxEnvironment;
import com.huawei.cbg.phoenix.modules.IPhxLog;
import com.huawei.cbg.phoenix.modules.IPhxModule;
import com.huawei.cbg.phoenix.modules.IPhxNetwork;
import com.huawei.cbg.phoenix.modules.IPhxRemoteConfig;
import com.huawei.cbg.phoenix.modules.IPhxTrack;
import com.huawei.cbg.phoenix.network.PhxNetwork;
import com.huawei.cbg.phoenix.update.plugin.PhxAppManagement;
import com.huawei.cbg.phoenix.update.remoteconfig.PhxRemoteConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class PhxModuleLoader {

    /**
     * Interface-to-implementation table; the first mapping registered for a key is kept.
     */
    private final Map<Class<? extends IPhxModule>, Class<? extends IPhxModule>> moduleImpls = new HashMap<>();

    /**
     * Instances built or supplied so far, at most one per interface, never removed.
     */
    private final Map<Class<? extends IPhxModule>, IPhxModule> moduleInstances = new HashMap<>();

    public final Context context;
    public static long loadCount;

    public PhxModuleLoader(Context context) {
        // These defaults are in place before any manifest entry is read, so manifest entries
        // naming these six interfaces are ignored with a warning.
        this.context = context;

        moduleImpls.put(IPhxLog.class, PhxDefaultLog.class);
        moduleImpls.put(IPhxNetwork.class, PhxNetwork.class);
        moduleImpls.put(IPhxTrack.class, PhxTrack.class);
        moduleImpls.put(IPhxAppManagement.class, PhxAppManagement.class);
        moduleImpls.put(IPhxRemoteConfig.class, PhxRemoteConfig.class);
        moduleImpls.put(IPhxEnvironment.class, PhxEnvironment.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends IPhxModule> T getModule(Class<T> moduleClass) {
        T ins = (T) moduleInstances.get(moduleClass);
        if (ins == null) {
            Class<? extends T> implClass = (Class<? extends T>) moduleImpls.get(moduleClass);
            if (implClass != null) {
                try {
                    ins = implClass.getConstructor(Context.class).newInstance(context);
                    // Caching through registerInstance makes later calls reuse this object.
                    registerInstance(moduleClass, ins);
                } catch (InstantiationException e) {
                    PhX.log().e(
                            "PhxModuleLoader",
                            "Failed to init module <"
                                    + moduleClass.getName()
                                    + ">, constructor <init>(Context context) may not be defined or is not public",
                            e);
                } catch (InvocationTargetException e) {
                    PhX.log().e(
                            "PhxModuleLoader",
                            "Failed to init module <"
                                    + moduleClass.getName()
                                    + ">, constructor <init>(Context context) may not be defined or is not public",
                            e);
                } catch (NoSuchMethodException e) {
                    PhX.log().e(
                            "PhxModuleLoader",
                            "Failed to init module <"
                                    + moduleClass.getName()
                                    + ">, constructor <init>(Context context) may not be defined or is not public",
                            e);
                } catch (IllegalAccessException e) {
                    PhX.log().e(
                            "PhxModuleLoader",
                            "Failed to init module <"
                                    + moduleClass.getName()
                                    + ">, constructor <init>(Context context) may not be defined or is not public",
                            e);
                }
            }
        }
        return ins;
    }

    /**
     * 从Manifest加载子模块
     */
    public void loadModulesFromManifest(Context ctx) {
        try {
            PackageInfo info =
                    ctx.getPackageManager()
                            .getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.applicationInfo.metaData;
            for (String key : metaData.keySet()) {
                if (key.startsWith("PHX_MODULE.")) {
                    // 11 is the length of the "PHX_MODULE." prefix, so what remains is the
                    // interface class name.
                    String moduleClsName = key.substring(11);

                    String implClsName = metaData.getString(key).trim();

                    if (TextUtils.isEmpty(moduleClsName) || TextUtils.isEmpty(implClsName)) {
                        PhX.log().e("PhxModuleLoader", "moduleClsName is null");
                        continue;
                    }

                    // Any key whose class name contains "IPhxTrack" is skipped, which leaves
                    // tracking on its built-in mapping.
                    if (!moduleClsName.contains("IPhxTrack")) {
                        try {
                            Class<IPhxModule> moduleInterface = IPhxModule.class;
                            // 模块接口
                            Class moduleClazz = Class.forName(moduleClsName);
                            // Only interfaces extending IPhxModule are accepted, and only
                            // implementations assignable to that interface, which is what the cast
                            // in getModule depends on.
                            if (moduleInterface.isAssignableFrom(moduleClazz)) {
                                if (implClsName != null) {
                                    implClsName = implClsName.trim();
                                }
                                // 实现类
                                Class implClazz = Class.forName(implClsName);
                                if (moduleClazz.isAssignableFrom(implClazz)) {
                                    registerImpl(moduleClazz, implClazz);
                                }
                            }
                        } catch (Exception e) {
                            PhX.log()
                                    .e(
                                            "PhxModuleLoader",
                                            "failed to register module: " + moduleClsName,
                                            e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PhX.log().e("PhxModuleLoader", e.getMessage());
        }
    }

    /**
     * Stores an instance only if the interface has none yet; it returns false for a null instance
     * or an existing one, and the earlier instance stays in place.
     */
    public synchronized <T extends IPhxModule> boolean registerInstance(
            Class<T> moduleClass, T instance) {
        if (instance == null) {
            PhX.log().e("PhxModuleLoader", "instance is null");
            return false;
        }

        if (!moduleInstances.containsKey(moduleClass)) {
            moduleInstances.put(moduleClass, instance);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps an implementation only if the interface has no mapping yet; a second registration logs
     * a warning and returns false, and a null class is rejected.
     */
    public synchronized <T extends IPhxModule> boolean registerImpl(
            Class<T> moduleClass, Class<? extends T> implClass) {
        if (implClass == null) {
            PhX.log().e("PhxModuleLoader", "implClass is null");
            return false;
        }

        if (moduleImpls.get(moduleClass) == null) {
            moduleImpls.put(moduleClass, implClass);
            return true;
        } else {
            PhX.log()
                    .w(
                            "PhxModuleLoader",
                            "module <"
                                    + moduleClass.getName()
                                    + "> is already registered as <"
                                    + moduleImpls.get(moduleClass).getName()
                                    + ">, ignore: "
                                    + implClass.getName());
            return false;
        }
    }
}
