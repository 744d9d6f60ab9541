package com.huawei.hwebgappstore.control.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;

import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;

/**
 * Started by the splash screen once its permissions are settled: on its worker thread it starts
 * the push service with the app's "api_key" meta-data, so that push messages reach
 * SCTBDPushReceiver. It stops itself when done.
 */
public class InitService extends IntentService {

    public InitService() {
        super("InitService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInForeground(this, 3);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The splash screen starts its services with startForegroundService from API 26, so each must
     * call startForeground with a notification on a channel; creating channel "40" again has no
     * effect.
     */
    static void startInForeground(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager =
                (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("40",
                service.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            service.startForeground(notificationId, new Notification.Builder(service, "40").build());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        PushManager.startWork(getApplicationContext(), 0, getApiKey());
    }

    private String getApiKey() {
        try {
            ApplicationInfo info = getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("api_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError(e.getMessage());
        }
        return null;
    }
}
