/*
 * Read-only reply of a logout: a result flag plus an error code and message, with getters and no
 * setters.
 */
package com.huawei.hae.mcloud.bundle.base.login.model;

/**
 * Reply of the MToken logout service.
 */
public class TokenLogout {

    private boolean result;
    private int errorCode;
    private String errorMessage;

    public boolean isResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
