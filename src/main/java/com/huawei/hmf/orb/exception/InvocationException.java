/*
 * Unchecked exception; the Exception constructor keeps only the cause's text after "by", not the
 * cause.
 */
package com.huawei.hmf.orb.exception;

public class InvocationException extends RuntimeException {
    public InvocationException(String what) {
        super(what);
    }

    public InvocationException(Exception cause) {
        super("by " + cause.toString());
    }
}
