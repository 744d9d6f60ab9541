/*
 * Reports when the app as a whole moves between foreground and background by counting started
 * activities in a single ActivityLifecycleCallbacks object. register stores the listener and
 * attaches the callbacks to the application, and unregister detaches them.
 */
package com.huawei.hwebgappstore.addition;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleWatcher {
    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts activities between onStart and onStop. Going from 0 to 1 is reported as
        // foreground and going from 1 to 0 as background; in between, starts and stops only change
        // the count.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1 && listener != null) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The listener is stored before the callbacks are attached, so the first start finds it;
     * calling register again replaces the listener.
     */
    public void register(Application app, ForegroundListener listener) {
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregister(Application app) {
        app.unregisterActivityLifecycleCallbacks(callbacks);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
