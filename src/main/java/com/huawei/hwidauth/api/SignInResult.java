/*
 * Pairs the authorization code from a sign-in with the Status of that operation.
 */
package com.huawei.hwidauth.api;

public class SignInResult implements Result {
    private String authorizationCode;
    private Status status;

    public SignInResult(String authorizationCode, Status status) {
        this.authorizationCode = authorizationCode;
        this.status = status;
    }

    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * Reads only the status, so a null status throws NullPointerException; the authorization code
     * is not checked.
     */
    public boolean isSuccess() {
        return this.status.isSuccess();
    }
}
