/*
 * Sets a presenter's context, callback and parameters and starts it, either on the calling thread
 * or as a task on ParallelTaskExecutor. Only the last presenter launched is remembered, and stop
 * acts on that one.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Handler;

import com.huawei.hwebgappstore.model.ParallelTaskExecutor;

import java.util.Map;

public class PresenterLauncher {

    private Context context;
    private Presenter presenter;

    public PresenterLauncher(Context context) {
        this.context = context;
    }

    public void launch(final Presenter presenter, ObjectCallback callback, Map<String, Object> params) {
        this.presenter = presenter;
        presenter.attachContext(context);
        presenter.setCallback(callback);
        presenter.setParams(params);
        presenter.start();
    }

    public void launchAsync(final Presenter presenter, final Handler handler, ObjectCallback callback, Map<String, Object> params) {
        this.presenter = presenter;
        // Writes into the caller's map, so it must be non-null and modifiable;
        // BasePresenter.getHandler reads this entry back.
        params.put("handler", handler);
        presenter.attachContext(context);
        presenter.setCallback(callback);
        presenter.setParams(params);
        // Setup finishes before the task is queued, so start runs on the executor thread with
        // context, callback and params already in place.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                presenter.start();
            }
        });
    }

    /**
     * Earlier presenters launched through this object are not stopped, only the most recent one.
     */
    public void stop() {
        if (presenter != null) {
            presenter.stop();
        }
    }
}
