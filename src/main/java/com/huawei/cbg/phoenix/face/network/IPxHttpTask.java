/*
 * Handle to one network request, begun with start and stopped with cancle.
 */
package com.huawei.cbg.phoenix.face.network;

/**
 * 网络请求任务
 */
public interface IPxHttpTask {
    /**
     * 取消网络请求任务
     */
    void cancle();

    void start();
}
