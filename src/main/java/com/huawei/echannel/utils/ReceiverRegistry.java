/*
 * Registers and unregisters broadcast receivers on the application context obtained from AppUtils,
 * which must be an Application for the cast to succeed.
 */
package com.huawei.echannel.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

public class ReceiverRegistry {
    private static final String TAG = "ReceiverRegistry";

    public static Application getApplication() {
        return (Application) AppUtils.getContext();
    }

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String broadcastPermission) {
        // Only senders holding broadcastPermission can reach the receiver; the null scheduler
        // makes onReceive run on the main thread.
        getApplication().registerReceiver(broadcastReceiver, intentFilter, broadcastPermission, null);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        getApplication().unregisterReceiver(broadcastReceiver);
    }
}
