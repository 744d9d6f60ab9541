/*
 * Pairs a prepared RestClient Submit with its result callback into a task the caller controls.
 * start enqueues the call asynchronously with the callback, and cancle cancels it. Both do nothing
 * when the Submit is null, as in the task returned while offline.
 */
package com.huawei.cbg.phoenix.https;

import com.huawei.cbg.phoenix.face.network.IPxHttpTask;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;

public final class PxSubmitTask implements IPxHttpTask {
    private Submit<String> submit;
    private ResultCallback<String> callback;

    public PxSubmitTask(Submit<String> submit, ResultCallback<String> callback) {
        this.submit = submit;
        this.callback = callback;
    }

    @Override
    public final void cancle() {
        if (submit != null) {
            submit.cancel();
        }

    }

    @Override
    public final void start() {
        if (submit != null) {
            submit.enqueue(callback);
        }
    }
}
