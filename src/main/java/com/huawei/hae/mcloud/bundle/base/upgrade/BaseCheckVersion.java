/*
 * Holds the request fields shared by the app and plugin version checks, plus the shared validation
 * and failure path: subclasses fill the fields, call invalidArgument before sending, and pass
 * errors to failureCallback.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.util.DateUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.List;
import java.util.Map;

/**
 * 检测更新基类
 */
public class BaseCheckVersion {

    public String appName;

    public String appVersion;

    public String client;

    /**
     * Selects the store and so the request headers; the subclasses set 1 for w3, 2 for mam and 3
     * for welink.
     */
    public int storeType;

    public String device;

    public String lang;

    public List<Map<String, String>> pluginList;

    public Callback callback;

    /**
     * 校验请求参数，参数无效时回调失败并返回true
     */
    public boolean invalidArgument(String type) {
        if (callback == null) {
            StringUtils.illegalArgument("The params of callback can not be null");
        }
        if (StringUtils.isEmpty(appName)) {
            // A missing appName or appVersion fails with code 16001; true means the callback has
            // already been told and the caller must stop.
            failureCallback(callback, type, 16001, "The params of appName can not be null");
            return true;
        }
        if (StringUtils.isEmpty(appVersion)) {
            failureCallback(callback, type, 16001, "The params of appVersion can not be null");
            return true;
        }
        return false;
    }

    public static void failureCallback(Callback callback, String type, int errorCode, String errorMessage) {
        MLog.p("Upgrade", StringUtils.formatWithDefault("%s:code = %d, message = %s", type, errorCode, errorMessage));
        callback.onFailure(errorCode, errorMessage);
        MLog.p("Upgrade", "BaseCheckVersion endTime:" + DateUtils.getCurrentTime());
    }
}
