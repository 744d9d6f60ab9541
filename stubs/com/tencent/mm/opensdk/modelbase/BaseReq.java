/*
 * Stand-in for the WeChat open SDK request base (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
