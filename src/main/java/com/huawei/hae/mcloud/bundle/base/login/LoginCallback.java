package com.huawei.hae.mcloud.bundle.base.login;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;

/**
 * Result of a login: the logged-in user, or the failure code and message. An implementation
 * receives the user through whichever of the two onSuccess forms it overrides (the bundle's own
 * callers take the User form, the app's the Object form); it must override one of them.
 */
public interface LoginCallback extends Callback<Object> {

    @Override
    default void onSuccess(Object result) {
        onSuccess((User) result);
    }

    default void onSuccess(User user) {
        onSuccess((Object) user);
    }
}
