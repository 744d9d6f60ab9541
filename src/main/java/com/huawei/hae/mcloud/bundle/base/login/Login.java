package com.huawei.hae.mcloud.bundle.base.login;

import com.huawei.hae.mcloud.bundle.base.login.internal.LoginByToken;

/**
 * Account credentials for a password login. pubKeyFlag "0" marks a plain password, "1" one that is
 * already encrypted (as the storages keep it); save is false for credentials read back from a
 * storage.
 */
public class Login {

    private String userName;
    private String password;
    private String pubKeyFlag;
    private boolean save;
    private String group;

    public Login() {
    }

    public Login(String userName, String password, String pubKeyFlag, boolean save) {
        this.userName = userName;
        this.password = password;
        this.pubKeyFlag = pubKeyFlag;
        this.save = save;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPubKeyFlag() {
        return pubKeyFlag;
    }

    public String getGroup() {
        return group;
    }

    public Login setGroup(String group) {
        this.group = group;
        return this;
    }

    /**
     * Logs in with these credentials and gets the MToken; the result reaches the callback on the
     * main thread.
     */
    public void login(LoginCallback callback, String className, String methodName, long startTime, String oid) {
        new LoginByToken(userName, password, pubKeyFlag)
                .loginByTelAndPassword(null, callback, className, methodName, startTime, oid);
    }
}
