/*
 * Handles a tap on a downloadable item. If the item's file name appears in the download directory,
 * with names ending in ".hw" left out, the file is opened. Otherwise a confirmation dialog is
 * shown, and its text depends on the network type. On confirm, the helper re-checks connectivity
 * and passes the item to the caller's callback. loadDetailAsync works separately: on a shared
 * executor it registers a task with the same DownloadTaskManager and pauses it.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 封装下载任务
 */
public class DownloadHelper {
    private DownloadTaskManager repository;
    /**
     * Both the directory listing in getNonHwFiles and the File lookup in handleDownloadClick use
     * this path, so the two always look in the same place.
     */
    private String downloadDirectory = SCTApplication.cacheDirPath + "/EBG/download";
    private Context context;

    public DownloadHelper(Context context) {
        this.context = context;
        // The application context must be an SCTApplication, or this cast throws
        // ClassCastException during construction.
        repository = DownloadTaskManager.getInstance((SCTApplication) context.getApplicationContext());
    }

    /**
     * 处理下载请求
     *
     * @param data     数据
     * @param position 位置
     * @param callback 回调
     */
    public void handleDownloadClick(final DataInfo data, int position, final DataInfoCallback callback) {
        // The match is on the exact file name. A name ending in ".hw" is never found here, so it
        // always goes to the dialog branch.
        if (getNonHwFiles().contains(data.getDownFileName())) {
            File file = new File(downloadDirectory, data.getDownFileName());
            // If the name is listed but the file is not on disk, nothing is opened and no dialog
            // is shown.
            if (file.exists()) {
                if ("application/pdf".equalsIgnoreCase(MimeTypeUtil.getMimeType(file))) {
                    ViewUtil.openFile(context, file);
                } else {
                    ViewUtil.openFile(context, file);
                }
            }
        } else {
            // getDimension returns pixels as a float, and intValue truncates it; for example, 13.5
            // becomes 13.
            int normaltextsize = Float.valueOf(context.getResources().getDimension(R.dimen.defualt_textsize_small))
                    .intValue();
            // The context must be a MainActivityHome, or this cast throws ClassCastException.
            final BaseDialog dialog = new BaseDialog((MainActivityHome) context);
            dialog.createDialog();
            dialog.setTitle(context.getString(R.string.shop_confirm_inquiry_dialog),
                    context.getResources().getColor(R.color.more_tint_gray), normaltextsize);
            // A network type of 2 selects the home_no_wifi_notice text. Every other value uses
            // home_wifi_notice.
            if (2 == NetworkUtils2.getNetworkType(context)) {
                dialog.setContent(buildNoWifiNotice(context, data, position));
            } else {
                dialog.setContent(buildWifiNotice(context, data, position));
            }
            dialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDownload(dialog, callback, data);
                }
            });
            dialog.setCancelButton(context.getResources().getString(R.string.cancle_c), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissDialog();
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Connectivity is checked again when the button is pressed, not when the dialog opened. With
     * no connection, the toast shows and the callback is not called. With a null callback, the
     * dialog just closes.
     */
    private void confirmDownload(BaseDialog dialog, DataInfoCallback callback, DataInfo data) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
            dialog.dismissDialog();
        } else {
            dialog.dismissDialog();
            if (callback != null) {
                ToastUtil.showToast(context, context.getResources().getText(R.string.downloading_wating), true);
                callback.onDataInfo(data);
            }
        }
    }

    /**
     * The caller's position arrives as min. A negative value is shown by its absolute value, and
     * zero or above is shown as "0". For example, -3 gives "3" and 5 gives "0". Locale.ROOT keeps
     * the number formatting the same across device locales.
     */
    private String buildNoWifiNotice(Context context, DataInfo data, int min) {
        String dialogContent;
        if (min < 0) {
            String tmpStr = "" + Math.abs(min);
            dialogContent = String.format(Locale.ROOT, context.getResources()
                            .getString(R.string.home_no_wifi_notice), ViewUtil.formatFileSize(data.getDownFileSize(), "MB"),
                    tmpStr);
        } else {
            dialogContent = String.format(Locale.ROOT, context.getResources()
                            .getString(R.string.home_no_wifi_notice), ViewUtil.formatFileSize(data.getDownFileSize(), "MB"),
                    "0");
        }
        return dialogContent;
    }

    /**
     * Works exactly like buildNoWifiNotice, but fills the home_wifi_notice template instead.
     */
    private String buildWifiNotice(Context context, DataInfo data, int min) {
        String dialogContent;
        if (min < 0) {
            String tmpStr = "" + Math.abs(min);
            dialogContent = String.format(Locale.ROOT, context.getResources()
                            .getString(R.string.home_wifi_notice), ViewUtil.formatFileSize(data.getDownFileSize(), "MB"),
                    tmpStr);
        } else {
            dialogContent = String.format(Locale.ROOT, context.getResources()
                            .getString(R.string.home_wifi_notice), ViewUtil.formatFileSize(data.getDownFileSize(), "MB"),
                    "0");
        }
        return dialogContent;
    }

    public void loadDetailAsync(final CommonData data) {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from createTask or pauseTask ends up here and shows the
                    // thread_too_more toast. It is raised on the executor's thread, not the
                    // caller's.
                    FileDownloadTask task = repository.createTask(data);
                    repository.pauseTask(task);
                } catch (Exception e) {
                    ToastUtil.showToastResource(context, R.string.thread_too_more, true);
                }
            }
        });
    }

    /**
     * Lists the directory and removes from that same returned list every name ending in ".hw". For
     * example, ["a.pdf", "b.zip.hw"] becomes ["a.pdf"]. Duplicate .hw names are all removed.
     */
    private List<String> getNonHwFiles() {
        List<String> allFiles = repository.listDownloadFiles(downloadDirectory);
        List<String> hwFiles = new ArrayList<>(15);
        for (String fileName : allFiles) {
            if (fileName.endsWith(".hw")) {
                hwFiles.add(fileName);
            }
        }
        allFiles.removeAll(hwFiles);
        return allFiles;
    }
}
