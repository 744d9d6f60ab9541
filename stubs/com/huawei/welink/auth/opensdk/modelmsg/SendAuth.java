/*
 * Stand-in for the WeLink auth SDK sign-in request and answer (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.modelmsg;

import com.huawei.welink.auth.opensdk.modelbase.BaseReq;
import com.huawei.welink.auth.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static final class Req extends BaseReq {
        public String scope;
        public String state;
        public String client_secret;
    }

    public static final class Resp extends BaseResp {
        public String code;
        public String state;
        public String mtoken;
        public String cookie;
        public String account;
        public String uuid;
        public String email;
        public String employeeNumber;
        public String userType;
        public String magUserType;
        public String userCn;
        public String userNameEn;
        public String userNameZh;
    }
}
