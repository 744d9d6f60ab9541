/*
 * Generic Result holding only a Status, for operations that return nothing else.
 */
package com.huawei.hwidauth.request;

import com.huawei.hwidauth.api.Result;
import com.huawei.hwidauth.api.Status;

public class StatusResult implements Result {
    private Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
