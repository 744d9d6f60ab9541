package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * One picture of a circle post: the thumbnail and original addresses the server lists under
 * imageList (url, sourceUrl), in the order of sortNo; a picture picked for a new post carries its
 * local path in both.
 */
public class NineImgBean implements Serializable {
    private int sortNo;
    private String smallUrl;
    private String originalUrl;

    public NineImgBean() {
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
