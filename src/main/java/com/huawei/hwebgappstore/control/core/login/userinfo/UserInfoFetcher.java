package com.huawei.hwebgappstore.control.core.login.userinfo;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

/**
 * Fetches user information from the backend.
 */
public interface UserInfoFetcher {

    /**
     * Fetch user info for the given account.
     *
     * @param context  host context
     * @param account  user account
     * @param callback result callback
     */
    void fetchUserInfo(Context context, String account, ResponseCallback callback);

    /**
     * Set the login state.
     *
     * @param context  host context
     * @param callback result callback
     */
    void setLoginState(Context context, ResponseCallback callback);

}
