package com.huawei.hae.mcloud.bundle.base.network.callback;

import java.util.Map;

/**
 * 泛型回调接口。
 *
 * @param <Result> 回调传出来的参数类型
 */
public interface NetworkCallback<Result> {

    /**
     * 回调函数是否运行在主线程
     *
     * return 运行在主线程返回true，否则返回false。
     */
    boolean isMainThread();

    /**
     * 网络请求失败回调。
     *
     * @param code         HTTP响应错误码
     * @param errorMessage 错误信息
     */
    void onFailure(int code, String errorMessage);

    /**
     * 请求成功回调。
     *
     * @param headers HTTP头部信息
     * @param result  HTTP响应数据
     */
    void onSuccess(Map<String, String> headers, Result result);

}
