/*
 * VSimApi for API level 21. It asks HuaweiTelephonyManager for the virtual SIM id and card
 * presence, and asks the platform TelephonyManager for the operator. Each Method is looked up
 * reflectively when an instance is built.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 *
 * 实现支持虚拟SIM卡的Android 5.0.x版本的VSimApi类
 *
 *
 */
public class LollipopImpl extends VSimApiImpl {
    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(
            CLASS_HUAWEI_TELEPHONY_MANAGER, "getVSimSubId");
    /**
     * This method is looked up with a long parameter. The int subID is boxed to Integer, and
     * Method.invoke widens it to long.
     */
    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperator", long.class);
    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(
            CLASS_HUAWEI_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        return subId == null ? -1 : subId;
    }

    @Override
    public String getNetworkOperator(int subID) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER,METHOD_getNetworkOperator, subID);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        // The defaulting invoke returns false when the method is missing, fails or returns null,
        // so the unboxing cast never meets null.
        return (Boolean) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
    }
}
