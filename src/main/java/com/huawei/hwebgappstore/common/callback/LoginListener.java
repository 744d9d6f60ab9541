package com.huawei.hwebgappstore.common.callback;

import com.huawei.hwebgappstore.model.entity.CommonData;

/**
 * 登录完成后回传登录来源和用户数据.
 */
public interface LoginListener {

    void loginCallback(int loginSource, CommonData commonData);
}
