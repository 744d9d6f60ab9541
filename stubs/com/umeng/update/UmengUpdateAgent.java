/*
 * Stand-in for the Umeng update agent (third-party update service, not rebuilt): the update server
 * cannot be reached from here, so every check ends with UmengUpdateListener.STATUS_TIMEOUT and
 * nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
    private static volatile UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        UmengUpdateListener listener = updateListener;
        if (listener != null) {
            listener.onUpdateReturned(UmengUpdateListener.STATUS_TIMEOUT);
        }
    }

    /**
     * Told how a download of a new version goes.
     */
    public interface UmengDownloadListener {
        void onDownloadEnd(int result, String file);
    }

    /**
     * Told the outcome of an update check.
     */
    public interface UmengUpdateListener {
        int STATUS_UPDATE = 0;
        int STATUS_NO_UPDATE = 1;
        int STATUS_NO_WIFI = 2;
        int STATUS_TIMEOUT = 3;

        void onUpdateReturned(int status);
    }
}
