/*
 * Declares the single callback that a comparison dialog invokes when its selection is confirmed.
 */
package com.huawei.hwebgappstore.control.core.compare.callback;

public interface CompareCallback {
    /**
     * 确定
     */
    void onConfirm();
}
