package com.huawei.hae.mcloud.bundle.base.network;

/**
 * 进度监听接口
 */
@FunctionalInterface
public interface NetworkProgress {
    /**
     * @param progress 当前进度
     * @param total 总进度
     */
    void onProgress(long progress, long total);
}
