/*
 * Picks one VSimApi implementation by the running API level when the class initializes, and
 * exposes it as the shared V_SIM_API.
 */
package com.huawei.appgallery.base.simopt;

import android.os.Build;

/**
 *
 * 用于支持虚拟SIM卡场景的操作类
 *
 *
 */
public class VSim {
    public static final VSimApi V_SIM_API = createVSimApi();

    private static VSimApi createVSimApi() {
        if (Build.VERSION.SDK_INT >= 23) {
            return new MImpl();
        } else if (Build.VERSION.SDK_INT >= 22) {
            // On API 22 a capability check decides, and it may return MImpl.
            return LollipopMR1Impl.newInstance();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return new LollipopImpl();
        } else {
            return new VSimApiImpl();
        }
    }
}
