/*
 * Checked exception holding a public integer code, optionally wrapping a cause; no message is set.
 */
package com.huawei.hmf.orb.exception;

public class GeneralException extends Exception {
    public int code;

    public GeneralException(int code) {
        this.code = code;
    }

    public GeneralException(int code, Throwable detailedThrowable) {
        super(detailedThrowable);
        this.code = code;
    }
}
