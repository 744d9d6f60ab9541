package com.huawei.cbg.phoenix.face.network;

/**
 * 网络请求回调
 */
public interface IPxRestClientCb<ResultBeans> {
    /**
     * 网络请求结果回调
     *
     * @param beans 成功回调值
     * @param e     异常值, 网络异常, 解析异常, 取消异常, 抛出异常非为null; 成功时为null
     */
    void onResult(ResultBeans beans, Throwable e);
}
