package com.huawei.cbg.phoenix.util.file;

/**
 * Callbacks for the compress helpers; compressSinglePath reports exactly one of success or
 * failure, and only when a listener is given.
 */
public interface CompressListener {
    /**
     * Compression succeeded display
     *
     * @param outPath outPath
     */
    void onCompressSuccess(String outPath);

    /**
     * Compression succeeded
     *
     * @param outPathList outPathList
     */
    void onCompressSuccess(String[] outPathList);

    /**
     * Compression failure
     */
    void onCompressFailed();

}
