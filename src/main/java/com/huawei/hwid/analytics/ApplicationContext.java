package com.huawei.hwid.analytics;

import android.content.Context;

/**
 * The application context the analytics module works with, given once by initContext.
 */
final class ApplicationContext {

    private static final ApplicationContext INSTANCE = new ApplicationContext();

    private volatile Context context;

    private ApplicationContext() {
    }

    static ApplicationContext getInstance() {
        return INSTANCE;
    }

    void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }
}
