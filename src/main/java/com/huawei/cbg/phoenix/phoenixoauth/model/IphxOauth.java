/*
 * Contract for an OAuth module: login, automatic login and logout report a PxUser through a
 * callback, and getUserInfo returns the current user synchronously.
 */
package com.huawei.cbg.phoenix.phoenixoauth.model;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.modules.IPhxModule;

public interface IphxOauth extends IPhxModule {
    void autoLogin(Callback<PxUser> callback);

    PxUser getUserInfo();

    void login(Callback<PxUser> callback);

    void logout(Callback<PxUser> callback);

    public interface PxUser {
        String getNickName();

        String getUserId();

        String getUserName();
    }
}
