/*
 * VSimApi for API level 23 and up, also chosen on API 22 by LollipopMR1Impl for one capability
 * value. Slot index 2 goes to HwTelephonyManager's virtual SIM methods, and other indices go to
 * the platform TelephonyManager per phone. The subscription id comes from HwTelephonyManager.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 *
 * 实现支持虚拟SIM卡的Android 6.0.x版本的VSimApi类
 *
 *
 */
public class MImpl extends LollipopImpl {
    /**
     * The third slot index, which this class routes to the virtual SIM calls.
     */
    private static final int SLOT_ID_3 = 2;
    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(
            CLASS_HW_TELEPHONY_MANAGER, "getVSimSubId");
    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", int.class);
    private final Method METHOD_getVSimNetworkOperator = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimNetworkOperator");
    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "hasIccCard", int.class);
    private final Method METHOD_hasVsimIccCard = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        return subId == null ? -1 : subId;
    }

    @Override
    public String getNetworkOperator(int subID) {
        // For slot 2, subID is not passed on, because the virtual SIM operator call takes no
        // arguments.
        if (subID == SLOT_ID_3) {
            return (String) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, METHOD_getVSimNetworkOperator);
        }
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subID);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        if (slotId == SLOT_ID_3) {
            // Slot 2 asks hasIccCardForVSim while other slots ask the platform hasIccCard. Both
            // branches default to false on failure or null.
            return (Boolean) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, false, METHOD_hasVsimIccCard, slotId);
        } else {
            return (Boolean) ReflectUtil.invoke(TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
        }
    }
}
