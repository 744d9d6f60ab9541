/*
 * Callback that LogTools runs on the logging thread just before a line is queued for the file.
 */
package com.huawei.hae.mcloud.bundle.log;

/**
 * Log文件写入监听器
 *
 */
public interface IWriterLister {
    void isWriter();

}
