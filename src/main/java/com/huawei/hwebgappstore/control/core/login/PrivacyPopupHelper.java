package com.huawei.hwebgappstore.control.core.login;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.login.session.LoginController;
import com.huawei.hwebgappstore.view.util.ViewUtil;

/**
 * Singleton helper that starts the login flow.
 */
public class PrivacyPopupHelper {

    private static PrivacyPopupHelper instance;

    private PrivacyPopupHelper() {
        // private constructor to prevent instantiation
    }

    /**
     * Created lazily on the first call; the helper holds no state of its own.
     */
    public static PrivacyPopupHelper getInstance() {
        if (instance == null) {
            instance = new PrivacyPopupHelper();
        }
        return instance;
    }

    /**
     * Starts the login flow unless a rapid succession of clicks is detected.
     *
     * @param context  the context.
     * @param callback callback for login events.
     * @param option   an option passed on to the login controller.
     */
    public void showPrivacyPopup(Context context, LoginCallback2 callback, int option) {
        // A tap within 1000 ms of the previous one is ignored, so a double tap cannot start two
        // login flows.
        if (ViewUtil.isFastClick(1000)) {
            return;
        } else {
            // A new controller is built for every accepted tap; none is reused between calls.
            LoginController loginController = new LoginController(context, callback, option);
            loginController.loginPhoenix();
        }
    }
}
