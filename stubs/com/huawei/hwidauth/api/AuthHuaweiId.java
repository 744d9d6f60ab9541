/*
 * Stand-in for the account kit's signed-in account (maker SDK, the account sign-in service is not
 * rebuilt): the authorization code handed back by the stand-in sign-in and the state it was asked
 * with.
 */
package com.huawei.hwidauth.api;

public class AuthHuaweiId {

    private final String code;
    private final String state;

    AuthHuaweiId(String code, String state) {
        this.code = code;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    /**
     * The stand-in sign-in judges no risks.
     */
    public String getRisks() {
        return "";
    }
}
