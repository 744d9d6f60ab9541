/*
 * Stand-in for the HMS hwhttp request pool (maker SDK, not served by any registry): the executor on
 * which enqueued submits run. The executor field can be shut down and replaced (the app does so by
 * reflection to stop and resume requests).
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.concurrent.ExecutorService;

public final class RequestThreadPoolManager {
    private static final RequestThreadPoolManager INSTANCE = new RequestThreadPoolManager();

    private volatile ExecutorService threadPoolExecutor = ExecutorsUtils.newCachedThreadPool("restclient_request");

    private RequestThreadPoolManager() {
    }

    public static RequestThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws RejectedExecutionException while the executor is shut down.
     */
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
