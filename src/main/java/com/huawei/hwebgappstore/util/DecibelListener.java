package com.huawei.hwebgappstore.util;

/**
 * 分贝值回调
 * 
 */
public interface DecibelListener
{
    /**
     * 回调方法
     * 
     * @param decibel
     */
    void onDecibelChanged(double decibel);
}
