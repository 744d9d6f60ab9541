/*
 * Serializable album picture record holding a small and an original image URL plus three time
 * strings, all kept exactly as given with no parsing or checks.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {
    private String smallUrl;
    private String originalUrl;
    private String time;
    private String uploadTime;
    private String shortTime;

    public AlbumBean() {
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


    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * time and shortTime are separate plain strings; nothing here derives one from the other or
     * converts either to a date.
     */
    public String getTime() { return this.time; }

    public void setTime(String time) { this.time = time; }

    public String getShortTime() { return this.shortTime; }

    public void setShortTime(String shortTime) { this.shortTime = shortTime; }
}
