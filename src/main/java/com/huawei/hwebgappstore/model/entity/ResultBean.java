package com.huawei.hwebgappstore.model.entity;

/**
 * Result of a WeLink sign-in, posted by WLEntryActivity to the login screen: what 0 for a finished
 * authorization, with its code ("0" for success), the user type and the account.
 */
public class ResultBean {
    private int what;
    private String code;
    private String userType;
    private String account;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
