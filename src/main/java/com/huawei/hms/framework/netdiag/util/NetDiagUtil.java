/*
 * Static helpers for network diagnosis. They read device state from Android system services:
 * connectivity, doze, app standby, the battery-optimization whitelist, and power and data saver.
 * They also pick a detection domain through GrsClient, resolve the app ID from manifest meta-data,
 * and send one HTTPS POST to get a server's response code. The state checks fall back to false or
 * 0 when the context or service is missing or the SDK is too old. getAppID and getConnectDetail
 * share the cached appId field, so getAppID has to run first for the request to carry a non-empty
 * App-ID header.
 */
package com.huawei.hms.framework.netdiag.util;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.netdiag.info.ResponseInfo;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.secure.android.common.ssl.SSFCompatiableSystemCA;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NetDiagUtil {
    private static final String TAG = NetDiagUtil.class.getSimpleName();

    /**
     * Settings.System key that readPowerSaverMode reads first; any nonzero value there wins over
     * the PowerManager check.
     */
    private static final String SMART_MODE_STATUS = "SmartModeStatus";

    private static SSLSocketFactory sslSocketFactory;

    /**
     * Cache that getAppID fills and that is sent as the App-ID header; it stays empty until a
     * String meta-data value is found.
     */
    private static String appId = "";

    private static String APP_KEY = "DETECT_APP_ID";

    /**
     * Once this is cleared, getAppID returns "" for the rest of the process without looking again.
     */
    private static boolean isAppValid = true;

    /**
     * True only when an active network exists and reports itself connected; a SecurityException
     * from the lookup counts as not connected.
     */
    public static boolean networkIsConnected(Context context) {
        if (null != context) {
            Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager =
                connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;
            if (connectivityManager == null) {
                Logger.i(TAG, "networkIsConnected ConnectivityManager is null!");
                return false;
            }
            try {
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    return netInfo.isConnected();
                }
                Logger.i(TAG, "networkIsConnected netInfo is null!");
                return false;
            } catch (SecurityException e) {
                return false;
            }
        }
        Logger.i(TAG, "networkIsConnected Context is null!");
        return false;
    }

    /**
     * isDeviceIdleMode exists from API 23, so older devices always report not idle.
     */
    public static boolean isDozeIdleMode(Context context) {
        if (null != context) {
            Object powerService = context.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = powerService instanceof PowerManager ? (PowerManager) powerService : null;
            boolean deviceIdleMode = false;
            if (powerManager == null) {
                Logger.i(TAG, "isDozeIdleMode powerManager is null!");
                return deviceIdleMode;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                deviceIdleMode = powerManager.isDeviceIdleMode();
            } else {
                Logger.i(TAG, "isDozeIdleMode is version control state!");
            }
            return deviceIdleMode;
        }
        Logger.i(TAG, "isDozeIdleMode Context is null!");
        return false;
    }

    /**
     * Reports app standby through UsageStatsManager.isAppInactive, which is used only from API 23.
     * Below 22 no manager is fetched and the result is false. On 22 the manager is fetched but the
     * inactive check is skipped, so the result is also false.
     */
    public static boolean isAppIdleMode(Context context) {
        if (null != context) {
            String packageName = context.getPackageName();
            UsageStatsManager statsManager = null;
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 22) {
                    Object statsService = context.getSystemService(Context.USAGE_STATS_SERVICE);
                    statsManager = statsService instanceof UsageStatsManager ? (UsageStatsManager) statsService : null;
                    if (statsManager == null) {
                        return false;
                    }
                }
            } else {
                Logger.i(TAG, "isAppIdleMode statsManager is null!");
            }
            boolean appInactive = false;
            if (statsManager == null) {
                Logger.i(TAG, "isAppIdleMode statsManager is null!");
                return appInactive;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                appInactive = statsManager.isAppInactive(packageName);
            }
            return appInactive;
        }
        Logger.i(TAG, "isAppIdleMode Context is null!");
        return false;
    }

    /**
     * True when the package is exempt from battery optimizations, which PowerManager can tell only
     * from API 23; otherwise false.
     */
    public static boolean isWhilteList(Context context) {
        if (null != context) {
            Object powerService = context.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = powerService instanceof PowerManager ? (PowerManager) powerService : null;
            context.getSystemService(Context.POWER_SERVICE);
            String packageName = context.getPackageName();
            boolean isIgnoringBatteryOptimizations = false;
            if (powerManager == null) {
                Logger.i(TAG, "isWhilteList powerManager is null!");
                return isIgnoringBatteryOptimizations;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
            }
            return isIgnoringBatteryOptimizations;
        }
        Logger.i(TAG, "isWhilteList Context is null!");
        return false;
    }

    /**
     * Returns a nonzero SmartModeStatus setting as it is. Otherwise it returns 4 when the system
     * power saver is on (API 21 and up), and 0 when it is off, on older SDKs or with no context.
     * The 4 matches SysControl.POWER_SAVER_MODE.
     */
    public static int readPowerSaverMode(Context context) {
        int defValue = 0;
        int result;
        if (null != context) {
            defValue = Settings.System.getInt(context.getContentResolver(), SMART_MODE_STATUS, 0);
            if (defValue != 0) {
                return defValue;
            }
            Object powerService = context.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = powerService instanceof PowerManager ? (PowerManager) powerService : null;
            if (powerManager != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    defValue = powerManager.isPowerSaveMode() ? 4 : 0;
                    result = defValue;
                    return result;
                }
                Logger.i(TAG, "readPowerSaverMode is control by version!");
            }
            result = defValue;
            return result;
        }
        Logger.i(TAG, "readPowerSaverMode Context is null!");
        result = defValue;
        return result;
    }

    /**
     * Returns 0 unless the active network is metered and the SDK is 24 or newer. In that case it
     * returns ConnectivityManager's restrict-background status, where 1 is disabled, 2 whitelisted
     * and 3 enabled. The 2 and 3 match SysControl DATA_SAVER_IN_WHITELIST and
     * DATA_SAVER_OUTSIDE_WHITELIST.
     */
    public static int readDataSaverMode(Context context) {
        int restrictBackgroundStatus = 0;
        if (null == context) {
            Logger.i(TAG, "readDataSaverMode Context is null!");
            return restrictBackgroundStatus;
        }
        Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager =
            connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;
        if (connectivityManager == null) {
            Logger.i(TAG, "readDataSaverMode manager is null!");
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            if (connectivityManager.isActiveNetworkMetered()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    restrictBackgroundStatus = connectivityManager.getRestrictBackgroundStatus();
                }
            } else {
                Logger.v(TAG, "ConnectType is not Mobile Network!");
            }
        }
        return restrictBackgroundStatus;
    }

    /**
     * Asks GrsClient for the URLs under the detect-domain key and returns one value picked at
     * random, or "" when the map is null or empty. With three entries, nextInt(3) gives 0 to 2,
     * and that index is taken from the keys copied in the map's iteration order.
     */
    public static String getDomainByCountryCode(Context context) {
        String domainNameInRandom = "";
        Logger.d(TAG, "entry to getDomainName function");
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        GrsClient grsClient = new GrsClient(context, grsBaseInfo);
        Map<String, String> urlMap = grsClient.synGetGrsUrls(Contants.SysControl.DETECT_DOMAIN);
        if (!(urlMap == null) && !urlMap.isEmpty()) {
            SecureRandom random = new SecureRandom();
            int index = random.nextInt(urlMap.size());
            ArrayList<String> mapTransList = new ArrayList<>(urlMap.keySet());
            domainNameInRandom = urlMap.get(mapTransList.get(index));
            Logger.d(TAG, "domain in random: " + domainNameInRandom);
        }
        return domainNameInRandom;
    }

    /**
     * The invalid flag is checked first and returns "", then a cached non-empty ID is returned,
     * and only after that is the manifest meta-data read. A missing or non-String value, such as a
     * numeric value that Android stores as an Integer, sets isAppValid to false for good. A
     * NameNotFoundException only logs and returns the current empty ID, so the next call tries
     * again.
     */
    public static String getAppID(Context context) {
        if (!isAppValid) {
            Logger.i(TAG, "app id is invalid");
            return "";
        }
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "error in get appinfo");
        }
        if (appInfo != null) {
            // an app without any meta-data has a null bundle
            Object metaData = appInfo.metaData == null ? null : appInfo.metaData.get(APP_KEY);
            if (metaData instanceof String) {
                appId = (String) metaData;
            } else {
                Logger.i(TAG, "app id is invalid");
                isAppValid = false;
            }
        }
        return appId;
    }

    /**
     * Sends one POST to urlString and records the HTTP status, or, on an IOException, the code
     * that ExceptionCode maps from it. The URL must be https, since the connection is cast to
     * HttpsURLConnection. getResponseCode is the call that sends the request, and disconnect in
     * finally frees the connection on both paths.
     */
    public static ResponseInfo getConnectDetail(Context context, String urlString) {
        HttpsURLConnection httpsURLConnection = null;
        try {
            // The factory is rebuilt into the static field on each call. If building fails, the
            // value from an earlier successful call stays, and with none the connection keeps its
            // default factory.
            sslSocketFactory = SSFCompatiableSystemCA.getInstance(context);
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | KeyManagementException e) {
            Logger.w(TAG, "catch exception when create sslSocketFactory", e);
        }
        ResponseInfo responseInfo = new ResponseInfo();
        try {
            httpsURLConnection = (HttpsURLConnection) new URL(urlString).openConnection();
            httpsURLConnection.addRequestProperty(Contants.Connect.CON_APP_NAME, context.getPackageName());
            httpsURLConnection.addRequestProperty(Contants.Connect.CON_APP_ID, appId);
            httpsURLConnection.setRequestMethod(Contants.Connect.CON_METHOD_POST);
            if (sslSocketFactory != null) {
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            }
            // Strict hostname checking is set whether or not the custom socket factory was built.
            httpsURLConnection.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            responseInfo.setResponseCode(httpsURLConnection.getResponseCode());
        } catch (IOException e) {
            Logger.d(TAG, "connection query fail");
            responseInfo.setResponseCode(ExceptionCode.getErrorCodeFromException(e));
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        return responseInfo;
    }
}
