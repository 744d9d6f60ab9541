package com.huawei.hwebgappstore.util;

public interface NoiseLevelCallback {
    /**
     * 得到噪音
     *
     * @param signalStrength 噪音分贝值
     */
    void getNoiseLevel(double signalStrength);
}
