/*
 * Asynchronous request contract that reports through a callback and a progress listener.
 */
package com.huawei.hae.mcloud.bundle.base.common;

@FunctionalInterface
public interface Task {
    void performRequest(Request request, Callback callback, Progress progress);
}
