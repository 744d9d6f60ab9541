/*
 * Listener for a file being ready, failing, or sending status messages.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface FileCallback {
    void onFileReady(float id,int type,String filePath);
    void onFileError(String msg);
    void onFileMessage(String msg);
}
