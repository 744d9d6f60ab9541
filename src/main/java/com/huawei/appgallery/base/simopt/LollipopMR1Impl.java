/*
 * VSimApi for API level 22. It keeps LollipopImpl's id and card lookups but reads the operator
 * through getNetworkOperatorForPhone with an int. Instances come only from newInstance, which
 * queries HwTelephonyManager's platform capability and returns an MImpl instead when the value is
 * 3.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 *
 * 实现支持虚拟SIM卡的Android 5.1.x版本的VSimApi类
 *
 *
 */
public class LollipopMR1Impl extends LollipopImpl {
    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", int.class);

    private LollipopMR1Impl() {
    }

    @Override
    public String getNetworkOperator(int subID) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subID);
    }

    private static int getVSimPlatformCapability() {
        final Method METHOD_getVSimPlatformCapability = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER,
                "getVSimPlatformCapability");
        Integer val = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, METHOD_getVSimPlatformCapability);
        // Gives -1 when the class, method or manager is unavailable. newInstance treats that like
        // any other value that is not 3.
        return val == null ? -1 : val;
    }

    public static VSimApi newInstance() {
        final int VSIM_10C_8_0_SUPPORT = 3;

        int supportVsim = getVSimPlatformCapability();
        if (supportVsim != VSIM_10C_8_0_SUPPORT) {
            return new LollipopMR1Impl();
        } else {
            return new MImpl();
        }
    }
}
