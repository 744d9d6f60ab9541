/*
 * Base class for a store of login data. Subclasses decide where the account and password are
 * saved, read and cleared. The shared getUser and saveUser keep the user as a JSON string through
 * LoginHelper, converted with Gson.
 */
package com.huawei.hae.mcloud.bundle.base.login.model.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;

public abstract class Storage {


    /**
     * 获取<code>Login</code>实例
     */
    public abstract Login getLogin();




    /**
     * 保存用户本地登录信息
     * @param login 用户本地登录信息
     * @param dynamicPubKey 动态公钥
     */
    public abstract void saveLogin(Login login, String dynamicPubKey);


    /**
     * 清除该存储介质下的数据
     */
    public abstract void clear();



    /**
     * Returns null when no user JSON is stored, not an empty User.
     */
    public User getUser() {
        String userInfo = LoginHelper.getUserInfo();
        User user = null;
        if (StringUtils.isNotEmpty(userInfo)) {
            user = new Gson().fromJson(userInfo, User.class);
        }
        return user;
    }

    public void saveUser(User user) {
        Gson gson = new GsonBuilder().create();
        LoginHelper.saveUserInfo(gson.toJson(user));
    }
}
