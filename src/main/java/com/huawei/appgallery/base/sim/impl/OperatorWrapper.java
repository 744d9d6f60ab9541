/*
 * Forwards SIM queries to the VSimApi chosen by VSim and turns any exception into a log line plus
 * a fallback: -1 for the subscription id, "" for the operator and false for card presence.
 */
package com.huawei.appgallery.base.sim.impl;

import android.util.Log;

import com.huawei.appgallery.base.simopt.VSim;

/**
 *
 * 与操作SIM卡相关的工具类
 *
 *
 */
public final class OperatorWrapper {
    private static final String TAG = "OperatorWrapper";

    public static int getVSimSubId() {
        try {
            return VSim.V_SIM_API.getVSimSubId();
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getVSimSubId()'.");
        }
        return -1;
    }

    /**
     * A null returned without an exception is passed on unchanged. HwSim's isEmpty checks treat it
     * like "".
     */
    public static String getNetworkOperator(int subID) {
        try {
            return VSim.V_SIM_API.getNetworkOperator(subID);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getNetworkOperator(" + subID +")'.");
            return "";
        }
    }

    public static boolean hasIccCard(int subID) {
        try {
            return VSim.V_SIM_API.hasIccCard(subID);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.hasIccCard(" + subID +")'.");
            return false;
        }
    }
}
