/*
 * Stand-in for the WeLink auth SDK response base (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * 0 when the request succeeded.
     */
    public int errCode;
}
