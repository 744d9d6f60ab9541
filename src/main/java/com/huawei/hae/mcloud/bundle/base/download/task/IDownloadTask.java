/*
 * Contract for a download task: done runs a DownloadRequest, and the inherited cancel stops a
 * download by task id.
 */
package com.huawei.hae.mcloud.bundle.base.download.task;

import com.huawei.hae.mcloud.bundle.base.download.model.DownloadRequest;

public interface IDownloadTask extends Cancel {

    /**
     *   需要下载时执行
     * @param downloadRequest 下载请求
     */
    void done(DownloadRequest downloadRequest);

}
