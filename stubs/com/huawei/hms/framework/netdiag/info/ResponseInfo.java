/*
 * Stand-in for the HMS network diagnosis connect result (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.netdiag.info;

public class ResponseInfo {
    private int responseCode;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
