/*
 * Sends and receives permission-guarded broadcasts through the Application returned by
 * getPluginApplication. Sending is limited to that application's package, and receivers are
 * registered and unregistered on it. ConfigUtils.getAppSystemDir uses the same application's cache
 * directory as its fallback storage root.
 */
package com.huawei.echannel.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.echannel.utils.log.LogUtils;

/**
 * 容器工具类
 *
 */
public class ContainerBundleUtils {
  private static final String TAG = ContainerBundleUtils.class.getSimpleName();

  /**
   * 获取插件应用
   *
   * @return
   */

  public static Application getPluginApplication() {
    return null;
  }

  /**
   * 发送广播，需要指定应用指定权限<br> 指定的权限会带有,Android:permission="android.permission.broadcastreceiver.LoginPermission"
   *
   * @param permissionName
   * @param actions
   */
  public static void sendPermissionBroadcast(String permissionName,
      String... actions) {
    // Logs and returns early when actions is null or the permission name is empty, so nothing is
    // sent without a permission.
    if (actions == null || EtextUtils.isEmpty(permissionName)) {
      LogUtils.logDebug(TAG, "param permissionName or actions is null");
      return;
    }

    Intent intent = new Intent();
    for (String action : actions) {
      intent.setAction(action);
    }
    // Limits delivery to receivers inside this application's package, and of those only receivers
    // holding permissionName get the intent.
    intent.setPackage( getPluginApplication().getPackageName() );
    getPluginApplication().sendBroadcast(intent, permissionName);
  }

  /**
   * 注册广播接收者，要求发送者指定权限
   *
   * @param receiver
   * @param filter
   * @param permissions
   */
  public static void registerPermissionBroadcast(
      BroadcastReceiver receiver, IntentFilter filter, String permissions) {
    // Only senders that hold the given permission can reach this receiver; the null scheduler
    // makes onReceive run on the main thread.
    getPluginApplication()
        .registerReceiver(receiver, filter, permissions, null);
  }

  /**
   * 解注册广播接收者
   *
   * @param receiver
   */
  public static void unregisterPermissionBroadcast(BroadcastReceiver receiver) {
    // The receiver must already be registered on this application context; Android throws
    // IllegalArgumentException otherwise.
    getPluginApplication().unregisterReceiver(receiver);
  }


}
