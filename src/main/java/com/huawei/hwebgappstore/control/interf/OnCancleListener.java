/*
 * Listener with one no-argument method, onCancle, signalling a cancellation.
 */
package com.huawei.hwebgappstore.control.interf;

public interface OnCancleListener {

    public void onCancle();
}
