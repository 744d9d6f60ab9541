/*
 * Reports an async outcome: a result, or a failure code and message.
 */
package com.huawei.hae.mcloud.bundle.base.common;

public interface Callback<Result> {
    void onSuccess(Result result);

    void onFailure(int code, String message);
}
