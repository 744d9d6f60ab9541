/*
 * Reports the carrier name, the connection type and whether any network is connected, using system
 * services taken from AppUtils.getContext(). getNetworkType checks Wi-Fi first. Otherwise it maps
 * the mobile network's subtype to a generation label through getNetworkStatusBySubType, and
 * "unknown" stays when no label applies.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 网络相关工具类
 */
public class NetUtils {

    private NetUtils() {
    }

    public static String getISP() {
        TelephonyManager telM = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telM.getNetworkOperatorName();
        // An empty or null operator name yields the fixed placeholder text rather than an empty
        // string.
        if (!TextUtils.isEmpty(simOperator)) {
            return simOperator;
        }
        return "SIM non-existent";
    }

    public static String getNetworkType() {
        String strNetworkType = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi counts while still CONNECTING, so a link in the middle of association already
        // reports "WIFI".
        if (networkInfo != null && (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
            strNetworkType = "WIFI";
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null for a type the device does not support, as on a device
            // without telephony; "unknown" is returned then.
            if (networkInfo == null) {
                return strNetworkType;
            }
            // The mobile network's state is not checked, so the subtype label is returned whether
            // or not mobile data is connected.
            String subType = getNetworkStatusBySubType(networkInfo.getSubtype());
            if (subType != null) {
                strNetworkType = subType;
            }
        }

        return strNetworkType;
    }

    /**
     * 是否有可用的网络
     */
    public static boolean isAvailableNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection deprecation
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null && infos.length > 0) {
            for (NetworkInfo info : infos) {
                // Only CONNECTED counts here; a CONNECTING network does not, unlike the Wi-Fi
                // check in getNetworkType.
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取当前移动网络的状态2G\3G\4G
     */
    @Nullable
    private static String getNetworkStatusBySubType(int subType) {
        // Common subtypes are mapped per generation; any other value returns null and the caller
        // keeps "unknown".
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return null;
        }
    }
}
