/*
 * Collects analytics events and sends them through a HiAnalytics instance whose collection URL is
 * looked up through GRS. The first report, or a direct init call, starts a background thread that
 * resolves the URL, builds the instance, sets the initialized flag and then flushes events queued
 * before that point. After initialization each report is built and sent on a single-thread
 * executor. The state shared between these paths is the initialized flag, the analytics instance
 * and the queued builders, which are guarded by the list's own monitor.
 */
package com.huawei.hwid.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hwid.analytics.grs.Grs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Tracker {
    private static final String HA_SERVICE_TAG = "hms_hwid";
    private static final int HIANALYTICS_MAINTENANCE = 1;
    private static final String TAG = "Tracker";
    private static final Tracker INSTANCE = new Tracker();
    /**
     * One worker thread, so events submitted after initialization are sent one at a time in
     * submission order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private HiAnalyticsInstance analyticsInstance;
    /**
     * Default context, replaced by any non-null context later passed to init; report drops events
     * while this is null.
     */
    private Context mContext = ApplicationContext.getInstance().getContext();
    private AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Events reported before initialization wait here until the init thread flushes them.
     */
    private ArrayList<ReportBuilder> reportBuilders = new ArrayList();
    /**
     * Set from version[0] during initialization and preferred over the caller's version array when
     * reports are built.
     */
    private String versionName;

    public static Tracker getInstance() {
        return INSTANCE;
    }


    /**
     * The GRS lookup throws on the main looper's thread, so it runs on a new thread. Each call
     * made before initialization completes starts such a thread; the synchronized task rechecks
     * the flag, so only one of them does the work.
     */
    public void init(final Context context, final String[] version, final String emuiVersion, final String packageVersionName) {
        if (context == null) {
            return;
        }
        mContext = context;
        if (isInitialized.get()) {
            return;
        }
        LogX.i(TAG, "start Initialize HiAnalytics SDK.", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getInitTask(context, version, emuiVersion, packageVersionName);
            }
        }).start();


    }

    /**
     * Needs at least two elements in version: the name and the value shown in parentheses.
     */
    private void printVersionInfo(String[] version) {
        versionName = version[0];
        String verInfo = "====== HwID-" + versionName + " (" + version[1] + ") ============================";
        LogX.i(TAG, "\n============================================================\n" + verInfo + "\n============================================================", true);
    }

    /**
     * When GRS returns an empty address the flag stays false and queued events stay in the list,
     * so the next report tries initialization again.
     */
    private synchronized void getInitTask(Context context, String[] version, String emuiVersion, String packageVersionName) {
        if (isInitialized.get()) {
            return;
        }
        printVersionInfo(version);
        GrsApp grsApp = GrsApp.getInstance();
        String countryCode = grsApp.getIssueCountryCode(context);
        String grsAddress = Grs.NEW_GRS_API.syncQueryGRS(context, countryCode, "com.huawei.cloud.hianalytics",
                "ROOT", emuiVersion, packageVersionName);
        if (TextUtils.isEmpty(grsAddress)) {
            LogX.i(TAG, "Initialize HiAnalytics SDK.", true);
            return;
        }
        initHiAnalytic(context, grsAddress);
        // The flag is set before flushing, so reports arriving during the flush go to the executor
        // instead of the queue.
        isInitialized.set(true);
        handleUnReportList();
    }

    /**
     * Runs on the init thread and sends each queued non-null builder directly rather than through
     * the executor, then empties the list.
     */
    private void handleUnReportList() {
        synchronized (reportBuilders) {
            if (!reportBuilders.isEmpty()) {
                for (ReportBuilder builder : reportBuilders) {
                    if (builder != null){
                        LinkedHashMap<String, String> builderInfo = builder.build();
                        reportImpl(builder.getEventId(), builderInfo);
                    }
                }
                reportBuilders.clear();
            }
        }
    }

    /**
     * Both configs are the same: the GRS address as collection URL, with UDID, serial number and
     * IMEI collection turned off.
     */
    private void initHiAnalytic(Context context, String grsAddress) {
        HiAnalyticsConfig operConf = new HiAnalyticsConfig.Builder().setCollectURL(grsAddress).
                setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder().setCollectURL(grsAddress).
                setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        this.analyticsInstance = new HiAnalyticsInstance.Builder(context).
                setOperConf(operConf).setMaintConf(maintConf).create(HA_SERVICE_TAG);
    }

    /**
     * Sets the app id globally from versionName, then builds the event. The SDK version is the
     * name captured at init, else version[0], else null; before any init, with version {"5.0",
     * "300"}, it is "5.0".
     */
    public void report(Context context, final int eventId, int errorCode, String errorReason, String transId,
                       String apiName, String apiProcess, String versionName, String[] version, String emuiVersion,
                       String packageVersionName) {
        HiAnalyticsManager.setAppid(versionName);
        String sdkVersionName = this.versionName != null ? this.versionName
                : (version != null && version.length > 0 ? version[0] : null);
        ReportBuilder reportBuilder = new ReportBuilder(context, versionName,sdkVersionName).
                setEventId(String.valueOf(eventId)).setAppId(versionName).setErrorCode(errorCode).setErrorReason(errorReason).
                setTransId(transId).setApiName(apiName).setApiProcess(apiProcess);
        report(context, eventId, reportBuilder, version, emuiVersion, packageVersionName);
    }

    private void putReportBuilder(ReportBuilder reportBuilder) {
        synchronized (reportBuilders) {
            reportBuilders.add(reportBuilder);
        }
    }

    /**
     * Asks the instance to upload events held for the maintenance type; does nothing before
     * initialization.
     */
    public void sendMainTenReport() {
        if (analyticsInstance != null) {
            LogX.i(TAG, "sendMainTenReport():", true);
            analyticsInstance.onReport(HIANALYTICS_MAINTENANCE);
        }
    }



    private void report(Context context, final int eventId, final ReportBuilder reportBuilder, final String[] version, final String emuiVersion, final String packageVersionName) {
        if (mContext == null) {
            LogX.i(TAG, "report 1 failed context is null.", true);
            return;
        }
        // Before initialization the event is queued and init is triggered, which sends it later
        // from the init thread.
        if (!isInitialized.get()) {
            putReportBuilder(reportBuilder);
            init(context, version, emuiVersion, packageVersionName);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportImpl(String.valueOf(eventId), reportBuilder.build());
            }
        });

    }

    private void reportImpl(String eventId, LinkedHashMap<String, String> builderInfo) {
        // Reads the field once so the null check and the call use the same instance.
        HiAnalyticsInstance analyticsInstance = this.analyticsInstance;
        if (analyticsInstance != null) {
            analyticsInstance.onEvent(HIANALYTICS_MAINTENANCE, eventId, builderInfo);
        }
    }

}
