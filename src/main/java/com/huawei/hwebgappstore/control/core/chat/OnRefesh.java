/*
 * Callback with one no-argument method that implementers run when asked to refresh.
 */
package com.huawei.hwebgappstore.control.core.chat;

public interface OnRefesh {
    public void refesh();
}
