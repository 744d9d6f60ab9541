package com.huawei.cbg.phoenix.update.plugin.bean;

import com.huawei.cbg.phoenix.modules.IPhxAppManagement;

/**
 * Answer of getBundleInfo: one bundle. Code 200 means success.
 */
public class BundleInfoResponse {
    private int code;

    private String message;

    private IPhxAppManagement.PhxApplicationInfo data;
}
