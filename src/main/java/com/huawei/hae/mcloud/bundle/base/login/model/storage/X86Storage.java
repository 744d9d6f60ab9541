/*
 * Keeps the default account and its encrypted password in LoginHelper's default location, and
 * rebuilds a Login from them.
 */
package com.huawei.hae.mcloud.bundle.base.login.model.storage;

import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.util.EncryptUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

public class X86Storage extends Storage {

    @Override
    public Login getLogin() {
        // Returns a Login only when both account and password are stored. It carries flag "1",
        // which makes LoginByToken send the password without encrypting it again.
        String account = LoginHelper.getLocalAreaAccount();
        if (StringUtils.isNotEmpty(account)) {
            String rsaPassword = LoginHelper.getLocalAreaRsaPassword();
            if (StringUtils.isNotEmpty(rsaPassword)) {
                return new Login(account, rsaPassword, "1", false);
            }
        }
        return null;
    }

    @Override
    public void saveLogin(Login login, String dynamicPubKey) {
        // Only a flag "0" login holds a plain password. It is encrypted with the dynamic key
        // before saving; without a key, or with any other flag, nothing is stored.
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
        LoginHelper.clear();
    }

    private void save(String account, String rsaPwd) {
        LoginHelper.saveLocalAreaAccount(account);
        LoginHelper.saveLocalAreaRsaPassword(rsaPwd);
    }

}
