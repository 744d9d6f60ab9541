/*
 * Process-wide singleton that stores the caller's login callback and then runs doLogin, which only
 * writes a log line.
 */
package com.huawei.hwebgappstore.common.callback;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtil2;

public class LoginManager {

    private static final String TAG = LoginManager.class.getSimpleName().toString();

    private boolean loggingIn = false;

    private static LoginManager instance = null;

    private LoginCallback2 pendingCallback = null;

    private LoginCallback2 fallbackCallback = null;

    /**
     * Synchronized so concurrent first calls create a single instance; the context argument is not
     * used.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(LoginCallback2 callback) {
        // A null callback keeps the previously stored one instead of clearing it.
        if (callback != null) {
            this.pendingCallback = callback;
        }
        doLogin();
    }

    public void doLogin() {
        LogUtil2.logInfo("doLogin");
    }
}
