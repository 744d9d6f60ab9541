/*
 * Stand-in for the WeChat open SDK response base (third-party share SDK, not rebuilt): the result
 * the WeChat client hands back to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public String errStr;

    public String transaction;

    public String openId;

    public abstract int getType();
}
