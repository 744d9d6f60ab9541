/*
 * Stand-in for the HMS network diagnosis record (maker SDK, not served by any registry): what one
 * detection found.
 */
package com.huawei.hms.framework.netdiag.info;

public class AllDetectImpl {
    private long startTime;
    private long endTime;
    private int model;
    private int code;
    private String url;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
