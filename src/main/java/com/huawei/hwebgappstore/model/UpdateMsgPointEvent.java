/*
 * Serializable holder of one creation-date string, which starts empty rather than null.
 */
package com.huawei.hwebgappstore.model;

import java.io.Serializable;

public class UpdateMsgPointEvent implements Serializable {

    private String createDate = "";

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
