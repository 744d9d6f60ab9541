/*
 * Base for HTTP requests: subclasses must supply the URL path and may override buildBody, which
 * otherwise returns null.
 */
package com.huawei.hwidauth.request;

public abstract class BaseRequest {
    protected int errorCode = -1;
    protected String requestTag;
    protected int retryCount = -1;

    protected String buildBody() {
        return null;
    }

    protected abstract String buildUrl();
}
