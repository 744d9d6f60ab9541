/*
 * Synchronous request contract that returns the result or throws BaseException.
 */
package com.huawei.hae.mcloud.bundle.base.common;

@FunctionalInterface
public interface TaskSync<Result> {
    Result performRequest(Request request) throws BaseException;
}
