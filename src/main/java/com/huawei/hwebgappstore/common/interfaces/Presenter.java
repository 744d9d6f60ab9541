package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * Presenter lifecycle: PresenterLauncher sets context, callback and params, then calls start; stop
 * ends it.
 */
public interface Presenter {

    void attachContext(Context context);

    void setCallback(ObjectCallback callback);

    void setParams(Map<String, Object> params);

    void start();

    void stop();
}
