package com.huawei.hae.mcloud.bundle.edm;

import java.util.List;

/**
 * EDM multi-file upload callback
 */
public interface EDMResultsCallback {

    /**
     * Success callback.
     *
     * @param edmResult EDM upload result.
     */
    void onSuccess(EDMResult edmResult);

    /**
     * Fail callback.
     *
     * @param errorDetail Failed detail.
     */
    void onFailure(FailedDetails errorDetail);

    /**
     * Progress callback.
     *
     * @param progress Progress.
     */
    void onProgress(int progress);

    /**
     * All result callback.
     *
     * @param code    Tag.
     *                - 200. All uploaded.
     *                - 14004. Not all uploaded.
     * @param message Message.
     *                - All files upload success!
     *                - Files upload failure!
     * @param errors  Failed list.
     * @param results Success list.
     */
    void onResult(int code, String message, List<FailedDetails> errors, List<EDMResult> results);

}
