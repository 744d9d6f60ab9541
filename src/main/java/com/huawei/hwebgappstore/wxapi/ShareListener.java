/*
 * Callbacks through which a share reports success, failure with a message, or cancellation.
 */
package com.huawei.hwebgappstore.wxapi;

public interface ShareListener {
    void  onShareSuccess();
    void  onShareFailure(String message);
    void  onShareCancel();
    }
