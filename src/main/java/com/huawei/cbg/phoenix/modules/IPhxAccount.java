/*
 * Account module contract: get the current user, log in by name and password or automatically, and
 * log out, with each result delivered through a Callback carrying a PxUser.
 */
package com.huawei.cbg.phoenix.modules;

import com.huawei.cbg.phoenix.callback.Callback;

public interface IPhxAccount extends IPhxModule {

    PxUser getUserInfo();

    void loginByUserName(String username, String password, Callback<PxUser> callback);

    void autoLogin(Callback<PxUser> callback);

    void logout(Callback<PxUser> callback);

    interface PxUser {
        String getUserId();

        String getUserName();

        String getNickName();
    }

}
