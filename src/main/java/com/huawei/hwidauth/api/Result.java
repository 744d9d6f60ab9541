/*
 * Common contract for results that expose the Status of an operation.
 */
package com.huawei.hwidauth.api;

public interface Result {
    Status getStatus();
}
