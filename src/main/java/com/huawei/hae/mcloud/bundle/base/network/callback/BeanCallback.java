/*
 * Callback base for responses decoded from JSON into an object of the class given at construction,
 * delivered on the main thread.
 */
package com.huawei.hae.mcloud.bundle.base.network.callback;

/**
 * DTO回调抽象类，一般转为JSON对象时使用。
 */
public abstract class BeanCallback<T> implements NetworkCallback<T> {

    /**
     * Must be non-null, because Converters calls isArray on it; an array class selects the array
     * converter.
     */
    private Class mResultType = null;

    public BeanCallback(Class resultType) {
        mResultType = resultType;
    }

    /**
     * 获取返回的DTO对象的类型
     *
     * @return DTO对象的类型
     */
    public Class getResultType() {
        return mResultType;
    }

    /**
     * 回调函数是否运行在主线程
     *
     * return 运行在主线程返回true，否则返回false。
     */
    @Override
    public boolean isMainThread() {
        return true;
    }

}
