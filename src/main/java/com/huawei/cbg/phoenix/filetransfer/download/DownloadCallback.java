package com.huawei.cbg.phoenix.filetransfer.download;

import com.huawei.cbg.phoenix.callback.ProgressCallback;

import java.io.File;

/**
 * 下载回调，成功拿到文件
 *
 */
public interface DownloadCallback extends ProgressCallback<File> {
}
