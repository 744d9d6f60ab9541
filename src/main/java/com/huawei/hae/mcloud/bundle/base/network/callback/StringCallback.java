/*
 * Callback base for responses read fully into a String, with delivery requested on the main
 * thread.
 */
package com.huawei.hae.mcloud.bundle.base.network.callback;

/**
 * 响应数据内容为String类型的回调抽象类。
 */
public abstract class StringCallback implements NetworkCallback<String> {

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
