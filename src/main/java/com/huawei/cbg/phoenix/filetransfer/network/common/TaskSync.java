package com.huawei.cbg.phoenix.filetransfer.network.common;

/**
 * Synchronous variant: the result is returned directly, and failure is signalled by BaseException.
 */
@FunctionalInterface
public interface TaskSync<Result> {

    /**
     * try perform callback in the background thread
     *
     * @param request Request
     * @return response data
     */
    Result performRequest(Request request) throws BaseException;

}
