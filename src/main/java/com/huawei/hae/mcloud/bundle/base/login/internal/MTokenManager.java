/*
 * Keeps the login token in SPUtils under one fixed key. saveMToken ignores empty tokens, which
 * leaves any earlier token in place, and getMToken returns an empty string when none is stored.
 */
package com.huawei.hae.mcloud.bundle.base.login.internal;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;

public class MTokenManager {

    private static final String KEY_MTOKEN = "mtoken_login";

    public static void saveMToken(String mtoken){
        if(StringUtils.isNotEmpty(mtoken)){
            SPUtils.put(KEY_MTOKEN,mtoken);
        }
    }

    public static String getMToken(){
        return SPUtils.getString(AppUtils.getContext(), KEY_MTOKEN, "");
    }

    public static void removeMToken(){
        SPUtils.remove(KEY_MTOKEN);
    }
}
