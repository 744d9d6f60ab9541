package com.huawei.cbg.phoenix.update.remoteconfig.bean;

import java.util.List;

/**
 * Answer of the config center: code "200" with the config items as data.
 */
public class PhxConfigDataBean {
    private String code;

    private String message;

    private List<PhxConfigItemBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<PhxConfigItemBean> getData() {
        return data;
    }
}
