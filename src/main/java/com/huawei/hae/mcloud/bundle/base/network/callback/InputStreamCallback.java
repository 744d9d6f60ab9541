/*
 * Callback base for responses handed over as the body's raw InputStream, with isMainThread
 * returning false so delivery is requested off the main thread.
 */
package com.huawei.hae.mcloud.bundle.base.network.callback;

import java.io.InputStream;

/**
 * 响应数据内容为InputStream类型的回调抽象类，一般实现返回流的场景。
 */
public abstract class InputStreamCallback implements NetworkCallback<InputStream> {

    /**
     * 回调函数是否运行在主线程
     *
     * return 运行在主线程返回true，否则返回false。
     */
    @Override
    public boolean isMainThread() {
        return false;
    }

}
