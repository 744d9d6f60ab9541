package com.huawei.hae.mcloud.bundle.base.common;

/**
 * Checked failure of a bundle task: a numeric code for the caller and the message or cause behind
 * it.
 */
public class BaseException extends Exception {

    public final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The message is the cause's own message, so callers read the same text through getMessage.
     */
    public BaseException(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }
}
