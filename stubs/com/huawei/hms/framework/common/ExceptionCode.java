/*
 * Stand-in for the HMS network framework's common ExceptionCode (maker SDK, not served by any registry):
 * maps a failure to a numeric code for reports.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class ExceptionCode {
    public static final int UNKNOWN = 1100;
    public static final int UNKNOWN_HOST = 1101;
    public static final int CONNECT_FAILED = 1102;
    public static final int TIMEOUT = 1103;
    public static final int CANCELED = 1104;
    public static final int SSL_FAILED = 1105;
    public static final int PROTOCOL_ERROR = 1106;
    public static final int ROUTE_FAILED = 1107;
    public static final int IO_FAILED = 1108;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception exception) {
        if (exception == null) {
            return UNKNOWN;
        }
        if (exception instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (exception instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (exception instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (exception instanceof NoRouteToHostException) {
            return ROUTE_FAILED;
        }
        if (exception instanceof SSLException) {
            return SSL_FAILED;
        }
        if (exception instanceof ProtocolException) {
            return PROTOCOL_ERROR;
        }
        if (exception instanceof InterruptedIOException) {
            return CANCELED;
        }
        if (exception instanceof IOException) {
            return "Canceled".equalsIgnoreCase(exception.getMessage()) ? CANCELED : IO_FAILED;
        }
        return UNKNOWN;
    }
}
