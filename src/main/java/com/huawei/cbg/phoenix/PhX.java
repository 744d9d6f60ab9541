/*
 * Static entry point of the SDK: init stores the application context and app id and builds the
 * module loader, after which every accessor resolves its interface through module(). init loads
 * modules declared in the manifest, registers default implementations for permissions, event bus
 * and mini events, and records a startup event through the tracker. Calling an accessor before
 * init fails with NullPointerException because sModuleLoader is still null, and a second init
 * throws.
 */
package com.huawei.cbg.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.eventbus.PhxEventBus;
import com.huawei.cbg.phoenix.eventbus.PhxMiniEvents;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.log.PhxFileLog;
import com.huawei.cbg.phoenix.modules.IPhxAccount;
import com.huawei.cbg.phoenix.modules.IPhxAppManagement;
import com.huawei.cbg.phoenix.modules.IPhxEnvironment;
import com.huawei.cbg.phoenix.modules.IPhxEventBus;
import com.huawei.cbg.phoenix.modules.IPhxFileTransfer;
import com.huawei.cbg.phoenix.modules.IPhxLog;
import com.huawei.cbg.phoenix.modules.IPhxMiniEvents;
import com.huawei.cbg.phoenix.modules.IPhxModule;
import com.huawei.cbg.phoenix.modules.IPhxNetwork;
import com.huawei.cbg.phoenix.modules.IPhxRemoteConfig;
import com.huawei.cbg.phoenix.modules.IPhxShare;
import com.huawei.cbg.phoenix.modules.IPhxTrack;
import com.huawei.cbg.phoenix.permissions.IPhxPermissions;
import com.huawei.cbg.phoenix.permissions.PhxPermissionsImpl;
import com.huawei.cbg.phoenix.security.media.IPhxSecurityMedia;
import com.huawei.cbg.phoenix.util.PhxModuleLoader;

public final class PhX {
  /**
   * One shared Gson instance handed out by gson().
   */
  private static final Gson gson = new Gson();

  private static PhxModuleLoader sModuleLoader;

  /**
   * Holds only the application context taken in init, so the static reference does not keep an
   * Activity alive.
   */
  @SuppressLint("StaticFieldLeak")
  private static Context mContext;

  private static String mAppId;

  public static Gson gson() {
    return gson;
  }

  public static IPhxAccount account() {
    return module(IPhxAccount.class);
  }

  public static IPhxAppManagement appManagement() {
    return module(IPhxAppManagement.class);
  }

  public static IPhxEnvironment environment() {
    return module(IPhxEnvironment.class);
  }

  public static IPhxEventBus events() {
    return module(IPhxEventBus.class);
  }

  public static String getAppId() {
    return mAppId;
  }

  public static Context getApplicationContext() {
    return mContext;
  }

  public static IPxHttpsCookieProcess httpsCookieProcess() {
    return module(IPxHttpsCookieProcess.class);
  }

  public static synchronized void init(Context context, String appId) {
    // mContext doubles as the initialized flag; a second call throws rather than replacing the
    // loader.
    if (mContext != null) {
      throw new IllegalStateException("DO NOT call init() repeatedly");
    }
    mContext = context.getApplicationContext();
    mAppId = appId;
    sModuleLoader = new PhxModuleLoader(mContext);
    // Manifest-declared modules are loaded before the defaults below are registered.
    sModuleLoader.loadModulesFromManifest(sModuleLoader.context);
    PhxModuleLoader.loadCount = System.currentTimeMillis();
    //registerImpl default module
    sModuleLoader.registerImpl(IPhxPermissions.class, PhxPermissionsImpl.class);
    sModuleLoader.registerImpl(IPhxEventBus.class, PhxEventBus.class);
    sModuleLoader.registerImpl(IPhxMiniEvents.class, PhxMiniEvents.class);
    // track start up
    tracker().event("_phx_startup", null);
  }

  public static IPhxLog log() {
    return module(IPhxLog.class);
  }

  public static IPhxNetwork network() {
    return module(IPhxNetwork.class);
  }

  public static void onExit() {
    // Gets the file logger through getInstance with Log.WARN and closes its file I/O.
    PhxFileLog.getInstance(Log.WARN).closeFileIO();
  }

  public static IPhxPermissions permissions() {
    return module(IPhxPermissions.class);
  }

  /**
   * Synchronized on the class like init, so a registration cannot interleave with init's setup.
   */
  public static synchronized <T extends IPhxModule> boolean registerModule(Class<T> clazz, T obj) {
    return sModuleLoader.registerInstance(clazz, obj);
  }

  public static IPhxRemoteConfig remoteConfig() {
    return module(IPhxRemoteConfig.class);
  }

  public static IPhxSecurityMedia securityMedia() {
    return module(IPhxSecurityMedia.class);
  }

  public static IPhxFileTransfer fileTransfer() {
    return module(IPhxFileTransfer.class);
  }

  public static IPhxShare share() {
    return module(IPhxShare.class);
  }

  public static IPhxTrack tracker() {
    return module(IPhxTrack.class);
  }

  /**
   * Every accessor above funnels through here; what comes back for an unregistered interface is
   * decided by PhxModuleLoader.getModule.
   */
  public static <T extends IPhxModule> T module(Class<T> clz) {
    return sModuleLoader.getModule(clz);
  }
}
