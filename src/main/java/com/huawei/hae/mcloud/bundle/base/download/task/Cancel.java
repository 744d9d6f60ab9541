/*
 * Contract for cancelling one download, identified by its task id.
 */
package com.huawei.hae.mcloud.bundle.base.download.task;

@FunctionalInterface
public interface Cancel {
    /**
     *  根据 taskId 取消下载
     */
    void cancel(String taskId);
}
