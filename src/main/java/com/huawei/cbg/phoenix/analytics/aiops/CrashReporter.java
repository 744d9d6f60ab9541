/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, builds a
 * crash report. The report gathers device, memory, CPU, network, battery, location and
 * current-page details into a CrashInfo, turns it into JSON with Gson and sends it as a
 * "_phx_crash" event through the tracker registered as "TRACKER_OPS". The singleton is created
 * lazily by getInstance. Its constructor saves the previous default handler before replacing it,
 * so each crash is passed on to that handler afterward. When the enabled flag is false, no report
 * is built and the crash goes straight to the saved handler.
 */
package com.huawei.cbg.phoenix.analytics.aiops;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.R;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.log.PxLogUtils;
import com.huawei.cbg.phoenix.modules.ITrack;
import com.huawei.cbg.phoenix.util.PhxSDCardUtils;
import com.huawei.cbg.phoenix.util.PhxSafeUtils;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.huawei.cbg.phoenix.util.PxGpsUtils;
import com.huawei.cbg.phoenix.util.CpuUsageUtil;
import com.huawei.cbg.phoenix.util.MemoryInfoUtil;
import com.huawei.cbg.phoenix.util.PhxModuleLoader;
import com.huawei.cbg.phoenix.util.bean.CrashInfo;
import com.huawei.cbg.phoenix.util.common.PxDateFormatUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 崩溃日志上报
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "a";
    /**
     * Package-private and true by default; setting it to false on the singleton turns off report
     * building but not delegation to the saved handler.
     */
    boolean enabled = true;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    // CrashReporter实例
    private static CrashReporter instance;
    private Handler handler;

    /**
     * 构造私有化
     */
    private CrashReporter() {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler must be read before this call; reversing the two lines would save
        // this reporter as its own default and make every crash recurse into uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Looper.myLooper() is null on a thread without a Looper, and Handler cannot be built from
        // a null looper, so the first getInstance call must come from a thread that has one.
        handler = new Handler(Looper.myLooper());
    }

    /**
     * 获取CrashReporter实例 ,单例模式
     *
     */
    public static synchronized CrashReporter getInstance() {
        // Synchronization keeps construction to one instance; a second construction would save
        // this reporter as the "previous" handler.
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When disabled no report is built and the crash goes straight to the saved default
        // handler.
        if (!enabled) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            return;
        }
        // A null throwable skips the report but still goes through the pause and delegation below.
        if (ex != null) {
            CrashInfo.Properties properties = new CrashInfo.Properties();
            properties.setPhx_app_id(PhX.getAppId());
            properties.setSystemVersion(PxDeviceInfo.getAndroidVersion());
            properties.setPlatform("android");
            properties.setNetworkType(PxNetworkUtils.getNetworkType());
            properties.setDevice(PxDeviceInfo.getDeViceBrand() + " " + PxDeviceInfo.getDeviceModel());
            properties.setMemory(MemoryInfoUtil.getTotalMemory(PhX.getApplicationContext()));
            properties.setUsedMemory(MemoryInfoUtil.getUsedMemory(PhX.getApplicationContext()));
            // The launch time is the value held in PhxModuleLoader.loadCount, formatted as a
            // date-time string.
            properties.setLaunchTime(PxDateFormatUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                    PhxModuleLoader.loadCount));
            properties.setRemainingMemory(MemoryInfoUtil.getAvailableMemory(PhX.getApplicationContext()));
            properties.setCPUUsage(CpuUsageUtil.getCpuUsageText());
            properties.setCPUInstructionSet(Build.CPU_ABI);
            properties.setDeviceId(PxDeviceInfo.getDeviceId());
            properties.setStartTime(PxDateFormatUtils.getCurrentDateTime());
            // Root status is sent as a localized yes/no resource string, not as a boolean.
            properties.setROOT(PhxSafeUtils.isRooted() ? PhX.getApplicationContext().getResources().getString(R.string.yes)
                    : PhX.getApplicationContext().getResources().getString(R.string.no));
            properties.setRemainingBattery(PxDeviceInfo.getRemainingBattery(PhX.getApplicationContext()));
            properties.setGPS(PxGpsUtils.getGps(PhX.getApplicationContext()));
            // Only ORIENTATION_LANDSCAPE maps to the landscape string; any other orientation value
            // is reported as portrait.
            properties.setUIOrientation(PhX.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    PhX.getApplicationContext().getResources().getString(R.string.landscape) : PhX.getApplicationContext().getResources().getString(R.string.portrait));
            properties.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
            // Reads the top activity of the first running task; the page name is left unset when
            // no running task is returned.
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) PhX.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                properties.setPageName(tasks.get(0).topActivity.getClassName());
            }
            properties.setCarrier(PxNetworkUtils.getISP(PhX.getApplicationContext()));
            properties.setAppVersion(PxDeviceInfo.getVersionName(PhX.getApplicationContext()));
            properties.setCPUModel(PxLogUtils.getCpuInfo());
            properties.setRemainingSpace(Formatter.formatFileSize(PhX.getApplicationContext(), PhxSDCardUtils.getFreeSpace()));

            // Carries both ex.toString() (class name plus message) and the full stack-trace text.
            properties.setData(new CrashInfo.Properties.Data(ex.toString(), Log.getStackTraceString(ex)));
            CrashInfo crashInfo = new CrashInfo("_phx_crash", properties);

            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();

            Gson gson = new Gson();
            String json = gson.toJson(crashInfo);

            // The whole report travels as one JSON string under the single key "_source".
            eventMap.put("_source", json);

            // If no tracker is registered under this name, the report is built and then dropped.
            ITrack track = PhX.tracker().getByName("TRACKER_OPS");
            if (track != null) {
                track.event("_phx_crash", eventMap);
            }
        }

        try {
            // The crashing thread waits 500 ms before delegating; if the sleep is interrupted, the
            // exception is logged and delegation still happens.
            Thread.sleep(500);
        } catch (Exception exception) {
            PhX.log().e(TAG, exception.getMessage());
        }

        // With no previous handler, the crash is not passed on anywhere after reporting.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
