/*
 * Listener with a single no-argument onRefresh callback.
 */
package com.huawei.hwebgappstore.control.interf;

public interface OnRefreshListener {

    public void onRefresh();
}
