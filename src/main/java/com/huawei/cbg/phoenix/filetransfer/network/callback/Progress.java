package com.huawei.cbg.phoenix.filetransfer.network.callback;

/**
 * Single-method interface, so a lambda can report upload or download progress.
 */
@FunctionalInterface
public interface Progress {
    /**
     * callback when upload or download progress changed.
     *
     * @param progress progress value
     */
    public void onProgress(int progress);
}
