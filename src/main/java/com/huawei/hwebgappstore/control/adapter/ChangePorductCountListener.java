/*
 * Declares a single no-argument callback, changePorductCount.
 */
package com.huawei.hwebgappstore.control.adapter;

public interface ChangePorductCountListener {
    void changePorductCount();
}
