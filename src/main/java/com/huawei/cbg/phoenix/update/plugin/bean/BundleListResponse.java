package com.huawei.cbg.phoenix.update.plugin.bean;

import com.huawei.cbg.phoenix.modules.IPhxAppManagement;

import java.util.List;

/**
 * Answer of listBundles: the mini apps of the app. Code 200 means success.
 */
public class BundleListResponse {
    private int code;

    private String message;

    private List<IPhxAppManagement.PhxApplicationInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<IPhxAppManagement.PhxApplicationInfo> getData() {
        return data;
    }
}
