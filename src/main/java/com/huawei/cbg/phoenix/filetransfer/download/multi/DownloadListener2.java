/*
 * Download entry point taking a DownloadRequest2, plus ErrorCallback's string error report.
 */
package com.huawei.cbg.phoenix.filetransfer.download.multi;

import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;

/**
 * 下载任务的回调
 */
public interface DownloadListener2 extends ErrorCallback {
    void download(DownloadRequest2 request);
}
