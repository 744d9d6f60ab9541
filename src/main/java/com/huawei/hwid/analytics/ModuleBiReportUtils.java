/*
 * Reports an analytics event. It first checks that the HiAnalytics and GRS SDK classes can be
 * loaded, then prepares the shared application context. It then passes the event, this app's
 * package name and versions, and the EMUI version to HiAnalyticsUtil. Whether the event is
 * reported, and with which transaction id, depends on the product region and on the secure setting
 * hw_app_analytics_state. Package details are looked up once and cached in static fields.
 */
package com.huawei.hwid.analytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwBuildEx;

public class ModuleBiReportUtils {

    private static final String TAG = "ModuleBiReportUtils";

    public static final String HW_APP_ANALYTICS_STATE = "hw_app_analytics_state";
    private final static int HW_APP_ANALYTICS_REPORT = 1;

    /**
     * Each getter below fills its cache on first use and looks the value up again while the cache
     * is still empty.
     */
    private static String packageName;
    private static String packageVersionName;
    private static String[] packageVersion;


    private static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = PackageUtils.getPackageName(context);
        }
        return packageName;
    }

    private static String getPackageVersionName(Context context) {
        if (TextUtils.isEmpty(packageVersionName)) {
            packageVersionName = PackageUtils.getPackageVersionName(context);
        }
        return packageVersionName;
    }

    private static String[] getPackageVersion(Context context) {
        // PackageUtils always returns a two-element array, so after the first call this cache is
        // kept even when both entries are the defaults.
        if (packageVersion == null || packageVersion.length < 1) {
            packageVersion = PackageUtils.getPackageVersion(context);
        }
        return packageVersion;
    }

    public static void report(Context context, int eventId, int errorCode, String errorReason, String transId, String apiName, String tag) {

        // Class.forName throws when a class is absent, so a missing SDK ends the report with a log
        // line and nothing is sent.
        try {
            ReflectionHelper.loadClass("com.huawei.hianalytics.process.HiAnalyticsConfig");
            ReflectionHelper.loadClass("com.huawei.hianalytics.process.HiAnalyticsInstance");
        } catch (ClassNotFoundException e) {
            LogX.e(TAG, "HiAnalytics SDK is not dependent", LogX.TRUE_EXPLICIT);
            return;
        } catch (Exception e) {
            LogX.e(TAG, "HiAnalytics SDK Exception", LogX.TRUE_EXPLICIT);
            return;
        }


        try {
            ReflectionHelper.loadClass("com.huawei.hms.framework.network.grs.GrsApi");
            ReflectionHelper.loadClass("com.huawei.hms.framework.network.grs.GrsApp");
        } catch (ClassNotFoundException e) {
            LogX.e(TAG, "GRS SDK is not dependent", LogX.TRUE_EXPLICIT);
            return;
        } catch (Exception e) {
            LogX.e(TAG, "HiAnalytics SDK Exception", LogX.TRUE_EXPLICIT);
            return;
        }

        // Runs before HiAnalyticsUtil.getInstance, whose singleton reads its context from
        // ApplicationContext when it is first created.
        ApplicationContext.getInstance().initContext(context);

        String errorStr = "AndroidLiteSdk msg:";
        // String concatenation turns a null reason into the text null after the prefix.
        errorStr += errorReason;

        // On a China ROM the event is always reported, but the transaction id is blanked unless
        // the setting equals 1. Elsewhere the event is reported only when the setting equals 1. A
        // setting that is absent reads as 0.
        if (RegionUtils.isChinaROM()) {
            String reportedTransId = transId;

            if (HW_APP_ANALYTICS_REPORT == Settings.Secure.getInt(context.getContentResolver(),
                    HW_APP_ANALYTICS_STATE, 0)) {
            } else {
                reportedTransId = "";
            }

            HiAnalyticsUtil.getInstance().report(context, eventId, errorCode, errorStr, reportedTransId, apiName, tag, getPackageName(context),
                    getPackageVersion(context), HwBuildEx.EMUI_VERSION, getPackageVersionName(context));
            LogX.i(TAG, "report(" + "   eventId:" + eventId + "   error:" + errorCode + "   msg:" + errorStr + "   transId:" + reportedTransId + "   apiName:" + apiName + "   packageName:" + tag + getPackageName(context) + "   packageVersion:" + getPackageVersion(context) + "   emuiVersion:" + HwBuildEx.EMUI_VERSION + ")", LogX.TRUE_EXPLICIT);

        } else {
            if (HW_APP_ANALYTICS_REPORT == Settings.Secure.getInt(context.getContentResolver(),
                    HW_APP_ANALYTICS_STATE, 0)) {

                HiAnalyticsUtil.getInstance().report(context, eventId, errorCode, errorStr, transId, apiName, tag, getPackageName(context),
                        getPackageVersion(context), HwBuildEx.EMUI_VERSION, getPackageVersionName(context));
                LogX.i(TAG, "report(" + "   eventId:" + eventId + "   error:" + errorCode + "   msg:" + errorStr + "   transId:" + transId + "   apiName:" + apiName + "   packageName:" + tag + getPackageName(context) + "   packageVersion:" + getPackageVersion(context) + "   emuiVersion:" + HwBuildEx.EMUI_VERSION + ")", LogX.TRUE_EXPLICIT);

            }
        }
    }

}
