package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A link written into a post's text: its shown name, where it points (a web address, the user id
 * of an @ mention or the id of a #topic#), its type ("2" link, "3" mention, "4" topic), the type
 * of what it belongs to and the circle it was written in.
 */
public class LinkBean implements Serializable {
    private String belongType;
    private String linkName;
    private String linkUrl;
    private String type;
    private String circleId;

    public LinkBean(String belongType, String linkName, String linkUrl, String type, String circleId) {
        this.belongType = belongType;
        this.linkName = linkName;
        this.linkUrl = linkUrl;
        this.type = type;
        this.circleId = circleId;
    }

    public String getBelongType() {
        return belongType;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getType() {
        return type;
    }
}
