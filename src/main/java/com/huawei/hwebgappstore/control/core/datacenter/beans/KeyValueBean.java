package com.huawei.hwebgappstore.control.core.datacenter.beans;

/**
 * A key with its value, e.g. a commenting user's account with the URL of the user's image.
 */
public class KeyValueBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
