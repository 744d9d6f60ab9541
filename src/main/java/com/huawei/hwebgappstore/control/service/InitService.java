package com.huawei.hwebgappstore.control.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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
        // The splash screen starts this service with startForegroundService from API 26, so it
        // must call startForeground with a notification on a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("40",
                getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(3, new Notification.Builder(this, "40").build());
        }
        return super.onStartCommand(intent, flags, startId);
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
