package com.huawei.echannel.utils.request;

/**
 * RequestTask calls onStart first, then either onSuccess or onError, then onFinish.
 */
public interface TaskCallback<T> {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求返回成功
     *
     * @param t 返回的数据
     */
    boolean onSuccess(T t);

    /**
     * 请求发生错误
     *
     * @param ex        异常信息
     * @param errorCode 错误代码
     * @return true表示已经处理了，不用进行默认处理
     */
    boolean onError(Throwable ex, int errorCode);

    /**
     * 请求结束
     */
    void onFinish();


}
