package com.huawei.hae.mcloud.welink;

import android.content.Intent;

import com.huawei.hae.mcloud.bundle.base.common.Callback;

/**
 *
 * @Fields description : WeLink接口，用于对接封装
 */
public interface IWelink {
    /**
     * 初始化WeLink
     *
     * @param clientId
     *            登录参数
     * @param clientSecret
     *            登录参数
     */
    void initWelink(String clientId, String clientSecret);

    /**
     * 触发Welink登录
     *
     * @return 返回对象的errorCode
     */
    int auth();

    /**
     * WeLink返回的数据封装
     *
     * @param intent
     *            WeLink SDK返回数据
     * @param callback
     *            登录回调
     */
    void handleIntent(Intent intent, Callback callback);

    /**
     * 用于获取token
     *
     * @param code
     *            授权返回的code
     * @param callback
     *            回调
     */
    void getToken(String code, Callback callback);

    /**
     * 刷新token
     *
     * @param refreshToken
     *            刷新token
     * @param callback
     *            回调
     */
    void refreshToken(String refreshToken, Callback callback);

    /**
     * 刷新cookie
     *
     * @param callback
     *            回调
     */
    void refreshCookie(Callback callback);
}
