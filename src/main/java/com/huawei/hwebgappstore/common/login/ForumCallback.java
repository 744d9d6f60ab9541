/*
 * Single callback carrying a caller's tag and the login outcome object.
 */
package com.huawei.hwebgappstore.common.login;

/**
 * 论坛登录结果回调：result 为登录应答，失败时为 null.
 */
public interface ForumCallback {

    void loginCallback(int tag, Object result);
}
