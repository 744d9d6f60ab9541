/*
 * Keeps the MCloud configuration of the process and starts the services its flags turn on. Callers
 * reach the single instance through getInstance. Trace calls go through trace(), which checks the
 * stored configuration and saves a TraceInfo row through TraceDBHelper. The text-service base URL
 * is chosen from app metadata.
 */
package com.huawei.his.mcloud.core.internal;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.his.mcloud.core.MCloudConfig;
import com.huawei.his.mcloud.core.internal.crash.UncaughtExceptionHandler;
import com.huawei.his.mcloud.core.internal.db.TraceDBHelper;
import com.huawei.his.mcloud.core.internal.entity.TraceInfo;
import com.huawei.his.mcloud.core.internal.logupload.UploadOperationLogListener;
import com.huawei.his.mcloud.core.internal.util.MetaDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the applied configuration and starts the services it enables. Uses the context given to
 * the base bundle (Lark.init), so that must run first.
 */
public class MCloudManager {

    private static final String URL_FREE_TEXT_MAG = "https://uat-gateway.example/mcloud/mag/fg/FreeProxyForText/mpp_sdk_beta/";
    private static final String URL_FREE_TEXT_UMAG = "https://uat-gateway.example/mcloud/umag/fg/FreeProxyForText/mpp_sdk_beta/";

    private static final MCloudManager INSTANCE = new MCloudManager();

    /**
     * Volatile, so trace() on any thread sees the configuration set by the latest apply. Until
     * apply runs, every flag is false.
     */
    private volatile MCloudConfig mConfig = new MCloudConfig();

    private MCloudManager() {
    }

    public static MCloudManager getInstance() {
        return INSTANCE;
    }

    public static MCloudConfig getMCloudConfig() {
        return INSTANCE.mConfig;
    }

    public void apply(MCloudConfig config) {
        // Stored before the services start, so trace() already checks the new flags. A flag set to
        // false starts nothing and does not undo what an earlier apply started.
        mConfig = config;
        Context context = AppUtils.getContext();
        if (config.isEnableCrashHandler()) {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        }
        if (config.isEnableTrace()) {
            // The trace database is opened only when tracing is on, the same flag trace() checks
            // before it writes.
            TraceDBHelper.init(context);
        }
        if (config.isEnableUploadLog()) {
            MLog.setWriteListener(new UploadOperationLogListener());
        }
    }

    /**
     * The application id the reports carry: the app's package name.
     */
    public String getAppId() {
        return AppUtils.getContext().getPackageName();
    }

    /**
     * Base of the text (non-upload) feedback services; the uniportal flag picks the gateway root,
     * as for the log upload.
     */
    public String getPreUrlForText() {
        boolean uniPortal = MetaDataUtils.getBooleanFromMetaData("uniportal");
        // With the uniportal metadata flag set, the UMAG root is used; otherwise the MAG root is
        // used.
        return UrlUtils.toBackendUrl(uniPortal ? URL_FREE_TEXT_UMAG : URL_FREE_TEXT_MAG);
    }

    public void trace(String sdkName, String sdkVersion, String className, String methodName, long costTime, String msg) {
        if (!mConfig.isEnableTrace()) {
            return;
        }
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String recordAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        // The id is null, so the autoincrement key of TraceInfo assigns it on insert.
        TraceDBHelper.saveTraceInfo(new TraceInfo(null, sdkName, sdkVersion, className, methodName, costTime,
                recordAt, msg));
    }
}
