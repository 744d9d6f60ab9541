/*
 * Single-method callback that receives an error as a message string.
 */
package com.huawei.cbg.phoenix.filetransfer.download.multi;

@FunctionalInterface
public interface ErrorCallback {
    void onError(String errMsg);
}
