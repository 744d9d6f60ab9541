/*
 * Base presenter holding the context, callback and parameter map that PresenterLauncher sets
 * before start, plus a NetworkRequest model that subclasses assign. Subclasses implement start;
 * stop cancels and releases the model and drops the callback.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Handler;

import com.huawei.hwebgappstore.model.network.NetworkRequest;

import java.util.Map;

public abstract class BasePresenter implements Presenter {

    private ObjectCallback callback;

    private Context context;

    private Map<String, Object> params;

    protected NetworkRequest model;

    protected Context getContext() {
        return context;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public ObjectCallback getCallback() {
        return callback;
    }

    /**
     * Reads the Handler that launchAsync stored under "handler"; returns null when no handler was
     * stored, and fails if setParams was never called or the entry is not a Handler.
     */
    public Handler getHandler() {
        Object handler = getParams().get("handler");
        return handler == null ? null : (Handler) handler;
    }

    @Override
    public void setCallback(ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        // When no model was set, the callback is not cleared either.
        if (model != null) {
            model.cancelAll();
            model.release();
            callback = null;
        }
    }
}
