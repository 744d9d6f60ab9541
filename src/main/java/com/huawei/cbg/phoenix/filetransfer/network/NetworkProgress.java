package com.huawei.cbg.phoenix.filetransfer.network;

/**
 * 进度监听器
 *
 */
@FunctionalInterface
public interface NetworkProgress {
    /**
     * 进度
     *
     * @param progress 当前进度
     * @param total 总量
     */
    void onProgress(long progress, long total);
}
