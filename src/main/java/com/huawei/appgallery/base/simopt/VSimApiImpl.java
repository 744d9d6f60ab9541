/*
 * VSimApi for API levels below 21, which sends all three queries to MSimTelephonyManager. Its
 * static fields resolve each telephony manager class and its getDefault instance once, and the
 * subclasses reuse them. A class or method missing on the device leaves null, which ReflectUtil
 * turns into the -1, null or false fallbacks.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 *
 * 实现Android 5.0.x之前的VSimApi类
 *
 *
 */
public class VSimApiImpl implements VSimApi {
    static final Class<?> CLASS_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.TelephonyManager");
    /**
     * getDefault is static, hence the null receiver. If the class is absent, both the Method and
     * this object are null.
     */
    static final Object TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getDefault"));
    private static final Class<?> CLASS_MSIM_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.MSimTelephonyManager");
    private static final Object MSIM_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getDefault"));
    static final Class<?> CLASS_HUAWEI_TELEPHONY_MANAGER = ReflectUtil.getClass("com.huawei.telephony.HuaweiTelephonyManager");
    static final Object HUAWEI_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "getDefault"));
    static final Class<?> CLASS_HW_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.HwTelephonyManager");
    static final Object HW_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getDefault"));

    /**
     * These are instance fields, so each new implementation object repeats the lookups. Subclasses
     * keep their own private fields with the same names, separate from these.
     */
    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getVSimSubId");
    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getNetworkOperator", int.class);
    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        return subId == null ? -1 : subId;
    }

    @Override
    public String getNetworkOperator(int subID) {
        return (String) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getNetworkOperator, subID);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        return (Boolean) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
    }
}
