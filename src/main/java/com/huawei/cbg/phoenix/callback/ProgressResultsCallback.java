/*
 * Adds onResult to progress callbacks, so a code, a message, a list of FailedDetails and a list of
 * results arrive together in one call.
 */
package com.huawei.cbg.phoenix.callback;

import com.huawei.cbg.phoenix.filetransfer.FailedDetails;

import java.util.List;

public interface ProgressResultsCallback<T> extends ProgressCallback<T> {

    void onResult(int code, String message, List<FailedDetails> failedDetails, List<T> results);
}
