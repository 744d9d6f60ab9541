/*
 * Per-group variant of X86Storage that keeps the account, the encrypted password and the user JSON
 * under a name derived from the group, apart from the default location. The login and save rules
 * match the parent's. The methods are repeated because the parent's save is private and writes to
 * the default location.
 */
package com.huawei.hae.mcloud.bundle.base.login.model.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.EncryptUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

public class X86StorageSupportGroup extends X86Storage {

    private static final String DEFAULT_FILENAME = "LarkBundle";
    private String fileName;

    /**
     * An empty group uses DEFAULT_FILENAME alone; group "work" gives "work" followed by
     * DEFAULT_FILENAME.
     */
    public X86StorageSupportGroup(String group) {
        if (StringUtils.isEmpty(group)) {
            fileName = DEFAULT_FILENAME;
        } else {
            fileName = group + DEFAULT_FILENAME;
        }
    }

    @Override
    public Login getLogin() {
        String account = LoginHelper.getLocalAreaAccount(fileName);
        if (StringUtils.isNotEmpty(account)) {
            String rsaPassword = LoginHelper.getLocalAreaRsaPassword(fileName);
            if (StringUtils.isNotEmpty(rsaPassword)) {
                return new Login(account, rsaPassword, "1", false);
            }
        }
        return null;
    }

    /**
     * Same rule as X86Storage: only a flag "0" login with a non-empty dynamic key is encrypted and
     * written, here to this group's file.
     */
    @Override
    public void saveLogin(Login login, String dynamicPubKey) {
        if ("0".equals(login.getPubKeyFlag())) {
            if (StringUtils.isNotEmpty(dynamicPubKey)) {
                save(login.getUserName(), EncryptUtils.encryptAndURLEncoder(dynamicPubKey, login.getPassword()));
            } else {
                MLog.p("Login", "[X86Storage.put] service has error:dynamicPubKey is null");
            }
        }
    }

    @Override
    public void clear() {
        LoginHelper.clear(fileName);
    }

    private void save(String account, String rsaPwd) {
        LoginHelper.saveLocalAreaAccount(account, fileName);
        LoginHelper.saveLocalAreaRsaPassword(rsaPwd, fileName);
    }

    /**
     * Reads the user from this group's file instead of the default location that Storage.getUser
     * uses; returns null when none is stored.
     */
    @Override
    public User getUser() {
        String userInfo = LoginHelper.getUserInfo(fileName);
        User user = null;
        if (StringUtils.isNotEmpty(userInfo)) {
            user = new Gson().fromJson(userInfo, User.class);
        }
        return user;
    }

    @Override
    public void saveUser(User user) {
        Gson gson = new GsonBuilder().create();
        LoginHelper.saveUserInfo(gson.toJson(user), fileName);
    }
}
