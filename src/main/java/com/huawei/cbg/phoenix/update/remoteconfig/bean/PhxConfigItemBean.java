package com.huawei.cbg.phoenix.update.remoteconfig.bean;

/**
 * One remote config entry: its key and its value as text.
 */
public class PhxConfigItemBean {
    private String key;

    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
