/*
 * Single callback that delivers a result of any type as an Object.
 */
package com.huawei.hwebgappstore.control.core.dealer.view;

/**
 * 结果回调
 */
public interface DataResultCallback {

    void onResult(Object result);

}
