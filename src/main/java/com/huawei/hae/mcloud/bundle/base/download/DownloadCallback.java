/*
 * Single listener for a download: a DownloadInfo result, a failure code and message, and progress.
 */
package com.huawei.hae.mcloud.bundle.base.download;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Progress;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;

public interface DownloadCallback extends Callback<DownloadInfo>, Progress {

}
