/*
 * Callback receiving a login state code and an untyped login result.
 */
package com.huawei.hwebgappstore.common.callback;

public interface LoginCallback2 {
    void loginCallback(int loginState, Object loginResult);
}
