package com.huawei.cbg.phoenix.update.plugin.bean;

import com.huawei.cbg.phoenix.modules.IPhxAppManagement;

/**
 * Answer of checkUpdate: the newest bundle and its update rule. Code 200 means success.
 */
public class BundleUpdateResponse {
    private int code;

    private String message;

    private IPhxAppManagement.PhxUpdateInfo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public IPhxAppManagement.PhxUpdateInfo getData() {
        return data;
    }
}
