package com.huawei.hae.mcloud.bundle.base.login.internal;

import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;

/**
 * 登录接口
 */

public interface ILogin {

    /**
     * 登录
     *
     * @param info
     * @param callback
     * @param className
     * @param methodName
     * @param startTime
     */
    public void login(LoginInfo info, LoginCallback callback, String className, String methodName, long startTime);

    /**
     * 退出登录
     *
     * @param className
     * @param methodName
     * @param startTime
     * @return
     */
    public boolean logout(String className, String methodName, long startTime);

    /**
     * 自动登录
     *
     * @param callback
     * @param className
     * @param methodName
     * @param startTime
     */
    public void autoLogin(LoginCallback callback, String className, String methodName, long startTime, String oid);
}
