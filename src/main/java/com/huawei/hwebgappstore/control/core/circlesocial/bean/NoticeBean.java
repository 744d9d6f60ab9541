package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A user mentioned (@) in a post or comment: the id the text's link carries and the nickname
 * shown for it.
 */
public class NoticeBean implements Serializable {
    private String id;
    private String name;
    private String dynamicId;

    public NoticeBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
