package com.huawei.cbg.phoenix.face.login;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.face.login.beans.User;
import com.huawei.cbg.phoenix.modules.IPhxModule;

/**
 * Login service the cookie interceptor calls when the gateway cookie has expired.
 */
public interface IPxHttpsCookieProcess extends IPhxModule {
    /**
     * Logs in again for the given domain and reports the user through the callback.
     */
    void autoLogin(String domainUrl, Callback<User> callback);
}
