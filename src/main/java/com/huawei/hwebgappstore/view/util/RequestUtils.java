package com.huawei.hwebgappstore.view.util;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDM;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.Map;

/**
 * 控制下载
 */
public class RequestUtils {

    /**
     * Returns the download handle from EDM, or "" if starting throws. Pass this value to
     * pauseDownload and resumeDownload.
     */
    public static String startDownload(Map<String, String> paramsMap, EDMCallback callback) {
        String downloadInitInfo;
        try {
            downloadInitInfo = EDM.downloadCookie(paramsMap, callback);
        } catch (Exception e) {
            downloadInitInfo = "";
            LogUtil2.logError(e.getMessage());
        }
        return downloadInitInfo;
    }

    public static void pauseDownload(String downloadInitInfo) {
        try {
            // An empty handle, such as one from a failed start, is ignored.
            if (TextUtils.isEmpty(downloadInitInfo)) {
                return;
            }
            EDM.pause(downloadInitInfo);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    public static void resumeDownload(String downloadInitInfo, EDMCallback callback) {
        try {
            if (TextUtils.isEmpty(downloadInitInfo)) {
                return;
            }
            // The callback given here is passed to EDM along with the handle.
            EDM.resume(downloadInitInfo, callback);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Starts an EDM download whose SOA token is asked for without the session cookie
     * (EDM.download), where startDownload sends the cookie. Returns the task id, "" if starting
     * throws.
     */
    public static String startEdmDownload(Map<String, String> paramsMap, EDMCallback callback) {
        String downloadInitInfo;
        try {
            downloadInitInfo = EDM.download(paramsMap, callback);
        } catch (Exception e) {
            downloadInitInfo = "";
            LogUtil2.logError(e.getMessage());
        }
        return downloadInitInfo;
    }

    /**
     * One EDM request for a document rendition named by the parameters (e.g. subType "img" for
     * its thumbnail), downloaded into their folderPath.
     */
    public static String request(Map<String, String> paramsMap, EDMCallback callback) {
        return startEdmDownload(paramsMap, callback);
    }

}
