/*
 * Stand-in for the WeLink auth SDK event handler (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.openapi;

import com.huawei.welink.auth.opensdk.modelbase.BaseReq;
import com.huawei.welink.auth.opensdk.modelbase.BaseResp;

public interface IWLAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
