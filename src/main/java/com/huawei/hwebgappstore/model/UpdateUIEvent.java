/*
 * Serializable holder of an update flag and an int type id, which stay false and 0 until set.
 */
package com.huawei.hwebgappstore.model;

import java.io.Serializable;

public class UpdateUIEvent implements Serializable{

    private boolean bUpdate;
    private int typeId;

    public boolean isBUpdate() {
        return bUpdate;
    }

    public void setBUpdate(boolean bUpdate) {
        this.bUpdate = bUpdate;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

}
