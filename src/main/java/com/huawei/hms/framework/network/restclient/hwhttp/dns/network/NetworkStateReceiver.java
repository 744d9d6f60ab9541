/*
 * Listens for connectivity broadcasts and decides when cached DNS results must be refreshed. Each
 * receiver records the current NetworkInfo when it is built, then compares every broadcast's
 * NetworkInfo against that record. A refresh happens when the network goes from null or
 * disconnected to connected, or stays connected but moves between Wi-Fi and mobile. With HTTP DNS
 * enabled, CacheManager is cleared and the HTTP DNS cache is notified; otherwise only CacheManager
 * is told.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

public class NetworkStateReceiver extends SafeBroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    public interface NetType {

        int TYPE_WIFI = 1;
        int TYPE_MOBILE = 2;
        int TYPE_UNKNOWN = 0;
    }

    /**
     * A null value means no info was available. isChangeToConnected treats that as disconnected,
     * and isConnectTypeChange treats it as no type change.
     */
    private NetworkInfo lastActivityNetInfo = null;

    /**
     * Register and monitor network connection.
     *
     * @param context context
     */
    public static void registerNetworkState(Context context) {
        if (context == null) {
            Logger.w(TAG, "invalid parameter");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers a separate receiver instance with its own snapshot.
        context.registerReceiver(new NetworkStateReceiver(), filter);
        Logger.v(TAG, "Register Network State Listen Success!");
    }
    NetworkStateReceiver() {
        // Reads the state through ContextUtil's context, so the first broadcast is compared with
        // the state at registration.
        lastActivityNetInfo = NetworkUtil.getNetworkInfo(ContextUtil.getContext());
        String temp = lastActivityNetInfo == null ? "null" : lastActivityNetInfo.toString();
        Logger.v(TAG, "lastActivityNetInfo: %s", temp);
    }
    /**
     * Maps NetworkUtil codes to NetType. For example, code 3 gives TYPE_MOBILE, and any code
     * outside 1 to 4 gives TYPE_UNKNOWN.
     */
    private int getNetworkType(NetworkInfo networkInfo) {
        int netType = NetType.TYPE_UNKNOWN;
        // 1 is wifi; 2, 3 and 4 are mobile network types
        switch (NetworkUtil.getNetworkType(networkInfo)) {
            case 1:
                netType = NetType.TYPE_WIFI;
                break;
            case 2:
            case 3:
            case 4:
                netType = NetType.TYPE_MOBILE;
                break;
            default:
                break;
        }
        return netType;
    }

    /**
     * Both infos must be connected. Wi-Fi to mobile code 2 returns true, while mobile code 2 to
     * code 4 returns false because both map to TYPE_MOBILE. currentNetInfo must be non-null.
     */
    private boolean isConnectTypeChange(NetworkInfo lastNetInfo, NetworkInfo currentNetInfo) {
        if (lastNetInfo != null && lastNetInfo.isConnected() && currentNetInfo.isConnected()) {
            if (getNetworkType(lastNetInfo) != getNetworkType(currentNetInfo)) {
                Logger.v(TAG, "Find activity network changed");
                return true;
            }
        }
        return false;
    }

    /**
     * A change from connected to disconnected is not reported here.
     */
    private boolean isChangeToConnected(NetworkInfo lastNetInfo, NetworkInfo currentNetInfo) {
        if (lastNetInfo == null || !lastNetInfo.isConnected()) {
            if (currentNetInfo.isConnected()) {
                Logger.v(TAG, "Find network state changed to connected");
                return true;
            }
        }
        return false;
    }

    private boolean isNeedToUpdateDnsMemoryCache(NetworkInfo lastActivityNetInfo, NetworkInfo currentNetInfo) {
        return isChangeToConnected(lastActivityNetInfo, currentNetInfo) || isConnectTypeChange(lastActivityNetInfo, currentNetInfo);
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.v(TAG, "Capture network state change");

        NetworkInfo currentNetInfo = NetworkUtil.getNetworkInfo(context);
        if (currentNetInfo == null) {
            Logger.v(TAG, "Get NetworkInfo failed");
            // Clearing the record makes the next connected broadcast count as a change to
            // connected.
            lastActivityNetInfo = null;
            return;
        }
        Logger.v(TAG, "networkInfo: %s", currentNetInfo);
        if (isNeedToUpdateDnsMemoryCache(lastActivityNetInfo, currentNetInfo)) {
            if (DNManager.getInstance().isHttpDnsEnabled()) {
                // The memory cache is cleared before the HTTP DNS cache is notified of the new
                // network.
                CacheManager.clear();
                DNManager.getInstance().getHttpDnsClient().getHttpDnsCache().onNetworkChange(currentNetInfo);
            } else {
                CacheManager.onNetworkChange(currentNetInfo);
            }
        }
        // The stored info changes on every broadcast, so later events are compared against the
        // previous broadcast.
        lastActivityNetInfo = currentNetInfo;
    }
}
