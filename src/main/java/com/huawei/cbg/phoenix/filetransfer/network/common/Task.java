package com.huawei.cbg.phoenix.filetransfer.network.common;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.filetransfer.network.callback.Progress;

/**
 * Single-method interface; the result goes through the callback rather than a return value.
 */
@FunctionalInterface
public interface Task {
    /**
     * try perform callback in the background thread.
     *
     * @param request Request
     * @param callback callback
     * @param progress callback when upload or download progress changed.
     */
    public void performRequest(Request request, Callback callback, Progress progress);
}
