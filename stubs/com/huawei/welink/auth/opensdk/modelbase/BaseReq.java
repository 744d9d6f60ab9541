/*
 * Stand-in for the WeLink auth SDK request base (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.modelbase;

public abstract class BaseReq {
}
