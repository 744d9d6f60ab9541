package com.huawei.hae.mcloud.bundle.base;

import android.content.Context;
import android.content.Intent;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.download.Download;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.DownloadConstants;
import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.internal.LoginByToken;
import com.huawei.hae.mcloud.bundle.base.login.internal.MTokenManager;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.logupload.LogUploadCallback;
import com.huawei.hae.mcloud.bundle.base.logupload.UploadResult;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.welink.WeLinkManager;
import com.huawei.his.mcloud.core.internal.logupload.UploadOperationLogService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the Lark base bundle for the app: set-up, account and WeLink login, automatic login,
 * downloads and log upload. init must run first (in Application.onCreate).
 */
public class Lark {

    private static final String TAG = "Lark";

    private Lark() {
    }

    public static void init(Context context) {
        AppUtils.setContext(context);
    }

    /**
     * Password login; the user reaches the callback on the main thread once the MToken and user are
     * stored.
     */
    public static void login(String account, String password, LoginCallback callback) {
        long start = System.currentTimeMillis();
        AppUtils.startLog("Login", "Lark.LoginByToken");
        new Login(account, password, "0", true).login(callback, Lark.class.getName(), "login", start, MLog.getOid());
    }

    /**
     * Renews the session cookie without asking the user: with the stored MToken, or for a WeLink
     * login without MToken through WeLink. Fails with 11002 when nobody has logged in.
     */
    public static void autoLogin(String group, final LoginCallback callback) {
        long start = System.currentTimeMillis();
        WeLinkManager weLink = WeLinkManager.getInstance();
        if (StringUtils.isEmpty(MTokenManager.getMToken()) && weLink.isWelinkLogin()) {
            weLink.refreshCookie(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    callback.onSuccess(getUser());
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        } else {
            new LoginByToken().autoLogin(callback, Lark.class.getName(), "autoLogin", start, MLog.getOid());
        }
    }

    /**
     * The logged-in user, or null when nobody has logged in.
     */
    public static User getUser() {
        return StorageManager.getInstance().getUser(null);
    }

    public static void initWelink(String clientId, String clientSecret) {
        WeLinkManager.getInstance().initWelink(clientId, clientSecret);
    }

    /**
     * Asks WeLink to authorise this app; the result comes back through handleIntent.
     */
    public static int auth() {
        return WeLinkManager.getInstance().auth();
    }

    public static void handleIntent(Intent intent, Callback callback) {
        WeLinkManager.getInstance().handleIntent(intent, callback);
    }

    /**
     * Queues a download; map holds the optional body, fileName, path, header, needCookie, taskId
     * and priority. Returns the task id.
     */
    public static String download(String url, Map<String, Object> map, DownloadCallback callback) {
        Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        params.put(DownloadConstants.CLASS_NAME, Lark.class.getName());
        params.put(DownloadConstants.METHOD_NAME, "download");
        params.put(DownloadConstants.START_TIME, System.currentTimeMillis());
        return Download.getInstance().download(url, params, callback);
    }

    public static void pause(String taskId) {
        Download.getInstance().pause(taskId);
    }

    public static void resume(String taskId, DownloadCallback callback) {
        Download.getInstance().resume(taskId, callback);
    }

    public static void cancel(String taskId) {
        Download.getInstance().cancel(taskId);
    }

    /**
     * Uploads the log files of one day (date as yyyyMMdd); the callback gets the name of each file
     * the server took, or the failure of each one.
     */
    public static void uploadLog(final String date, final LogUploadCallback callback) {
        File logDir = MLog.getLogDir();
        File[] logs = logDir == null ? null : logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(date) && name.endsWith(".mlog");
            }
        });
        if (logs == null || logs.length == 0) {
            MLog.p(TAG, "uploadLog: no log file of " + date);
            callback.onFailure(-1, "log file of " + date + " does not exist");
            return;
        }
        for (final File log : logs) {
            Map<String, String> headers = new HashMap<>();
            headers.put("needCookie", "false");
            Map<String, File> files = new HashMap<>();
            files.put("file", log);
            Network.upload(UploadOperationLogService.getUrl(), headers, UploadOperationLogService.buildBody(), files,
                    new BeanCallback<UploadResult>(UploadResult.class) {
                        @Override
                        public void onSuccess(Map<String, String> headers, UploadResult result) {
                            if (result != null && result.errorCode == 0) {
                                callback.onSuccess(log.getName());
                            } else {
                                callback.onFailure(result == null ? -1 : result.errorCode,
                                        result == null ? "no result" : result.errorMessage);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onFailure(code, message);
                        }
                    });
        }
    }
}
