/*
 * Holds a parsed store reply: a return code, where RTNCODE_OK (0) means success, and the delivery
 * country, which may be null or empty.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.Nullable;

public class InvokerResult {
    public static final int RTNCODE_OK = 0;

    private int rtnCode;
    private String deliverCountry;

    public InvokerResult(int rtnCode, @Nullable String deliverCountry) {
        this.rtnCode = rtnCode;
        this.deliverCountry = deliverCountry;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    @Nullable
    public String getDeliverCountry() {
        return deliverCountry;
    }
}
