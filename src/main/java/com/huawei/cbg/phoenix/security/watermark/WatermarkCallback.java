package com.huawei.cbg.phoenix.security.watermark;

import com.huawei.cbg.phoenix.security.watermark.bean.Result;

/**
 * watermark result callback.
 */
public interface WatermarkCallback {

    /**
     * to callback results for failed invocation.
     *
     * @param code failed code
     * @param msg failed reason
     */
    void onFailure(int code, String msg);

    /**
     * to callback results for successful invocation.
     *
     * @param result operation results
     */
    void onSuccess(Result result);
}
