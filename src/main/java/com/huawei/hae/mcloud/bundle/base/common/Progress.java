/*
 * Single-method listener that is handed an integer progress value while work runs.
 */
package com.huawei.hae.mcloud.bundle.base.common;

@FunctionalInterface
public interface Progress {
    void onProgress(int progress);
}
