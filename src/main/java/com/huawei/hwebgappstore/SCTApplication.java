/*
 * Application subclass that sets up the app process and holds much of its shared state. The
 * constructor stores the shared instance and opens the common-data DAO. onCreate loads the
 * SQLCipher libraries and installs SmartRefreshLayout's default header and footer. Then, in the
 * main process only, it reads version info, initialises PhX, picks a cache directory, resets
 * home-page flags and creates the main handler. Screens read and write the public static fields
 * directly, such as the language index, version, channel, dealer filter caches and feature flags.
 * A language change goes through applyLanguage, which updates a context's locale and then calls
 * syncLanguage to pass a matching tag to ApiConfig.
 */
package com.huawei.hwebgappstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.FacebookSdk;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.EcnInitializer;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.control.service.SCTService;
import com.huawei.hwebgappstore.model.core.callback.CallbackHolder;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.twitter.sdk.android.core.Twitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application class.
 * 
 */
public class SCTApplication extends SCTParentApplication {
    /**
     * Static and final, so one callback holder is shared by the whole process.
     */
    public static final CallbackHolder modelHolder = new CallbackHolder();
    /**
     * 15 is only the initial capacity; the list can grow past it.
     */
    public static final List<Integer> statusCodes = new ArrayList<Integer>(15);
    public static boolean firstRun = true;
    public static int appLanguage = -1;// Application preferred language index: 0 Chinese, 1 English.
    public static int lastIndex = -1;
    private static int pendingState = 0;
    private static int counter = 0;
    public static boolean autoUpdate = true;
    /**
     * Stays empty until onCreate picks a directory in the main process, and stays empty in other
     * processes or when no directory is available.
     */
    public static String cacheDirPath = "";
    public static boolean wifiOnly = true;
    public static String versionName;// Application version.
    public static String channelId;
    public static boolean showBanner = true;
    public static boolean enableShare = true;
    public static boolean adsEnabled = false;
    public static boolean debugLog = false;
    public static boolean pushEnabled = false;
    public static boolean JPUSH_APPKEY = true;// Push registered under the release key: language tags carry no "test" suffix.
    public static boolean crashReporting = false;
    public static boolean nightMode = true;
    /**
     * Dealer filter options cached per language by setDealerBean; clearDealerBeans resets both to
     * null.
     */
    public static DealerFilterOptions dealerBeanEn;
    public static DealerFilterOptions dealerBeanZh;

    private static boolean isDebugBuild = false;
    /**
     * Null until whoever binds SCTService passes its binder to setServiceCallback.
     */
    private SCTService.LocalBinder serviceCallback;
    private List<CommonUseModle> commonUseList;

    private static Handler mainHandler;// Handler on main thread.


    /**
     * Set by the constructor, so it refers to the most recently constructed application object.
     */
    private static SCTApplication instance;
    public static boolean offlineMode = false;
    private int displayMode = 1;
    /**
     * Filled by addActivity. It is separate from the inherited activities list, and it is the list
     * this class's exitApp works on.
     */
    private List<Activity> activityStack = new ArrayList<Activity>(15);
    private List<String> stringList;

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public static boolean isDebug() {
        return isDebugBuild;
    }

    /**
     * Runs before onCreate. sessionToken gets the system header JSON through getConfigJson. The
     * common-data DAO is opened on the database named after the package, so the parent's static
     * user lookups have a DAO to read from.
     */
    public SCTApplication() {
        super();
        sessionToken = getConfigJson();
        commonDataDao = new CommonDataDao(
                DatabaseManager.getInstance(this, "com.huawei.hwebgappstore"));
        instance = this;
    }

    public SCTService.LocalBinder getServiceCallback() {
        return serviceCallback;
    }

    public void setServiceCallback(SCTService.LocalBinder serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    public void setCommonUseList(List<CommonUseModle> list) {
        commonUseList = list;
    }

    public List<CommonUseModle> getCommonUseList() {
        return commonUseList;
    }

    public List<String> getStringList() {
        return stringList;
    }

    /**
     * When no instance exists yet, a new application object is constructed; its constructor sets
     * instance, so later calls get that same object.
     */
    public static SCTApplication getInstance() {
        return instance == null ? new SCTApplication() : instance;
    }

    /**
     * Replaces the parent's cached user, but the next loadCommonData call overwrites it.
     */
    public static void setCommonData(CommonData commonData) {
        userData = commonData;
    }

    public List<Activity> getActivities() {
        return activityStack;
    }

    /**
     * Writes into the cached user and throws NullPointerException when no user is cached.
     */
    public static void setCommonDataNum1(int flag) {
        userData.setValueNum1(flag);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setPendingState(int state) {
        pendingState = state;
    }

    /**
     * super.onCreate must run first because the parent registers the foreground/background
     * lifecycle watcher there.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        // SQLCipher's native libraries must be loaded before any encrypted database is opened; the
        // two literals differ, so this runs on every start.
        if (!"prod".equals("ut")) {
            SQLiteDatabase.loadLibs(this);
        }


        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Every refresh layout without its own header gets a classic header in Translate
                // style.
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });

        // The refresh builders above apply in every process. Everything below runs only in the
        // main process, so in other processes versionName stays null, cacheDirPath stays empty and
        // mainHandler stays null.
        if (!isMainProcess()) {
            return;
        }


        initVersionInfo();

        initOptionalModules();

        // PhX must be set up here because loadCommonData reads the mtoken preference through
        // PhX.getApplicationContext.
        PhX.init(this, "YOUR_PHX_APP_ID");

        // The cache directory is used only when external storage is not mounted and is removable.
        // In every other case the Downloads folder under the app's external files directory is
        // used, falling back to the cache directory when that folder is unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            if (getCacheDir() != null) {
                cacheDirPath = this.getCacheDir().getPath();
            }
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable, which is why
            // the cache directory is kept as a second choice.
            File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadsDir != null) {
                cacheDirPath = downloadsDir.getAbsolutePath();
            } else if (getCacheDir() != null) {
                cacheDirPath = this.getCacheDir().getPath();
            }
        }
        initHomeFlags();
        // onCreate runs on the main thread, so this no-argument Handler binds to the main looper;
        // getMainHandler returns null before this line.
        mainHandler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    /**
     * Sets up the Lark, MLog, PreferencesUtils and EcnInitializer SDKs, with MLog console and file
     * output switched off. An exception is logged and swallowed, which skips the remaining steps
     * but lets the caller continue.
     */
    public void initEnterpriseSdks() {
        try {
            Lark.init(getApplicationContext());
            MLog.togglePrintConsole(false);
            MLog.togglePrintFile(false);
            PreferencesUtils.init(this);
            EcnInitializer.init(this);
        } catch (Exception e) {
            LogUtil2.logError("FacebookSdk" + e.getMessage());
        }
    }

    /**
     * Enables Facebook automatic event logging and auto-init before fullyInitialize, then starts
     * Twitter. If either throws, the exception is logged and the rest is skipped.
     */
    public void initFacebookAndTwitter() {
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            Twitter.initialize(this.getApplicationContext());
        } catch (Exception e) {
            LogUtil2.logError("FacebookSdk" + e.getMessage());
        }
    }

    /**
     * Starts the Baidu map SDK; a failure is logged rather than thrown.
     */
    public void initBaiduMap() {
        try {
            SDKInitializer.initialize(this);
        } catch (Exception e) {
            LogUtil2.logError("FacebookSdk" + e.getMessage());
        }
    }

    /**
     * Resets three home-data preference flags to false; this runs at startup and again after every
     * language change.
     */
    private void initHomeFlags() {
        PreferenceUtil.putValue(this, "home_data_loading", false);
        PreferenceUtil.putValue(this, "home_data_normal", false);
        PreferenceUtil.putValue(this, "home_data_hot_news_update", false);
    }

    /**
     * Looks up this pid in the running-process list and returns true only when that entry's name
     * equals the package name. A secondary process such as "package:remote", or a pid missing from
     * the list, gives false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processName = getPackageName();
        ActivityManager acm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = acm.getRunningAppProcesses();
        for (int i = 0, size = procList.size(); i < size; i++) {
            ActivityManager.RunningAppProcessInfo item = procList.get(i);
            if (item.pid == pid) {
                if (processName.equals(item.processName)) {
                    Log.i("appdev", "need init");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns Application's version name.
     * 
     * @return versionName
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * The channel is a fixed value, and the version comes from this package's PackageInfo.
     */
    private void initVersionInfo() {
        channelId = "88661-1";

        try { // Using PackageManager.

            versionName = getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {

            // Any lookup failure leaves a fixed fallback, so versionName is not null after this
            // method runs.
            versionName = "1.0.0";
        }
    }

    /**
     * Checks Application should auto download icon.
     * 
     * @return boolean (auto download icon or not).
     */
    public boolean isAutoDownloadIcon() {
        // Returns true when the preference has never been stored.
        return PreferenceUtil.getBoolean(this, "is_auto_download_icon", true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Overrides the parent so that it works on activityStack. The list is cleared before
     * killProcess, and the process ends at that call.
     */
    @Override
    public void exitApp() {
        PreferenceUtil.putValue(this, "SEARCH_TEXT", "");
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(0) != null && !activityStack.get(0).isFinishing()) {
                activityStack.get(0).finish();
            }
        }
        activityStack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void clearActivities() {
        activityStack.clear();
    }

    /**
     * Applies language by setting given context by this language.
     * 
     * @param context context whose resources get the selected locale
     */
    public void applyLanguage(Context context) {
        int tmpIndex = SCTApplication.appLanguage;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // The static index is read once: 0 and 1 each pick a locale. Any other value, such as the
        // initial -1, leaves the locale unchanged, but the configuration is still written back
        // below.
        switch (tmpIndex) {
            case 0:
                setLocale(configuration, Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                setLocale(configuration, Locale.US);
                break;
            default:
                break;
        }
        // The change reaches only the resources of the context that was passed in.
        resources.updateConfiguration(configuration, dm);

        initHomeFlags();

        // ApiConfig is told of the language only when AppUtils has a context, and syncLanguage
        // receives this application rather than the context argument.
        if(AppUtils.getContext() != null){
            this.syncLanguage(this);
        }

    }

    /**
     * Maps index 0 to "zh" and 1 to "en" for ApiConfig; any other index changes nothing.
     */
    public void syncLanguage(Context context) {

        switch (SCTApplication.appLanguage) {
            case 0:
                ApiConfig.ApiParams.setLanguage("zh", context);
                break;

            case 1:
                ApiConfig.ApiParams.setLanguage("en", context);

                break;

            default:
                break;
        }

    }

    // update the locale
    public static void setLocale(Configuration config, Locale target) {
        // The new API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale, available from API 17, also updates the layout direction; older versions
            // only have the public locale field.
            config.setLocale(target);
        } else {
            config.locale = target;
        }
    }

    /**
     * This setter and the getters and setter below all read and write the same appLanguage field
     * under different names.
     */
    public static void setLanguageIndex(int index) {
        appLanguage = index;
    }

    public static int getLanguageIndex() {
        return appLanguage;
    }

    public static int getLanguage() {
        return appLanguage;
    }

    public static int getAppLanguage() {
        return appLanguage;
    }

    public static int getLanguageType() {
        return appLanguage;
    }

    public static void setLanguageType(int index) {
        appLanguage = index;
    }

    /**
     * Both version getters return versionName, which is null until initVersionInfo runs in the
     * main process.
     */
    public static String getAppVersion() {
        return versionName;
    }

    public static String getVersion() {
        return versionName;
    }

    /**
     * The distribution channel the app was built for.
     */
    public static String getAppChannel() {
        return channelId;
    }

    /**
     * True when the app was installed by Google Play, which then updates it itself.
     */
    public static boolean isGooglePlay() {
        // getInstallerPackageName returns null for sideloaded installs; comparing from the literal
        // side turns that into false instead of throwing NullPointerException.
        SCTApplication app = getInstance();
        return "com.android.vending".equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }

    /**
     * Index 0 stores into the Chinese slot. Every other index, including 1 and the unset -1,
     * stores into the English slot, so options set before a language is chosen land in
     * dealerBeanEn.
     */
    public static void setDealerBean(DealerFilterOptions dealerFilterOptions) {
        if (SCTApplication.appLanguage == 0) {
            dealerBeanZh = dealerFilterOptions;
        } else {
            dealerBeanEn = dealerFilterOptions;
        }
    }

    public static void clearDealerBeans(){
        dealerBeanEn = dealerBeanZh = null;
    }

    public static void setOfflineMode(boolean status) {
        offlineMode = status;
    }

    private void initOptionalModules() {
    }

    /**
     * The constructor stores this fixed header JSON in sessionToken.
     */
    public String getConfigJson(){
        return SYSTEM_HEADER_APP_ID;
    }
}
