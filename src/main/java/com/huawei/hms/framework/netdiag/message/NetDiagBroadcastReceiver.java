/*
 * Listens for system events that can change reachability (connectivity, device idle mode,
 * background data restriction and a power-mode action) and turns each into a message on the
 * handler that a DispatcherMessage supplies. A static flag lets only one registration stand at a
 * time. The static receiver field is what unregisterNetDiag later removes, so registerNetDiag must
 * succeed before unregistering has any effect. Only senders holding the netdiag permission can
 * deliver broadcasts to this receiver.
 */
package com.huawei.hms.framework.netdiag.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.netdiag.util.Contants;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiagBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "NetDiagBroadcaseReceive";

    /**
     * Shared so that unregisterNetDiag can remove the instance created by the last registration.
     */
    private static NetDiagBroadcastReceiver netDiagReceiver;

    private static AtomicBoolean broadcastHasRegistered = new AtomicBoolean(false);

    private DispatcherMessage dispatcherMessage;

    public NetDiagBroadcastReceiver(DispatcherMessage dispatcherMessage) {
        this.dispatcherMessage = dispatcherMessage;
    }

    public static void registerNetDiag(final Context context, DispatcherMessage mDispatcherMessage) {
        Logger.i(TAG, "the broadcastReceiver will begin to register!");
        // compareAndSet lets only the first caller through while the flag is false; later calls
        // return early until unregisterNetDiag clears the flag.
        if (!broadcastHasRegistered.compareAndSet(false, true)) {
            Logger.i(TAG, "the broadcase has register");
            return;
        }
        if (context == null) {
            Logger.v(TAG, "context == null,and return it");
            return;
        }
        netDiagReceiver = new NetDiagBroadcastReceiver(mDispatcherMessage);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The idle-mode action is added only on API 23 and up, and the background-restriction
        // action only on API 24 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filter.addAction("android.net.conn.RESTRICT_BACKGROUND_CHANGED");
        }
        filter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION");
        // The permission argument limits delivery to senders holding it, and the null scheduler
        // means onReceive runs on the main thread.
        context.registerReceiver(netDiagReceiver, filter, "com.huawei.network.permission.NETDIAG_BROADCAST", null);
        Logger.i(TAG, "the broadcastReceiver will end to register!");
    }

    public static void unregisterNetDiag(Context context) {
        // getAndSet clears the flag and unregisters only if the flag was set, so a repeated call,
        // or one with no earlier registration, does nothing.
        if (true == broadcastHasRegistered.getAndSet(false)) {
            context.unregisterReceiver(netDiagReceiver);
            Logger.i(TAG, "unregister NetDiagReceiver Success!");
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.i(TAG, "the broadcast has received the event!");
        String action = new SafeIntent(intent).getActionReturnNotNull();
        Handler handler = dispatcherMessage.getHandler();
        // When there is no handler the event is dropped, and no Message is obtained.
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        // A connectivity change posts NETWORK_CACHE_UPDATE marked "broad"; idle,
        // background-restriction and power-mode changes all post SYSCONTROL_CACHE_UPDATE with false.
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                msg.what = Contants.NetDiagDistinguish.NETWORK_CACHE_UPDATE;
                msg.obj = "broad";
                handler.sendMessage(msg);
                break;
            case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
            case "android.net.conn.RESTRICT_BACKGROUND_CHANGED":
            case "huawei.intent.action.POWER_MODE_CHANGED_ACTION":
                msg.what = Contants.NetDiagDistinguish.SYSCONTROL_CACHE_UPDATE;
                msg.obj = false;
                handler.sendMessage(msg);
                break;
            // Any other action is only logged, and the obtained Message is not sent.
            default:
                Logger.i(TAG, "the action is error,please check your action!");
                break;
        }
    }
}
