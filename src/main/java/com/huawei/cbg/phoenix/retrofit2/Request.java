package com.huawei.cbg.phoenix.retrofit2;

/**
 * 请求抽象类.
 */
public interface Request<T> {
    /**
     * 设置请求完成监听回调.
     *
     * @param callback 请求完成监听
     */
    void start(Callback<T> callback);

    /**
     * 从缓存中获取数据.
     *
     * @return cache
     */
    T loadFromCache();

    /**
     * 同步调用.
     *
     * @return result
     *
     * @throws Throwable 异常
     */
    T startSync() throws Throwable;

    /**
     * 取消异步调用.
     */
    void cancel();

    /**
     * rest client is cancel.
     *
     * @return true/false
     */
    boolean isCancelled();

    /**
     * rest client is finish.
     *
     * @return true/false
     */
    boolean isFinished();

}
