/*
 * Listens for connectivity broadcasts while catalog downloads are queued in a list shared with its
 * creator. When no usable network is active and the list is non-empty, it shows a failure toast,
 * remembers the first entry in pausedData and asks the DownloadManager to pause the current
 * download. When a network is available again, a remembered entry is cleared and passed to the
 * manager's cancelDownload. An idle or empty list makes a lost network do nothing.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.List;

/**
 * 当后台下载时，切换类型的状态改变的广播
 *
 */
public class EcatalogNetWorkReciver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    // 下载资源的循环List
    private List<CommonData> downloadList;
    private DownloadManager downloadManager;
    // 断网时暂停的下载，网络恢复后继续
    private CommonData pausedData;

    /**
     * Only the list reference is kept, so later changes to that list are seen here.
     */
    public EcatalogNetWorkReciver(DownloadManager downloadManager, List<CommonData> downloadList) {
        this.downloadManager = downloadManager;
        this.downloadList = downloadList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only connectivity changes are acted on; any other action falls through with no effect.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, so that case
            // takes the lost-network branch below.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // Losing the network pauses the running download; once a network is back it goes on.
            if (networkInfo != null && networkInfo.isAvailable()) {
                LogUtil2.logInfo(networkInfo.getTypeName());
                if (pausedData != null) {
                    CommonData data = pausedData;
                    // Cleared before the call, so a second availability broadcast on the same
                    // network finds nothing to hand over.
                    pausedData = null;
                    downloadManager.cancelDownload(data);
                }
            } else {
                showFailureToast(context);
                if (downloadList != null && downloadList.size() > 0) {
                    // Only the first entry of the list is remembered, whatever its size.
                    pausedData = downloadList.get(0);
                    downloadManager.pauseCurrentDownload();
                }
            }
        }
    }

    private void showFailureToast(Context context) {
        // Repeats the list check of the caller, so the toast only appears when something is queued
        // for download.
        if (downloadList != null && downloadList.size() > 0) {
            ToastUtil.showToast(context, R.string.download_failture_toast, true);
        }
    }
}
