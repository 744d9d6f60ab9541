/*
 * Runs a one-off move of the EBG download folder as a started service. On API 26 and up,
 * onStartCommand first makes the service foreground with a notification on its own channel, then
 * hands the intent to IntentService. IntentService runs onHandleIntent on its worker thread, which
 * copies the folder and deletes the source only after the copy succeeds. onDestroy leaves the
 * foreground state and removes that notification.
 */
package com.huawei.hwebgappstore.control.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.LogUtil;

import java.io.File;

/**
 * IntentService that moves the EBG download folder from the external storage root to the folder
 * under SCTApplication.cacheDirPath, on its worker thread.
 */
public class VersionFitterService extends IntentService {

    public VersionFitterService() {
        super("VersionFitterService");
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent){
        LogUtil.log("csc  move download dir start");
        moveDownloadDir();
        LogUtil.log("csc  move download dir end");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a notification needs a channel, so channel "40" is created before the
        // notification that names it.
        if(Build.VERSION.SDK_INT >= 26){
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("40", this.getResources().getString(R.string.app_name), notificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(2,new Notification.Builder(this,"40").build());
        }

        // The superclass call queues the intent for the worker thread; without it onHandleIntent
        // would never run.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 目录移动：sdcard/EBG --> new_path/EBG
     */
    private void moveDownloadDir(){
        // 源目录
        File sourceDir = Environment.getExternalStorageDirectory();
        // new EBG目录
        String targetDir = SCTApplication.cacheDirPath + "/EBG";
        String sourceDirStr = sourceDir.getAbsolutePath()+ "/EBG";
        // When the external storage root and the cache path give the same folder, nothing is done,
        // since copying it onto itself and then deleting the source would remove the only copy.
        if (sourceDirStr.equals(targetDir)){

        }else {           // 移动EBG文件夹及文件夹下所有的文件
            boolean copied = FileUtils2.copyDirectory(sourceDirStr, targetDir);
            // The source is deleted only when copyDirectory returns true, so a failed copy leaves the
            // original files in place.
            if (copied){
                try {
                    // A failed delete is only logged, so the copied folder stays and some of the
                    // source may remain.
                    FileUtils2.deleteRecursively(sourceDirStr);
                }catch (Exception e){
                    LogUtil.log(e.getMessage());
                }
                LogUtil.log("csc  move download delete end");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification started with id 2.
        stopForeground(true);
    }
}
