package com.huawei.hwebgappstore.common.callback;

/**
 * 登录结果回调.
 */
public interface LoginCallback {

    void loginCallback(int tag, Object result);
}
