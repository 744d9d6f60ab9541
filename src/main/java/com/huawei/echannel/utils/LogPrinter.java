/*
 * Logging sink with varargs debug and error methods for implementations.
 */
package com.huawei.echannel.utils;

public interface LogPrinter {
    void logDebug(Object... args);
    void logError(Object... args);
}
