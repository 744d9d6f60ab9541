/*
 * Groups static startup helpers that share state mainly through PreferenceUtil keys and
 * SCTApplication statics such as the language index and cacheDirPath. Agreement caching runs as a
 * chain. downloadAgreement asks prepareAgreementFile for a per-language file, which uses
 * createFile to reset it, then streams the HTTP body into that file and records the version. Other
 * helpers build homepage request parameters around a persisted device UUID, compare chat
 * timestamps, read an encrypted account from a JSON reply and assemble report fields. The rest
 * apply the locale, store the navigation bar height, restore a download or open a fragment.
 */
package com.huawei.hwebgappstore.control.core.main.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.UpdateMsgPointEvent;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.download.DownloadHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper methods for locale, agreement files, request params and app state.
 */
public class StartupHelper {

    /**
     * Check if app is in background.
     */
    public static boolean isAppInBackground(Context context) {
        // Looks only at the top running task. The app counts as backgrounded when that task's top
        // activity belongs to another package, and an empty task list yields false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        /* 获取任务栈 */
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);

        if (!runningTaskInfos.isEmpty()) {

            boolean topIsSelfActivity = runningTaskInfos.get(0).topActivity
                    .getPackageName().equals(context.getPackageName());

            return !topIsSelfActivity;

        }

        return false;
    }

    /**
     * Apply locale from language index.
     */
    public static void applyLocale(Context context) {
        int index = SCTApplication.getLanguageIndex();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Index 0 maps to simplified Chinese and 1 to US English. Any other index leaves the
        // configuration's locale as it was, yet updateConfiguration still runs with it.
        switch (index) {
            case 0:
                SCTApplication.setLocale(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                SCTApplication.setLocale(config, Locale.US);
                break;
            default:
                break;
        }
        res.updateConfiguration(config, dm);
    }

    /**
     * Save navigation bar height to preferences.
     */
    public static void saveNavBarHeight(Context context) {
        // Stores 0 when the device reports no navigation bar, so the navBarHeight key is written
        // in both cases.
        PreferenceUtil.putInt(context, "navBarHeight",
                ViewUtil.hasNavigationBar(context) ? ViewUtil.getNavigationBarHeight(context) : 0);
    }

    /**
     * Restore download state if needed.
     * Cancels the stored download when the downloaded APK check fails.
     */
    public static void restoreDownload(Context context) {
        // The stored downloadId defaults to -1 when absent. The cancel is issued only when
        // isVersionDifferent returns false for the package info read from the APK at getApkPath.
        if (!DownloadHelper.isVersionDifferent(context,
                DownloadHelper.getArchivePackageInfo(context, DownloadHelper.getApkPath()))) {
            DownloadHelper.cancelDownload(
                    context, PreferenceUtil.getLong(context, "downloadId", -1L));
        }
    }

    /** Open data center fragment within activity. */
    public static void openDataCenter(Context context) {
        // Precondition: the context must be a MainActivityHome instance, otherwise the cast throws
        // ClassCastException.
        DataCenterFragment dataCenterFragment = new DataCenterFragment();
        ((MainActivityHome) context).showFragment(dataCenterFragment, "DataCenterFragment");
    }

    /** Create a file with given path and name, deleting if exists, creating dirs if needed. */
    private static File createFile(String path, String name) {
        // Any existing file is deleted and recreated empty, so its previous content is lost. An
        // IOException is only logged, and the File object is still returned even if nothing was
        // created on disk.
        File file = null;
        try {
            String filePath = path + File.separator + name;
            file = new File(filePath);
            if (file.exists()) {
                boolean delResult = file.delete();
                if (delResult) {
                    LogUtil2.logError("delResult" + delResult);
                }
            }
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                boolean mkResult = fileDir.mkdirs();
                LogUtil2.logError("mkResult" + mkResult);
            }
            boolean createResult = file.createNewFile();
            if (!createResult) {
                LogUtil2.logError("createNewFile failed");
            }
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
        }
        return file;
    }

    /**
     * Download and persist agreement content to local storage.
     */
    public static void downloadAgreement(
            Context context, int index, String agreement, String version) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // A null file means the index was outside 0 to 2, so no request is made.
            File cacheFile = prepareAgreementFile(context, index);
            if (cacheFile == null) {
                return;
            }
            Response response =
                    ViewUtil.requestDownload(agreement, new CommonData());
            // prepareAgreementFile has already reset the cache file by this point, so a null
            // response leaves it empty.
            if (response == null) {
                return;
            }
            is = response.body().byteStream();
            fos = new FileOutputStream(cacheFile);
            // Copies the response body in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int byteLen;
            while ((byteLen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteLen);
            }
            // Runs only after the whole body is written. A version different from the stored
            // pricacyVersion resets isNeedShowAgreement to 0, and the new version is then stored.
            // An exception during the copy skips both writes.
            if (!version.equals(PreferenceUtil.getString(context, "pricacyVersion", ""))) {
                PreferenceUtil.putInt(context, "isNeedShowAgreement", 0);
            }
            PreferenceUtil.putString(context, "pricacyVersion", version);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        } finally {
            // Both streams are closed in finally, including on early return or failure; close
            // errors are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Prepare local cache file for agreement by language index and persist path to preference.
     */
    public static File prepareAgreementFile(Context context, int index) {
        File file = null;
        // The language index picks the cache file and its preference entry: 0 cn, 1 en, 2 ms, each
        // storing the full path under agreement_url_ plus that code. Any other index returns null
        // and stores nothing.
        String filePath = SCTApplication.cacheDirPath + "/EBG";
        switch (index) {
            case 0:
                file = createFile(filePath, "agreement_url_cn.html");
                PreferenceUtil.putString(context, "agreement_url_cn",
                        filePath + "/agreement_url_cn.html");
                break;
            case 1:
                file = createFile(filePath, "agreement_url_en.html");
                PreferenceUtil.putString(context, "agreement_url_en",
                        filePath + "/agreement_url_en.html");
                break;
            case 2:
                file = createFile(filePath, "agreement_url_ms.html");
                PreferenceUtil.putString(context, "agreement_url_ms",
                        filePath + "/agreement_url_ms.html");
                break;
            default:
                break;
        }
        return file;
    }
    /**
     * Determine whether an incoming chat update message is newer than stored chat time.
     */
    public static boolean isNewerChatMessage(Context context, UpdateMsgPointEvent event) {
        // Defaults to true, which is also the result when anything inside throws.
        boolean isDetailPageNeedRefresh = true;

        try {
            Long eventTime = 0L;
            Date date = DateUtil.parseDateTime(event.getCreateDate());
            if (date != null) {
                eventTime = date.getTime();
            }

            Long preTime = -1L;

            Date preDate = DateUtil.parseDateTime(
                    PreferenceUtil.getString(context, "chat_date", ""));

            if (preDate != null) {
                preTime = preDate.getTime();
            }
            // An unparseable event date counts as 0, and a missing or unparseable stored chat_date
            // counts as -1. With neither date readable the test is 0 > -1, so true. With only the
            // stored date readable, 0 is not greater than its positive time, so false.
            isDetailPageNeedRefresh = eventTime > preTime;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        return isDetailPageNeedRefresh;
    }
    /**
     * Build common request params map for homepage API.
     */
    public static Map<String, String> buildRequestParams(Context context) {
        // Side effect: records the current language index under appLanguage before building
        // anything.
        PreferenceUtil.putInt(context, "appLanguage",
                SCTApplication.getLanguageIndex());
        // The account is valueSTR2 of the loaded common data, or empty when none is loaded.
        String account = SCTParentApplication.loadCommonData() != null
                ? SCTParentApplication.loadCommonData().getValueSTR2() : "";
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            jsonObject.put("version", AppVersionUtil.getVersionName(context));
            jsonObject.put("account", account);
            jsonObject.put("language", SCTApplication.getLanguageIndex());
            String uuid = PreferenceUtil.getString(context,
                    "uuid_key_name", "");
            // A UUID is generated only when the stored value is blank and is persisted at once, so
            // later calls send the same sysUniqueId.
            if (StringUtil.isBlankOrNullText(uuid)) {//说明是第一次打开App，uuid的本地值不存在，或者从来存在过
                uuid = UUID.randomUUID().toString();
                PreferenceUtil.putString(context,
                        "uuid_key_name", uuid);
            }
            jsonObject.put("sysUniqueId", uuid);
            jsonObject.put("syslang", BitmapUtil.getSystemLanguage());
            // All fields travel as one JSON string under the single key paramaters. A
            // JSONException makes the method return null instead of a map.
            map.put("paramaters", jsonObject.toString());
            return map;
        } catch (JSONException e) {
            LogUtil2.logError("JSONException " + e.getMessage());
        }
        return null;
    }

    /**
     * Calculate real screen pixel size as "width * height", on failure return null.
     */
    public static String getScreenSize(Context context) {
        try {
            // Joins widthPixels and heightPixels of the resources' display metrics, e.g. 1080 and
            // 2340 give "1080 * 2340"; any exception yields null.
            return context.getResources().getDisplayMetrics().widthPixels
                    + " * " + context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get current language code.
     */
    public static String getLanguageCode(Context context) {
        // Returns only the language part of the configuration locale, such as en, without the
        // country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Get Android system version.
     */
    public static String getAndroidVersion() {
        // This is the release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the encrypt account.
     * {"statuscode":200, "encAccount":"dfgfdgdfgdhfg"}
     *
     * @param jsonObject Object to get the encrypt value from.
     * @return encrypt account.
     */
    public static String getEncAccount(JSONObject jsonObject) {
        // Status defaults to 500, so a missing or malformed statuscode behaves like a failure.
        // Only status 200 together with an encAccount key returns a value; every other case yields
        // null.
        int status = 500;
        try {
            if (jsonObject.has("statuscode")) {
                status = jsonObject.getInt("statuscode");
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        if (status == 200 && jsonObject.has("encAccount")) {
            try {
                return jsonObject.getString("encAccount");
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        return null;
    }


    /**
     * Build the report params.
     */
    public static void buildReportParams(Context context, int type, String extraInfo) {
        List<String> params = new ArrayList<>(15);
        // The first entry is the bare type when SCTApplication.firstRun is set, and the type with
        // a test suffix otherwise, e.g. type 3 gives "3" or "3test".
        if (SCTApplication.firstRun) {
            params.add(type + "");
        } else {
            params.add(type + "test");
        }
        // The user name is added only when it is non-blank after resolveContactSafely, so the
        // number of entries varies by one.
        String encUserName = PreferenceUtil.getString(context, "SCTUserName");
        encUserName = StringUtil.resolveContactSafely(context, encUserName);
        if (!StringUtil.isBlankOrNullText(encUserName)) {
            params.add(encUserName);
        }
        params.add(extraInfo);
        // Dots become underscores, e.g. version 5.2.1 is added as 5_2_1.
        params.add(AppVersionUtil.getVersionName(context).replace(".", "_"));
        // A missing or blank UserType falls back to NormalUser.
        String hiasUserType = PreferenceUtil.getString(context, "UserType");
        if (!StringUtil.isBlankOrNullText(hiasUserType)) {
            params.add(hiasUserType);
        } else {
            params.add("NormalUser");
        }
    }
}
