package com.huawei.hwebgappstore;

import com.huawei.cbg.phoenix.PhxTestSupport;

/**
 * The app's own Application, as every test starts it. A device runs each start in a new process;
 * Robolectric starts a new Application per test in one class loader, so PhX's one-init state is
 * cleared first and SCTApplication.onCreate runs as it does on a fresh start.
 */
public class TestSCTApplication extends SCTApplication {
    @Override
    public void onCreate() {
        try {
            PhxTestSupport.resetPhX();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
