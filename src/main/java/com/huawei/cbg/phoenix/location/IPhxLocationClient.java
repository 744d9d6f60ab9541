package com.huawei.cbg.phoenix.location;

/**
 * 定位Client
 */
public interface IPhxLocationClient {

    /**
     * 定位策略初始化
     */
    void initLocation();

    /**
     * 开始定位
     */
    void start();

    /**
     * 停止定位
     */
    void stop();

}
