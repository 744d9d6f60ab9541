package com.huawei.cbg.phoenix.filetransfer;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.filetransfer.network.callback.Progress;
import com.huawei.cbg.phoenix.filetransfer.network.common.Request;

/**
 * File transfer task interface
 */
@FunctionalInterface
public interface IPhxFileTransferTask {
    /**
     * Execute a network request
     *
     * @param req      Network request entity
     * @param callback Callback interface
     * @param progress Download/progress update progress
     */
    void performRequest(Request req, Callback callback, Progress progress);
}
