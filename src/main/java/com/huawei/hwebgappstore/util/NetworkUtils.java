package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * NetworkUtils2 with the names most screens call.
 */
public final class NetworkUtils extends NetworkUtils2 {
    private NetworkUtils() {
    }

    public static boolean isConnectivityAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * The device's Wi-Fi IPv4 address as dotted text, "0.0.0.0" when it has none.
     */
    public static String getWifiAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
