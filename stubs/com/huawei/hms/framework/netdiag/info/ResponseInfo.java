/*
 * Stand-in for the HMS network diagnosis connect result (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.netdiag.info;

public class ResponseInfo {
    private int responseCode;

    /**
     * The HTTP status, or an error code when the connection failed.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
